/*
 * Turns a string into its hex MD5 digest through the MD5 subclass. The text is encoded as UTF-8
 * unless a charset is given, and one variant upper-cases the result.
 */
package eet.evar.tool;

import java.io.UnsupportedEncodingException;

/**
 * <br>
 * <b>功能：</b>字符串的MD5十六进制摘要.<br>
 */
public class PseuMD5
{
	public String getMD5ofStr(String asText) throws UnsupportedEncodingException
	{
		return getMD5ofStr(asText, "UTF-8");
	}

	public String getMD5ofStr(String asText, String asCharset) throws UnsupportedEncodingException
	{
		return new MD5(asText, asCharset).asHex();
	}

	public String getMD5ofStrUppercase(String asText, String asCharset) throws UnsupportedEncodingException
	{
		return getMD5ofStr(asText, asCharset).toUpperCase();
	}
}
