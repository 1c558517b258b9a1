/*
 * Static helpers for fixed-layout binary messages: they pad strings to field widths, pack ints and
 * longs into big-endian bytes and back, copy byte ranges into and out of buffers, and decode byte
 * ranges as text in the default, GBK or ISO-8859-1 charset. Most copy helpers take a 1-based start
 * position, so position 1 is array index 0; subByte alone counts from 0. Bounds failures are
 * rethrown with a "MessageFormatDeal:" prefix, except in subByte and copyByte, which return null.
 */
package eet.evar.net.messagepkg;

import java.io.UnsupportedEncodingException;

public class MessageFormatDeal {
	/**
	 * Mask that turns a signed byte into its unsigned value 0..255 before shifting, so 0xFF adds
	 * 255 rather than -1.
	 */
	public static final int    _BYTEBITS         = 0xff;
	/**
	 * Bits per byte; byte i of an n-byte value is shifted by 8 * (n - 1 - i).
	 */
	public static final int    _BYTELEN          = 8;
	public static final String _ISOEncodingFormat = "ISO8859_1";
	public static final String _CnMainEncodingFormat = "GBK";

	/**
	 * Trims, then appends spaces up to iLen characters; a trimmed string already iLen or longer is
	 * returned as is, never cut. Example: " ab" with iLen 4 gives "ab  ".
	 */
	public static String strAddEmpty(String asStr, int iLen) {
		int iMax = iLen - asStr.trim().length(), i;
		StringBuffer sRet = new StringBuffer(asStr.trim());

		for (i = 0; i < iMax; i++) {
			sRet.append(" ");
		}
		return (sRet.toString());
	}

	/**
	 * Pads with NUL characters up to iLen without trimming; longer input is returned unchanged.
	 * Example: "ab" with iLen 4 gives "ab" plus two NULs.
	 */
	public static String strAddZero(String asStr, int iLen) {
		int iMax = iLen - asStr.length(), i;
		StringBuffer sRet = new StringBuffer(asStr);

		for (i = 0; i < iMax; i++) {
			sRet.append('\0');
		}
		return (sRet.toString());
	}

	/**
	 * Writes the low aibyteNums bytes of aiData, most significant first, and drops higher bytes.
	 * Example: 258 with 2 bytes gives {0x01, 0x02}. A count below 1 gives null.
	 */
	public static byte[] intTobyte(int aiData, int aibyteNums) {
		byte[] bTemp;
		int i = 0, j = 0;
		if ( aibyteNums < 1){
			return null;
		}
		
		bTemp = new byte[aibyteNums];
		for (i = 0, j = aibyteNums - 1; i < aibyteNums; i++, j--) {
			bTemp[i] = (byte) (aiData >>> (_BYTELEN * j));
		}
		return (bTemp);
	}

	public static byte[] longTobyte(long alData, int aibyteNums) {
		byte[] bTemp;
		int i = 0, j = 0;
		if ( aibyteNums < 1){
			return null;
		}
		
		bTemp = new byte[aibyteNums];
		for (i = 0, j = aibyteNums - 1; i < aibyteNums; i++, j--) {
			bTemp[i] = (byte) (alData >>> (_BYTELEN * j));
		}
		return (bTemp);
	}

	// Java int type is signed(-2147483648-2147483647)
	public static int byteToint(byte[] abtData, int aiByteNums)
			throws IndexOutOfBoundsException {
		// Reads the first aiByteNums bytes as big-endian; with 4 bytes the top bit becomes the
		// sign, so {0xFF, 0xFF, 0xFF, 0xFE} gives -2, while {0x01, 0x02} with 2 gives 258. Null
		// data or a count below 1 gives 0.
		int i, liData = 0, j;
		if ( aiByteNums < 1 || abtData == null){
			return 0;
		}
		
		try {
			for (i = 0, j = aiByteNums - 1; i < aiByteNums; i++, j--) {
				liData = liData
						| ((_BYTEBITS & abtData[i]) << (_BYTELEN * j));
			}
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteToint: " + e);
		}
		return (liData);
	}

	/**
	 * Copies all of asData into abTgt from 1-based position aiSta and returns the same target,
	 * changed in place; the target must hold aiSta - 1 + asData.length bytes.
	 */
	public static byte[] byteTobyte(byte[] abTgt, byte[] asData, int aiSta)
			throws IndexOutOfBoundsException {
		byte[] bTemp = null;
		try {
			bTemp = abTgt;
			for (int i = 0; i < asData.length; i++) {
				bTemp[aiSta - 1 + i] = asData[i];
			}
			return (bTemp);
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteTobyte: " + e);
		}
	}

