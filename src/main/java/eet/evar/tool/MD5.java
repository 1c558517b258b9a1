/*
 * Builds an MD5 digest already fed with the given text, encoded in the given charset, so the
 * result can be read right away.
 */
package eet.evar.tool;

import java.io.UnsupportedEncodingException;

/**
 * <br>
 * <b>功能：</b>MD5摘要(fast-md5)，可直接由字符串及其字符集构造.<br>
 */
public class MD5 extends com.twmacinta.util.MD5
{
	public MD5(String asText, String asCharset) throws UnsupportedEncodingException
	{
		super();
		Update(asText, asCharset);
	}
}
