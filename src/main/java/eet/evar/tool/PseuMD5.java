package eet.evar.tool;

import java.io.UnsupportedEncodingException;

/**
 * <br>
 * <b>功能：</b>字符串的MD5十六进制摘要.<br>
 */
public class PseuMD5
{
	public String getMD5ofStr(String s) throws UnsupportedEncodingException
	{
		return getMD5ofStr(s, "UTF-8");
	}

	public String getMD5ofStr(String s, String asCharset) throws UnsupportedEncodingException
	{
		return new MD5(s, asCharset).asHex();
	}

	public String getMD5ofStrUppercase(String s, String asCharset) throws UnsupportedEncodingException
	{
		return getMD5ofStr(s, asCharset).toUpperCase();
	}
}
