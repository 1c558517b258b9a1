package eet.evar.base;

import java.io.UnsupportedEncodingException;

/**
 * 提供各种数据格式转换公用函数<br>
 */
public class DataFormatDeal {
	public static final int _BYTEBITS = 255;
	public static final int _BYTELEN = 8;
	public static final String _ISOEncodingFormat = "ISO8859_1";
	public static final String _CnMainEncodingFormat = "GBK";
	public static final int FILL_LELF = 1;
	public static final int FILL_RIGHT = 2;

	 /**
    * 去掉首尾空格后用空格填充到指定长度<br>
    * @param asStr 原始字符串
    * @param iLen 目标长度
    * @param fillType FILL_LELF 左填充，FILL_RIGHT 右填充
    * @return 填充结果
    */
   public static String strFillEmpty(String asStr, int iLen, int fillType) {
       int iMax = iLen - asStr.trim().length();
       StringBuffer sRet = new StringBuffer();
       /** 左填充 */
       if (fillType == FILL_LELF) {
           for (int i = 0; i < iMax; i++){
               sRet.append(" ");
           }
           sRet.append(asStr.trim());
       }
       /** 右填充 */
       else if (fillType == FILL_RIGHT) {
           sRet.append(asStr.trim());
           for (int i = 0; i < iMax; i++){
               sRet.append(" ");
           }
       }
       return sRet.toString();
   }
   
   /**
    * 用'\0'字符填充到指定长度<br>
    * @param asStr 原始字符串
    * @param iLen 目标长度
    * @param fillType FILL_LELF 左填充，FILL_RIGHT 右填充
    * @return 填充结果
    */
   public static String strFillZero(String asStr, int iLen, int fillType) {
       int iMax = iLen - asStr.length();
       StringBuffer sRet = new StringBuffer();
       /** 左填充 */
       if (fillType == FILL_LELF) {
           for (int i = 0; i < iMax; i++){
               sRet.append("\u0000");
           }
           sRet.append(asStr);
       }
       /** 右填充 */
       else if (fillType == FILL_RIGHT) {
           sRet.append(asStr);
           for (int i = 0; i < iMax; i++){
               sRet.append("\u0000");
           }
           
       }
       return sRet.toString();
   }
	/**
	 * int型数据到byte[]转换转换过程高字节再前，低字节在后 <br>
	 * @param aiData int型数据待转换数据<br>
	 * @param aibyteNums int型数据生成byte[]数据字节个数<br>
	 * @return byte[]型数据转换结果<br>
	 */
	public static byte[] intTobyte(int aiData, int aibyteNums) {
		byte[] bTemp = null;
		int i = 0;
		int j = 0;
		if (aibyteNums < 1) {
			return null;
		}
		bTemp = new byte[aibyteNums];
		for (i = 0, j = aibyteNums - 1; i < aibyteNums; i++, j--) {
			bTemp[i] = (byte) ((aiData) >>> (_BYTELEN * j));
		}
		return bTemp;
	}

	/**
	 * 
	 * int型数据到byte[]转换转换过程低字节再前，高字节在后 <br>
	 * 
	 * @param aiData
	 *            int型数据待转换数据<br>
	 * @param aibyteNums
	 *            int型数据生成byte[]数据字节个数<br>
	 * @return byte[]型数据转换结果<br>
	 */
	public static byte[] intTobyte_ext(int aiData, int aibyteNums) {
		byte[] bTemp = null;
		byte[] bTemp1 = null;
		int i = 0;
		int j = 0;
		if (aibyteNums < 1) {
			return null;
		}
		bTemp = new byte[aibyteNums];
		for (i = 0, j = aibyteNums - 1; i < aibyteNums; i++, j--) {
			bTemp[i] = (byte) ((aiData) >>> (_BYTELEN * j));
		}
		bTemp1 = new byte[aibyteNums];
		for (i = 0; i < aibyteNums; i++) {
			bTemp1[i] = bTemp[aibyteNums - 1 - i];
		}
		return bTemp1;
	}

