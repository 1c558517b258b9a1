/*
 * Lets a directory listing keep only the names that the regular expression, compiled once here,
 * matches in full; the directory argument is never examined.
 */
package eet.evar.tool.filepkg;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * <br>
 * <b>功能：</b>按正则表达式过滤文件名.<br>
 */
public class DirFilter implements FilenameFilter
{
	private Pattern _pattern;

	public DirFilter(String asRegex)
	{
		_pattern = Pattern.compile(asRegex);
	}

	public boolean accept(File dir, String name)
	{
		return _pattern.matcher(name).matches();
	}
}
