package eet.evar.tool.ruby;

/**
 * 脚本引擎：执行类路径上与接口同名的脚本，得到该接口的实现
 */
public interface SuperScriptEngine {

	/**
	 * @param iface 接口
	 * @return 脚本实现的 iface 对象
	 */
	Object getInstance(Class<?> iface);
}
