package eet.evar.tool.ruby;

class SuperScriptEngineFactory {

	public static final String JRUBY_ENGINE_NAME = "JRUBY";

	/**
	 * @param engineName
	 * @return SuperScriptEngine if a engine name matches, null otherwise
	 */
	public static synchronized SuperScriptEngine getInstance(String engineName) {

		SuperScriptEngine instance = null;

		if (engineName.toUpperCase().equals(JRUBY_ENGINE_NAME)) {
			instance = JrubySuperScriptEngine.getInstance();
		}
		return instance;
	}
}