	/**
	 * 
	 * long型数据到byte[]转换转换过程高字节再前，低字节在后 <br>
	 * 
	 * @param alData
	 *            long型数据待转换数据<br>
	 * @param aibyteNums
	 *            long型数据生成byte[]数据字节个数<br>
	 * @return byte[]型数据转换结果<br>
	 */
	public static byte[] longTobyte(long alData, int aibyteNums) {
		byte[] bTemp = null;
		int i = 0;
		int j = 0;
		if (aibyteNums < 1) {
			return null;
		}
		bTemp = new byte[aibyteNums];
		for (i = 0, j = aibyteNums - 1; i < aibyteNums; i++, j--) {
			bTemp[i] = (byte) ((alData) >>> (_BYTELEN * j));
		}
		return bTemp;
	}

	/**
	 * 
	 * long型数据到byte[]转换转换过程低字节再前，高字节在后<br>
	 * 
	 * @param alData
	 *            long型数据待转换数据<br>
	 * @param aibyteNums
	 *            long型数据生成byte[]数据字节个数<br>
	 * @return byte[]型数据转换结果<br>
	 */
	public static byte[] longTobyte_ext(long alData, int aibyteNums) {
		byte[] bTemp = null;
		byte[] bTemp1 = null;
		int i = 0;
		int j = 0;
		if (aibyteNums < 1) {
			return null;
		}
		bTemp = new byte[aibyteNums];
		for (i = 0, j = aibyteNums - 1; i < aibyteNums; i++, j--) {
			bTemp[i] = (byte) ((alData) >>> (_BYTELEN * j));
		}
		bTemp1 = new byte[aibyteNums];
		for (i = 0; i < aibyteNums; i++) {
			bTemp1[i] = bTemp[aibyteNums - 1 - i];
		}
		return bTemp1;
	}

	/**
	 * 
	 * byte[]型数据到int型触碰转换转换过程高字节再前，低字节在后 <br>
	 * 
	 * @param abtData
	 *            byte[]型数据待转换数据<br>
	 * @param aiByteNums
	 *            转换字节数<br>
	 * @return int型数据转换结果<br>
	 */
	public static int byteToint(byte[] abtData, int aiByteNums)
			throws IndexOutOfBoundsException {
		int liData = 0;
		int i = 0;
		int j = 0;
		if ((aiByteNums < 1) || (abtData == null)) {
			return 0;
		}
		try {
			for (i = 0, j = aiByteNums - 1; i < aiByteNums; i++, j--) {
				liData |= (abtData[i] & _BYTEBITS) << (_BYTELEN * j);
			}
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException("MessageFormatDeal: byteToint: "
					+ e);
		}
		return liData;
	}

	/**
	 * 
	 * byte[]型数据到int型触碰转换转换过程低字节再前，高字节在后 <br>
	 * 
	 * @param abtData
	 *            byte[]型数据待转换数据<br>
	 * @param aiByteNums
	 *            转换字节数<br>
	 * @return int型数据转换结果<br>
	 */
	public static int byteToint_ext(byte[] abtData, int aiByteNums)
			throws IndexOutOfBoundsException {
		int liData = 0;
		byte[] bTemp1 = null;
		int i = 0;
		int j = 0;
		if ((aiByteNums < 1) || (abtData == null)) {
			return 0;
		}
		try {
			bTemp1 = new byte[aiByteNums];
			for (i = 0; i < aiByteNums; i++) {
				bTemp1[i] = abtData[aiByteNums - 1 - i];
			}
			for (i = 0, j = aiByteNums - 1; i < aiByteNums; i++, j--) {
				liData |= (bTemp1[i] & _BYTEBITS) << (_BYTELEN * j);
			}
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException("MessageFormatDeal: byteToint: "
					+ e);
		}
		return liData;
	}

