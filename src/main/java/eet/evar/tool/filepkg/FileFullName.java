/*
 * Wraps a file's full name as a map key; equality and hash go through String.valueOf, so a null
 * name behaves like the text "null".
 */
package eet.evar.tool.filepkg;

/**
 * <br>
 * <b>功能：</b>文件句柄表的键, 按文件全名比较.<br>
 */
class FileFullName
{
	private String _sFileFullName;

	public FileFullName(String asFileFullName)
	{
		_sFileFullName = asFileFullName;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof FileFullName
				&& String.valueOf(_sFileFullName).equals(String.valueOf(((FileFullName)obj)._sFileFullName));
	}

	public int hashCode()
	{
		return String.valueOf(_sFileFullName).hashCode();
	}
}
