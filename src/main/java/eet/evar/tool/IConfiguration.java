package eet.evar.tool;

import java.net.URL;

/**
 * <br>
 * <b>功能：</b>配置文件的位置.<br>
 */
public interface IConfiguration
{
	/**
	 * @return 配置文件的绝对路径名
	 */
	public String getFileName();

	/**
	 * @return 配置文件在类路径中的URL, 不是从类路径取得时为null
	 */
	public URL getURL();
}