	/**
	 * 
	 * byte[]数据的拼接合并，数据复制，将asData数据复制到abTgt输出<br>
	 * 
	 * @param abTgt
	 *            byte[]目标数据用于拼接合并的目标数据，作为返回数据容器<br>
	 * @param asData
	 *            byte[]需要写入的合并的数据<br>
	 * @param aiSta
	 *            int目标数据中的起始位置<br>
	 * @return byte[]合并结果<br>
	 */
	public static byte[] byteTobyte(byte[] abTgt, byte[] asData, int aiSta)
			throws IndexOutOfBoundsException {
		byte[] bTemp = null;
		try {
			bTemp = abTgt;
			for (int i = 0; i < asData.length; i++) {
				bTemp[aiSta - 1 + i] = asData[i];
			}
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteTobyte: " + e);
		}
		return bTemp;

	}

	/**
	 * <br>
	 * <br>
	 * 功能描述 :从原始数据abySData抽取子数组<br>
	 * 输入参数 : byte[]abySData原始数据<br>
	 * int aiStartPoint开始位置int aiLen<br>
	 * 子数组长度<br>
	 * 返回类型 byte[]子数组<br>
	 */
	public static byte[] subByte(byte[] abySData, int aiStartPoint, int aiLen) {
		byte[] lbyDData = null;
		int liSDataLen = 0;
		try {
			lbyDData = new byte[aiLen];
			liSDataLen = abySData.length;
			if (liSDataLen - aiStartPoint < aiLen){
				aiLen = liSDataLen - aiStartPoint;
			}
			for (int i = 0; i < aiLen; i++) {
				lbyDData[i] = abySData[aiStartPoint + i];
			}
		} catch (IndexOutOfBoundsException e) {
			return null;
		} catch (Exception e1) {
			return null;
		}
		return lbyDData;
	}

	/**
	 * 
	 * byte[]到String类型转换，按照非ISO8859_1转换<br>
	 * 
	 * @param abTgt
	 *            byte[]需要转换的数据<br>
	 * @param aiSta
	 *            int起始位置<br>
	 * @param asLen
	 *            需要转换的字节数长度<br>
	 * @return String转换结果<br>
	 */
	public static String byteToStr(byte[] abTgt, int aiSta, int asLen)
			throws IndexOutOfBoundsException {
		byte[] bTemp = null;
		bTemp = new byte[asLen];
		try {
			for (int i = 0; i < asLen; i++) {
				bTemp[i] = abTgt[aiSta - 1 + i];
			}
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteToStr: " + e);
		}
		return new String(bTemp);

	}

	/**
	 * byte[]到String类型转换，按照GB2转换
	 * 
	 * @param abTgt
	 *            byte[]需要转换的数据
	 * @param aiSta
	 *            int起始位置
	 * @param asLen
	 *            需要转换的字节数长度
	 * @return String转换结果
	 */
	public static String byteToGB2Str(byte[] abTgt, int aiSta, int asLen)
			throws IndexOutOfBoundsException, UnsupportedEncodingException {
		byte[] bTemp = null;
		bTemp = new byte[asLen];
		try {
			for (int i = 0; i < asLen; i++) {
				bTemp[i] = abTgt[aiSta - 1 + i];
			}
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteToStr: " + e);
		}
		try {
			return new String(bTemp, _CnMainEncodingFormat);
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedEncodingException(
					"MessageFormatDeal: byteToStr: " + e);
		}

	}

