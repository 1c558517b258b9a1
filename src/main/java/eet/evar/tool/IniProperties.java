/*
 * Reads an ini file through ini4j with escape processing turned off; load must be called before
 * get returns any values.
 */
package eet.evar.tool;

import java.io.File;
import java.io.IOException;

import org.ini4j.Config;
import org.ini4j.Ini;

/**
 * <br>
 * <b>功能：</b>读取ini文件([节]与 键=值，ini4j)，get(节, 键)取值，没有时为null.<br>
 */
public class IniProperties
{
	private final Ini _ini = new Ini();

	public IniProperties()
	{
		// Clones the global config so turning escapes off affects only this instance.
		Config lvConfig = Config.getGlobal().clone();
		lvConfig.setEscape(false); // 值中的反斜杠(如Windows路径)原样保留
		_ini.setConfig(lvConfig);
	}

	/**
	 * @param asFileName ini文件名
	 */
	public void load(String asFileName) throws IOException
	{
		_ini.load(new File(asFileName));
	}

	/**
	 * @return 节section中键key的值，没有时为null
	 */
	public String get(String section, String key)
	{
		return _ini.get(section, key);
	}
}
