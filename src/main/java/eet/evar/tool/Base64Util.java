/*
 * Encodes and decodes Base64 with the JDK's basic codec, for byte arrays, strings and whole
 * streams.
 */
package eet.evar.tool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Base64;

/**
 * <br>
 * <b>功能：</b>Base64编码、解码(java.util.Base64).<br>
 */
public class Base64Util
{
	public String encodeToString(byte[] bytes)
	{
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * 是否是合法的Base64字符串
	 */
	public boolean isBase64String(String text)
	{
		// A length that is not a multiple of four fails without decoding, as with "abc". Line
		// breaks also fail because the basic decoder rejects them.
		if (text == null || text.length() % 4 != 0)
			return false;
		try
		{
			Base64.getDecoder().decode(text);
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	/**
	 * @return 读出in的Base64编码的流
	 */
	public InputStream encode(InputStream in)
	{
		try
		{
			// Reads all of in into memory before encoding.
			return new ByteArrayInputStream(Base64.getEncoder().encode(in.readAllBytes()));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return 读出in解码后内容的流
	 */
	public InputStream decode(InputStream in)
	{
		// Decodes lazily as the returned stream is read. Invalid input surfaces then as an
		// IOException.
		return Base64.getDecoder().wrap(in);
	}
}
