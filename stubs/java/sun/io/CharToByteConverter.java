package sun.io;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Stand-in for sun.io.CharToByteConverter, which is gone from the JDK: the members eet.evar.Base calls,
 * on java.nio.charset. Characters the charset cannot encode become '?', as with the old converter.
 */
public class CharToByteConverter
{
	private final Charset _charset;

	private CharToByteConverter(Charset charset)
	{
		_charset = charset;
	}

	public static CharToByteConverter getConverter(String encoding)
	{
		return new CharToByteConverter(Charset.forName(encoding));
	}

	public byte[] convertAll(char[] input) throws java.nio.charset.CharacterCodingException
	{
		ByteBuffer lBuffer = _charset.newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE)
				.encode(CharBuffer.wrap(input));
		byte[] lBytes = new byte[lBuffer.remaining()];
		lBuffer.get(lBytes);
		return lBytes;
	}
}
