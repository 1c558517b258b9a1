/*
 * Delegates to the engine the factory returns for its JRuby name, passing the interface through.
 */
package eet.evar.tool.ruby;

/**
 * 取得接口的 JRuby 实现（见 JrubySuperScriptEngine）
 */
public class JrubyUtil {

	public Object getInstance(Class<?> iface) {
		return SuperScriptEngineFactory.getInstance(SuperScriptEngineFactory.JRUBY_ENGINE_NAME).getInstance(iface);
	}
}
