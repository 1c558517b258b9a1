/*
 * Lazily creates one shared JRuby engine and, for an interface, evaluates the matching class-path
 * script with it, returning the script's last value. The accessor and script evaluation are both
 * synchronized, so scripts run one at a time on the single engine. Read and script errors surface
 * as IllegalStateException carrying the script path.
 */
package eet.evar.tool.ruby;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * JSR-223 的 jruby 引擎（单例，启动要几秒）：接口 a.b.C 的实现是类路径上 a/b/C.rb 脚本最后的值
 */
public class JrubySuperScriptEngine implements SuperScriptEngine {

	private static JrubySuperScriptEngine instance;

	private final ScriptEngine engine = new ScriptEngineManager().getEngineByName("jruby");

	private JrubySuperScriptEngine() {
	}

	public static synchronized JrubySuperScriptEngine getInstance() {
		if (instance == null) {
			instance = new JrubySuperScriptEngine();
		}
		return instance;
	}

	@Override
	public synchronized Object getInstance(Class<?> iface) {
		// For an interface named a.b.C this gives a/b/C.rb, looked up from the class loader root,
		// so no leading slash is used.
		String script = iface.getName().replace('.', '/') + ".rb";
		try (InputStream in = JrubySuperScriptEngine.class.getClassLoader().getResourceAsStream(script)) {
			return engine.eval(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | ScriptException e) {
			throw new IllegalStateException("Ruby脚本" + script + "执行失败", e);
		}
	}
}