	/**
	 * copy data(byte) from start pos to end
	 */
	public static byte[] subByte(byte[] abySData, int aiStartPoint, int aiLen) {
		// Returns a new aiLen-byte array from the 0-based aiStartPoint; when the source ends early
		// only the remaining bytes are copied and the rest stay zero. Example: 5-byte source,
		// start 3, length 4 gives {s[3], s[4], 0, 0}. A null source or negative length gives null.
		byte lbyDData[] = null;
		int liSDataLen = 0;

		try {
			lbyDData = new byte[aiLen];
			liSDataLen = abySData.length;
			if (liSDataLen - aiStartPoint < aiLen) {
				aiLen = liSDataLen - aiStartPoint;
			}
			for (int i = 0; i < aiLen; i++) {
				lbyDData[i] = abySData[aiStartPoint + i];
			}
			return (lbyDData);
		} catch (IndexOutOfBoundsException e) {
			return (null);
		} catch (Exception e) {
			return (null);
		}
	}

	// change byte to String
	public static String byteToStr(byte[] abTgt, int aiSta, int asLen)
			throws IndexOutOfBoundsException {
		// Decodes with the platform default charset, so the text can differ between machines.
		byte[] bTemp = new byte[asLen];
		try {
			for (int i = 0; i < asLen; i++) {
				bTemp[i] = abTgt[aiSta - 1 + i];
			}
			return (new String(bTemp));
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteToStr: " + e);
		}
	}

	// change byte to String GBK
	public static String byteToGB2Str(byte[] abTgt, int aiSta, int asLen)
			throws IndexOutOfBoundsException, UnsupportedEncodingException {
		byte[] bTemp = new byte[asLen];
		try {
			for (int i = 0; i < asLen; i++) {
				bTemp[i] = abTgt[aiSta - 1 + i];
			}
			return (new String(bTemp, _CnMainEncodingFormat));
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteToStr: " + e);
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedEncodingException(
					"MessageFormatDeal: byteToStr: " + e);
		}
	}

	// change byte to ISO String
	public static String byteToISOStr(byte[] abTgt, int aiSta, int asLen)
			throws IndexOutOfBoundsException, UnsupportedEncodingException {
		byte[] bTemp = new byte[asLen];
		try {
			for (int i = 0; i < asLen; i++) {
				bTemp[i] = abTgt[aiSta - 1 + i];
			}
			// ISO-8859-1 maps each byte to one char 0..255, so getBytes in the same charset gives
			// the bytes back exactly.
			return (new String(bTemp, _ISOEncodingFormat));
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteToStr: " + e);
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedEncodingException(
					"MessageFormatDeal: byteToISOStr: " + e);
		}
	}

	/**
	 * GBK to ISO
	 */
	public static String gb2iso(String str) throws UnsupportedEncodingException {
		// Encodes in GBK, then reads each byte as one ISO-8859-1 char, so the string carries the
		// GBK bytes one per char; null is returned unchanged.
		byte tmpbyte[] = null;

		if (str != null) {
			try {
				tmpbyte = str.getBytes(_CnMainEncodingFormat);
			} catch (UnsupportedEncodingException e) {
				throw new UnsupportedEncodingException(
						"MessageFormatDeal: gb2iso: " + e);
			}
			try {
				str = new String(tmpbyte, _ISOEncodingFormat);
			} catch (UnsupportedEncodingException e) {
				throw new UnsupportedEncodingException(
						"MessageFormatDeal: gb2iso: " + e);
			}
		}
		return (str);
	}

	/* <br>Method: copyByte<br> 
	 *        copy byte[] from start pos<br> 
	 *         source byte[] source<br> 
	 *          startPos start pos (1-based)<br> 
	 *          size copy size <br> 
	 *        return byte[] copied byte[] */
	public static byte[] copyByte(byte[] source, int startPos, int size) {
		byte[] target = null;
		// Rejects instead of throwing: a start or size below 1 or a range past the source end
		// gives null. Example: a 10-byte source allows startPos 3 with size 8 (indexes 2..9) but
		// not size 9.
		if (startPos < 1 || size < 1 || source == null
				|| source.length < startPos - 1 + size
				|| source.length < (startPos)) {
			return null;
		}
		target = new byte[size];
		for (int i = 0; i < size; i++) {
			target[i] = source[startPos - 1 + i];
		}
		return target;
	}

}
