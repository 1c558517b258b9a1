package eet.evar;

public interface IConfigFactory {
	/**
	 * 返回 应用的资源文件，一般是 配置文件 的路径
	 * @return
	 */
	String getAppResFileName();
	
}