	/**
	 * byte[]到String类型转换，按照ISO8859-1转换
	 * 
	 * @param abTgt
	 *            byte[]需要转换的数据
	 * @param aiSta
	 *            int起始位置
	 * @param asLen
	 *            需要转换的字节数长度
	 * @return String转换结果
	 */
	public static String byteToISOStr(byte[] abTgt, int aiSta, int asLen)
			throws IndexOutOfBoundsException, UnsupportedEncodingException {
		byte[] bTemp = null;
		bTemp = new byte[asLen];
		try {
			for (int i = 0; i < asLen; i++) {
				bTemp[i] = abTgt[aiSta - 1 + i];
			}
		} catch (IndexOutOfBoundsException e) {
			throw new IndexOutOfBoundsException(
					"MessageFormatDeal: byteToStr: " + e);
		}
		try {
			return new String(bTemp, _ISOEncodingFormat);
		} catch (UnsupportedEncodingException e) {
			throw new UnsupportedEncodingException(
					"MessageFormatDeal: byteToISOStr: " + e);
		}
	}

	/**
	 * <br>
	 * <br>
	 * 功能描述 :从GB语言转换到ISO8859_1<br>
	 * 输入参数 : String str GB2 字符串<br>
	 * 返回类型 ：String str<br>
	 * ISO8859_1字符串<br>
	 */
	public static String gb2iso(String str)
			throws UnsupportedEncodingException {
		byte[] tmpbyte = null;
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
		return str;
	}

	/**
	 * 把8bit的二进制数据转换为byte 数组 （1=true，0=false）
	 * 
	 * @param b 待转换的byte
	 * @return 长度为8的位数组，高位在前
	 */
	public static byte[] byte2BinaryArray(byte b) {
		byte[] array = new byte[8];
		for (int i = 7; i >= 0; i--) {
			array[i] = (byte) (b & 1);
			b = (byte) (b >> 1);
		}
		return array;
	}

	/**
	 * 把位数组（1=true，0=false）转换为byte
	 * 
	 * @param binaryArray 位数组，高位在前
	 * @return 转换结果
	 */
	public static byte binaryArray2Byte(byte[] binaryArray) {
		StringBuffer binString = new StringBuffer();
		for (int i = 0; i < binaryArray.length; i++) {
			binString.append(binaryArray[i]);
		}
		return binaryString2Byte(binString.toString());
	}

	/**
	 * 把8bit的二进制数据转换为字符串（1=true，0=false）
	 * 
	 * @param b 待转换的byte
	 * @return 8位二进制字符串，高位在前
	 */
	public static String byte2BinaryString(byte b) {
		return "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
				+ (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
				+ (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
				+ (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
	}

	/**
	 * Binary String transform to byte.
	 * 
	 * @param byteStr
	 *            binary String.
	 * @return byte.
	 */
	public static byte binaryString2Byte(String byteStr) {
        if (byteStr == null){
        	return 0;
        }
        int re, len;
        len = byteStr.length();
        if (len != 4 && len != 8) {
            return (byte) 0;
        }
        if (len == 8) {
            if (byteStr.charAt(0) == '0') {
                re = Integer.parseInt(byteStr, 2);
            } else {
                re = Integer.parseInt(byteStr, 2) - 256;
            }
        } else {
            re = Integer.parseInt(byteStr, 2);
        }
        return (byte) re;
    }

	/**
	 * 把源byte的低len位依次写入目标位数组dest[offset]到dest[offset + len - 1]，
	 * 高位在前；len大于8时前面多出的位填0
	 *   
	 * @param dest 目标位数组
	 * @param src 源byte
	 * @param offset 在目标位数组中的位移偏移量
	 * @param len 填充的位数
	 * @return 填充结果 true 填充成功   false 填充失败
	 */
	public static boolean fillBinaryArray(byte[] dest,
			byte src, int offset, int len) {
		if (offset >= dest.length || (offset + len) > dest.length){
			return false;
		}
		byte[] srcBits = byte2BinaryArray(src);
		for (int j = 0; j < len; j++){
			dest[offset + j] = 0x00;	
		}  
		for (int i = len - 1, k = 0; i > -1 && k < 8; i--, k++){
			dest[offset + i] = srcBits[8 - k - 1];
		}
		return true;
	}

}
