/*
 * Static text helpers with no shared state: conversions that encode a string in one charset and
 * decode the bytes in another, encoding to byte arrays with CharsetEncoder, character-entity
 * escaping, full-width to half-width mapping, and regex filtering of string arrays. Failures
 * differ by method: some throw, some print the stack trace and return null, and the GBK/UTF-8
 * helpers return their input unchanged.
 */
package eet.evar;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import sun.io.CharToByteConverter;

public class Base {
	public Base() {
	}

	/**
	 * 字符转换
	 * 
	 * @param action
	 *            String
	 * @param srcEncoding
	 *            String
	 * @param tgtEncoding
	 *            String
	 * @return String
	 * @throws Exception
	 */
	public static String encoding(String action, String srcEncoding, String tgtEncoding) throws Exception {
		// Equal names return at once, so an unknown name goes unchecked when both match. Otherwise
		// the bytes from srcEncoding are reread in tgtEncoding; an unknown name throws
		// UnsupportedEncodingException.
		if (action == null) {
			return action;
		}
		if (srcEncoding.equals(tgtEncoding)) {
			return action;
		}
		byte[] b = action.getBytes(srcEncoding);
		return new String(b, tgtEncoding);
	}

	public static byte[] encode(String data, String charsetname) {
		// 把字符串包装到字符缓冲区
		CharBuffer charBuffer = CharBuffer.wrap(data);
		// 得到以指定名称命名的某个字符集。
		Charset charset = Charset.forName(charsetname);
		// 得到该字符集的编码器
		CharsetEncoder encoder = charset.newEncoder();
		ByteBuffer byteBuffer = null;
		try {
			// An encoder from newEncoder reports unmappable characters, so e.g. Chinese text with
			// ISO-8859-1 throws CharacterCodingException and null is returned.
			byteBuffer = encoder.encode(charBuffer);
			// 只取缓冲区中已编码的部分
			byte[] datab = new byte[byteBuffer.remaining()];
			byteBuffer.get(datab);
			return datab;
		} catch (CharacterCodingException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static byte[] encode(String data, String srcCharsetname, String destCharsetname) {
		// 把字符串包装到字符缓冲区
		CharBuffer charBuffer = CharBuffer.wrap(data);
		// 得到以指定名称命名的原字符集。
		Charset srcCharset = Charset.forName(srcCharsetname);
		// 得到原字符集的编码器
		CharsetEncoder srcEncoder = srcCharset.newEncoder();
		// 得到以指定名称命名的新字符集。
		Charset destCharset = Charset.forName(destCharsetname);
		// 得到新字符集的编码器
		CharsetEncoder destEncoder = destCharset.newEncoder();
		ByteBuffer byteBuffer = null;

		// Both charsets are looked up before this test, so an unknown name throws an unchecked
		// exception even when the names are equal.
		if (srcCharsetname.equals(destCharsetname)) {
			try {
				byteBuffer = srcEncoder.encode(charBuffer);
				// 只取缓冲区中已编码的部分
				byte[] datab = new byte[byteBuffer.remaining()];
				byteBuffer.get(datab);
				return datab;
			} catch (CharacterCodingException ex) {
				ex.printStackTrace();
				return null;
			}
		}
		// Different names: the text is reinterpreted as in encoding(), then encoded with the
		// destination encoder; any failure gives null.
		try {
			// 先将数据按照原字符集编码
			byte[] b = data.getBytes(srcCharsetname);
			// 再将数据按照新字符集存储到新的byte数组，然后转换成String
			String convert = new String(b, destCharsetname);
			charBuffer = CharBuffer.wrap(convert);
			// 按照新字符集编码新的数据
			byteBuffer = destEncoder.encode(charBuffer);
			// 只取缓冲区中已编码的部分
			byte[] datab = new byte[byteBuffer.remaining()];
			byteBuffer.get(datab);
			return datab;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 默认ISO8859_1转换为GBK
	 * 
	 * @param action
	 *            String
	 * @throws Exception
	 * @return String
	 */
	public static String ToGBK(String action) throws Exception {
		// ISO8859_1 maps chars U+0000–U+00FF one to one onto bytes, so a string whose chars each
		// hold one raw GBK byte becomes GBK text, two chars per double-byte character.
		return toGBK(action, "ISO8859_1");
	}

	/**
	 * 指定字符集转换为GBK
	 * 
	 * @param action
	 *            String
	 * @param charater
	 *            String
	 * @return String
	 * @throws Exception
	 */
	public static String toGBK(String action, String charater) throws Exception {
		if (action == null) {
			return action;
		}
		try {
			byte[] b = action.getBytes(charater);
			return new String(b, "GBK");
		} catch (Exception e) {
			throw new Exception(action + " ToGBK Exception:" + e);
		}
	}

	/**
	 * 将每个字符转换为十六进制字符实体(&#x..;)形式
	 * 
	 * @param action
	 *            String
	 * @throws Exception
	 * @return String
	 */
	public static String ToUTF8(String action) throws Exception {
		if (action == null) {
			return action;
		}
		try {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < action.length(); i++) {
				char c = action.charAt(i);
				// Lowercase hex without padding: 'A' gives &#x41; and U+00E9 gives &#xe9;; a
				// character outside the BMP is two chars and so two entities.
				buf.append("&#x" + Integer.toHexString(c) + ";");
			}
			return buf.toString();
		} catch (Exception e) {
			throw new Exception(action + " ToUTF8 Exception:" + e);
		}
	}

	/**
	 * GBK编码转换为UTF-8编码
	 * 
	 * @param gbkstr
	 * @return UTF-8编码字符串
	 */
	public static String gbk2utf8(String gbkstr) {
		if (gbkstr == null) {
			return null;
		}
		char[] c = gbkstr.toCharArray();
		try {

			Vector<Byte> aa = new Vector<Byte>();

			int i = 0;
			byte[] bytes = new byte[aa.size()];
			for (Byte e : aa) {
				bytes[i++] = e.byteValue();
			}

			// The chars are encoded as UTF-8 and decoded as UTF-8 again; on any exception the
			// input is returned unchanged.
			CharToByteConverter converter = CharToByteConverter.getConverter("UTF-8");

			byte[] fullByte = converter.convertAll(c);
			return new String(fullByte, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return gbkstr;
		}
	}

	/**
	 * UTF-8编码转换为GBK编码
	 * 
	 * @param utf8str
	 * @return GBK编码字符串
	 */
	public static String utf82gbk(String utf8str) {
		if (utf8str == null) {
			return null;
		}
		char[] c = utf8str.toCharArray();
		try {
			// Same round trip through GBK; on any exception the input is returned unchanged.
			CharToByteConverter converter = CharToByteConverter.getConverter("GBK");

			byte[] fullByte = converter.convertAll(c);
			return new String(fullByte, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
			return utf8str;
		}
	}

	/**
	 * 判断字符串是否都是半角字符
	 * 
	 * @param str
	 *            字符串
	 * @return 如果全部是半角，返回ture，否则，返回false。
	 */
	public static boolean isAllHalfAngle(String str) {
		char[] chs = str.toCharArray();
		for (int i = 0; i < chs.length; i++) {
			// Accepts printable ASCII 32–126 and half-width forms U+FF61–U+FF9F; an empty string
			// gives true, a null one throws.
			if (!(0xff61 <= chs[i] && chs[i] <= 0xff9f || 32 <= chs[i] && chs[i] <= 126)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 将全角字符转换为半角字符
	 * 
	 * @param wideAngleStr
	 *            全角字符串
	 * @return 将String 全角字符串转换为半角字符串，如果有半角，则不转换
	 */
	public static String WideAngle2HalfAngle(String wideAngleStr) {
		if (wideAngleStr == null) {
			return null;
		}
		char[] c = wideAngleStr.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 (U+3000) becomes a space; 65281–65374 move down by 65248 onto ASCII 33–126,
			// e.g. '１' 65297 becomes 49 '1'. Everything else, such as '。', is kept.
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return String.valueOf(c);
	}

	/**
	 * 返回数组中匹配正则表达式的元素
	 * 
	 * @param aFilterArray
	 * @param regex
	 * @return 匹配的元素
	 */
	public static String[] filterStrArray(String[] aFilterArray, String regex) throws NullPointerException,
			PatternSyntaxException {
		Vector aFilterList = new Vector();
		String sFilterElement = "";

		for (int i = 0; i < aFilterArray.length; i++) {
			sFilterElement = aFilterArray[i];
			// matches needs the whole element to match, e.g. a[0-9] keeps "a1" but not "a12"; a
			// null element throws. Order is kept.
			if (sFilterElement.matches(regex)) {
				aFilterList.add(sFilterElement);
			}
		}
		return (String[]) aFilterList.toArray(new String[0]);
	}

	/**
	 * 返回数组中不匹配正则表达式的元素
	 */
	public static String[] ExStrArray(String[] asArray, String regex) throws NullPointerException,
			PatternSyntaxException {
		Vector aFilterList = new Vector();
		String sFilterElement = "";

		for (int i = 0; i < asArray.length; i++) {
			sFilterElement = asArray[i];
			// Keeps, in order, the elements filterStrArray would drop.
			if (!sFilterElement.matches(regex)) {
				aFilterList.add(sFilterElement);
			}
		}
		return (String[]) aFilterList.toArray(new String[0]);
	}

}
