/*
 * MessageBody holds one message body in two forms: a string whose fields are joined by _sSplit,
 * and a fixed-length byte layout described by a CommandStruct. Two constructors decode a body into
 * the joined string, one reading it from an EMTISocket and one from a byte array, using each
 * field's type and length in definition order. getBybyte reverses this, packing every field at its
 * own offset. getByStringInMD5, calcHashCodeInMD5 and checkByMD5 build an upper-case hex MD5 over
 * the fields flagged for hashing plus a shared key, and then write it into the hash field, return
 * it, or compare it with the received hash. Every constructor except the no-argument one replaces
 * the literal encoding names with the values from Parameter.
 */
package eet.evar.net.messagepkg;

import eet.evar.StringDeal;
import eet.evar.net.Parameter;
import eet.evar.net.socket.EMTISocket;
import eet.evar.net.socket.EMTISocketException;
import eet.evar.net.socket.EMTISocketReadException;
import eet.evar.tool.MD5;
import eet.evar.tool.PseuRandom;

import java.io.UnsupportedEncodingException;

public class MessageBody {

	/**
	 * Charset that getBybyte uses to turn ISO-converted strings into bytes; the literal here only
	 * survives for the no-argument constructor.
	 */
	protected String _sEncodingFormat = "ISO8859_1"; // 编码格式 [保留]
	/**
	 * Charset used to decode string fields read from the socket or the byte array before they are
	 * trimmed.
	 */
	protected String _sSocketPEncodingFormat = "GBK"; // 编码格式 [保留]
    /**
     * The shared state that every method reads or rewrites: the decoding paths fill it, and the
     * encoding and hashing paths split it again on _sSplit.
     */
    private String _sMessageInfo = ""; //字符串格式的消息内容, 各字段内容以字段分割符_sSplit分割。 
	private CommandStruct _CommandStruct = null; //报文格式定义
	private String _sSplit = "|"; //字符串字段分割符
    /**
     * Separates entries inside a structured field; when hashing, each entry is split again on "="
     * and its key and value are appended with no separator.
     */
    private String _sStructedFieldSplit = "&"; //结构化类型字段分割符
	
	/**
	 * Set only by the socket constructor, and read only by formatInstructInfo during that
	 * constructor.
	 */
	private EMTISocket _EMTISocket = null; //读取报文属性的SOCKET对象

    /**
     * Set only by the byte-array constructor, and consumed once by formatInstructInfoByByteAry.
     */
    private byte[] _byMessageBody = null; //字节数组格式的消息内容
	
    /**
     * Leaves the struct null, so getBybyte converts the whole string as is and the hash methods
     * return it unchanged.
     */
    public MessageBody(){
    }
    
    /**
     * With no struct, the hash methods echo this string and getNotPaddedMsgInfo returns "".
     */
    public MessageBody( String asMessageInfo ){
    	_sMessageInfo = asMessageInfo;
		_CommandStruct = null;
		_sSplit = "|";
		InitSysEncodingFormat();
		InitSocketPEncodingFormat();
    }
    public MessageBody( String asMessageInfo, CommandStruct aCommandStruct )  {
    	_sMessageInfo = asMessageInfo;
		_CommandStruct = aCommandStruct;
		_sSplit = "|";
		InitSysEncodingFormat();
		InitSocketPEncodingFormat();
    }
    /**
     * Decodes at once by reading each field's length in bytes from the socket, in field order. A
     * null struct surfaces as a MessageBodyException through the NullPointerException handler in
     * formatInstructInfo. Each exception is rethrown with "MessageBody: " prefixed to the text of
     * the exception it caught.
     */
    public MessageBody( EMTISocket aEMTISocket, CommandStruct aCommandStruct ) throws MessageBodyException,
                EMTISocketException, EMTISocketReadException {
    	_sMessageInfo = "";
		_EMTISocket = aEMTISocket;
		_CommandStruct = aCommandStruct;
		_sSplit = "|";
		InitSysEncodingFormat();
		InitSocketPEncodingFormat();
		try {
			formatInstructInfo();
		}catch ( MessageBodyException e ){
			throw new MessageBodyException( "MessageBody: " + e );
		} catch (EMTISocketReadException e) {
			throw new EMTISocketReadException( "MessageBody: " + e );
		} catch (EMTISocketException e) {
			throw new EMTISocketException( "MessageBody: " + e);
		}
    }
    /**
     * Same decoding as the socket constructor, but slices the given array instead of reading from
     * a socket; a null or empty array leaves the string empty.
     */
    public MessageBody( byte[] abyMessegeBody ,CommandStruct aCommandStruct ) throws MessageBodyException,
            EMTISocketException, EMTISocketReadException {
    	_sMessageInfo = "";
		_byMessageBody = abyMessegeBody;
		_CommandStruct = aCommandStruct;
		_sSplit = "|";
		InitSysEncodingFormat();
		InitSocketPEncodingFormat();
		try {
			formatInstructInfoByByteAry();
		}catch ( MessageBodyException e ){
			throw new MessageBodyException( "MessageBody: " + e );
		}
}    
	public String getByString(){
		return _sMessageInfo;
	}
	/**
	 * Returns true when there is no struct or it has no fields, and false when the body is empty
	 * but a hash field is defined. A field-count mismatch throws. For each hash-flagged field, the
	 * whole message is rebuilt through getByStringInMD5 and the value at the same index is
	 * compared. Example: fields a(calc), b(calc), h(hash) and body "x|y|H" pass only if H equals
	 * upper hex MD5("xy"+key).
	 */
	public boolean checkByMD5( String sharedKey ) throws MessageBodyException{
		boolean isValid = true;
        if( _CommandStruct == null || _CommandStruct.getCommandFields().size() == 0) return isValid;
        
        CommandField[] lvCmdField = _CommandStruct.getCommandFields().toArray(new CommandField[0]);
        //消息体空，并且定义了MD5字段，不符合定义。return false
        if( _sMessageInfo == null || _sMessageInfo.equals("") ){
        	for( int i=0; i<lvCmdField.length; i++ ){
        		CommandField lCmdField = lvCmdField[i];
                int liHashCodeFieldFlag = lCmdField.getHashCodeFieldFlag();
                if( liHashCodeFieldFlag == CommandField.HASHCODE_FIELD_FLAG){
                	return false;
                }
        	}
        }
        
        String[] lsFldInfoAry = StringDeal.split( _sMessageInfo, _sSplit );
        
        int liFieldSize = lsFldInfoAry.length;
        //消息体包含的字段个数与报文属性定义的字段个数不一致。
		if ( lvCmdField.length!=liFieldSize ) {
			throw new MessageBodyException("定义的命令字段个数与实际的字段个数不一致"
					+ "[" + lvCmdField.length + "!=" + liFieldSize + "]" );
		}
		
		for( int i=0; i<lvCmdField.length; i++ ){
			CommandField lCmdField = lvCmdField[i];
            //需要计算MD5校验码的字段
            int liHashCodeFieldFlag = lCmdField.getHashCodeFieldFlag();
            if( liHashCodeFieldFlag == CommandField.HASHCODE_FIELD_FLAG ){
            	String fieldValue = lsFldInfoAry[i];
            	//请求报文中缺少MD5字段，不符合定义。return false
            	if(fieldValue == null || fieldValue.equals("")){
            		isValid = false;
            		return isValid;
            	}
            	// The rebuilt string does not depend on i, so a second hash-flagged field gets the
            	// same recomputation. A non-empty received timestamp is kept as is, so it hashes
            	// the same way the sender hashed it.
            	String inMD5Str = getByStringInMD5( sharedKey );
            	String[] fields = StringDeal.split( inMD5Str, _sSplit );
            	//计算得到的MD5与输入的消息中的MD5不一致。return false
            	if( !fields[i].equals(fieldValue)){
            		isValid = false;
            		return isValid;
            	}
            }
        }
		return isValid;
	}
	/**
	 * Returns the body with the hash filled in: it is the body itself when there is no struct or
	 * the body is empty. Empty timestamp fields get a fresh value, fields flagged for hashing are
	 * concatenated in order, and the MD5 of that plus the key replaces the value at the hash
	 * field's index. Example: fields ts(timestamp, calc), amt(calc), sig(hash) with body "|100|"
	 * give "T|100|HEX", where T is the new timestamp and HEX is MD5(T+"100"+key). Any exception,
	 * including the count check, comes out wrapped in MessageBodyException.
	 */
	public String getByStringInMD5( String sharedKey ) throws MessageBodyException{
        
		CommandField lCmdField = null;
        CommandField[] lvCmdField = null;
        String[] lsFldInfoAry = null;
        int liFieldSize = 0;
        int liHashCodeFieldFlag = 0;
        int liTimestampFieldFlag = 0;
        int liCalcHashCodeFlag = 0;
        String lsField = "";
        StringBuffer sbCalcInHashCodeV = new StringBuffer();
        StringBuffer sbFormatedMsgInfo = new StringBuffer();
        String[] targetFldInfAry = null;
        int liHashCodeFieldFlagIdx = -1;

        try {
        	//若没有定义报文格式，则原样返回消息体
            if( _CommandStruct == null){
                return _sMessageInfo;
            }
            //消息体有内容，进行字段数目检测
            lvCmdField = _CommandStruct.getCommandFields().toArray(new CommandField[0]); //报文属性定义
            if ( _sMessageInfo != null && !_sMessageInfo.equals("") ){
                lsFldInfoAry = StringDeal.split( _sMessageInfo,_sSplit ); //消息分割
                liFieldSize = lsFldInfoAry.length;
			    //消息体包含的字段个数与报文属性定义的字段个数不一致。
        		if ( lvCmdField.length != liFieldSize ) {
        			throw new MessageBodyException( "定义的命令字段个数与实际的字段个数不一致"
        					+ "[" + lvCmdField.length + "!=" + liFieldSize + "]" );
        		}
        		targetFldInfAry = new String[liFieldSize];
        		
                for( int i=0;i<lvCmdField.length;i++ ){
                	lCmdField = lvCmdField[i];
                    liHashCodeFieldFlag   = lCmdField.getHashCodeFieldFlag();
                    liTimestampFieldFlag = lCmdField.getTimestampFieldFlag();
                    liCalcHashCodeFlag = lCmdField.getCalcInHashCodeFlag();
                    lsField = lsFldInfoAry[i];
                    if( liHashCodeFieldFlag == CommandField.HASHCODE_FIELD_FLAG ){
                    	// If several fields carry the hash flag, the last one's index wins and
                    	// only that slot receives the hash.
                    	liHashCodeFieldFlagIdx = i;
                    }
                    //时间戳字段若没有输入数据，则生成时间戳，以防MD5码重复。
                    if ( (lsField == null || lsField.equals("")) && liTimestampFieldFlag== CommandField.TIMESTAMP_FIELD_FLAG ){
                    	//生成随机数字串，作为时间戳后缀。
                    	lsField =  "" + System.currentTimeMillis() + (new PseuRandom(0L)).random(5);
                    }
                    //需要计算MD5校验码的字段
                    if( liCalcHashCodeFlag == CommandField.NEED_CALC_IN_HASHCODE ){
                    	//判断是普通字段还是结构化字段。
                    	if(CommandField.SPECIAL_FIELD_FLAG == lCmdField.getSpecialFieldFlag()){
                    		//结构化字段：拼接各键和值
                    		String[] fields = StringDeal.split( lsField, _sStructedFieldSplit );
                    		// Structured example: "a=1&b=2" contributes "a1b2" to the hashed text.
                    		if( fields != null ){
            					for( int k=0; k<fields.length; k++ ){
            						String specField = fields[k];
            						if( specField != null ){
            							String[] specfld = StringDeal.split(specField, "=");
            							if(specfld != null){
            								for( int m=0; m<specfld.length; m++ ){
            									sbCalcInHashCodeV.append(specfld[m]);
            								}
            							}
            						}
            					}
                    		}
                    	}else{
                    		sbCalcInHashCodeV.append(lsField);
                    	}
                    }
                    // The slot keeps the original value unless a timestamp was generated; the hash
                    // slot is overwritten after the loop.
                    targetFldInfAry[i] = lsField;
				}
                //计算
        		if( liHashCodeFieldFlagIdx > -1 ){
        			lsField = sbCalcInHashCodeV.toString();
        			// The shared key is appended after all hashed fields, and the text is encoded
        			// as utf8 before hashing.
        			String md5HashCode = (new MD5(lsField+sharedKey, "utf8")).asHex().toUpperCase();
					targetFldInfAry[liHashCodeFieldFlagIdx] = md5HashCode;
        		}
        		// Rejoins with _sSplit between fields and none at the end, so the field count
        		// matches the input.
        		for( int i = 0; i < targetFldInfAry.length; i++ ){
        			sbFormatedMsgInfo.append(targetFldInfAry[i]);
        			if( i<targetFldInfAry.length-1 ){
        				sbFormatedMsgInfo.append(_sSplit);
        			}
        		}
                return sbFormatedMsgInfo.toString();
            }
            return _sMessageInfo;
        } catch( Exception e ){
        	//其他校验错误
            throw new MessageBodyException( e );
        }
    }
	/**
	 * Runs the same traversal as getByStringInMD5 but returns only the hash. It returns "" when no
	 * hash field is defined, and the unchanged body when there is no struct or the body is empty,
	 * so callers must tell a hash from a body. Any timestamp generated here is not stored, so it
	 * will not match one generated by a later getByStringInMD5 call.
	 */
	public String calcHashCodeInMD5( String sharedKey ) throws MessageBodyException{
        
		CommandField lCmdField = null;
        CommandField[] lvCmdField = null;
        String[] lsFldInfoAry = null;
        int liFieldSize = 0;
        int liHashCodeFieldFlag = 0;
        int liTimestampFieldFlag = 0;
        int liCalcHashCodeFlag = 0;
        String lsField = "";
        StringBuffer sbCalcInHashCodeV = new StringBuffer();
        StringBuffer sbFormatedMsgInfo = new StringBuffer();
        String[] targetFldInfAry = null;
        int liHashCodeFieldFlagIdx = -1;

        try {
        	//若没有定义报文格式，则原样返回消息体
            if( _CommandStruct == null){
                return _sMessageInfo;
            }
            //消息体有内容，进行字段数目检测
            lvCmdField = _CommandStruct.getCommandFields().toArray(new CommandField[0]); //报文属性定义
            if ( _sMessageInfo != null && !_sMessageInfo.equals("") ){
                lsFldInfoAry = StringDeal.split( _sMessageInfo,_sSplit ); //消息分割
                liFieldSize = lsFldInfoAry.length;
			    //消息体包含的字段个数与报文属性定义的字段个数不一致。
        		if ( lvCmdField.length != liFieldSize ) {
        			throw new MessageBodyException( "定义的命令字段个数与实际的字段个数不一致"
        					+ "[" + lvCmdField.length + "!=" + liFieldSize + "]" );
        		}
        		targetFldInfAry = new String[liFieldSize];
        		
                for( int i=0;i<lvCmdField.length;i++ ){
                	lCmdField = lvCmdField[i];
                    liHashCodeFieldFlag   = lCmdField.getHashCodeFieldFlag();
                    liTimestampFieldFlag = lCmdField.getTimestampFieldFlag();
                    liCalcHashCodeFlag = lCmdField.getCalcInHashCodeFlag();
                    lsField = lsFldInfoAry[i];
                    if( liHashCodeFieldFlag == CommandField.HASHCODE_FIELD_FLAG ){
                    	liHashCodeFieldFlagIdx = i;
                    }
                    //时间戳字段若没有输入数据，则生成时间戳，以防MD5码重复。
                    if ( (lsField == null || lsField.equals("")) && liTimestampFieldFlag== CommandField.TIMESTAMP_FIELD_FLAG ){
                    	//生成随机数字串，作为时间戳后缀。
                    	lsField =  "" + System.currentTimeMillis() + (new PseuRandom(0L)).random(5);
                    }
                    //需要计算MD5校验码的字段
                    if( liCalcHashCodeFlag == CommandField.NEED_CALC_IN_HASHCODE ){
                    	//判断是普通字段还是结构化字段。
                    	if(CommandField.SPECIAL_FIELD_FLAG == lCmdField.getSpecialFieldFlag()){
                    		//结构化字段：拼接各键和值
                    		String[] fields = StringDeal.split( lsField, _sStructedFieldSplit );
                    		if( fields != null ){
            					for( int k=0; k<fields.length; k++ ){
            						String specField = fields[k];
            						if( specField != null ){
            							String[] specfld = StringDeal.split(specField, "=");
            							if(specfld != null){
            								for( int m=0; m<specfld.length; m++ ){
            									sbCalcInHashCodeV.append(specfld[m]);
            								}
            							}
            						}
            					}
                    		}
                    	}else{
                    		sbCalcInHashCodeV.append(lsField);
                    	}
                    }
                    // The array is filled but not returned here; only the hash leaves this method.
                    targetFldInfAry[i] = lsField;
				}
                //计算
        		if( liHashCodeFieldFlagIdx > -1 ){
        			lsField = sbCalcInHashCodeV.toString();
        			String md5HashCode = (new MD5(lsField+sharedKey, "utf8")).asHex().toUpperCase();
        			return md5HashCode;
        		}
        		return "";
            }
            return _sMessageInfo;
        } catch( Exception e ){
        	//其他校验错误
            throw new MessageBodyException( e );
        }
    }
    /**
     * Packs the fields into a buffer sized by the struct's command length, writing each field at
     * libytePos, which starts at 1 and grows by each field's length. Fields missing at the end
     * become "0" for integers and "" for strings. Fields beyond the definition are ignored. An
     * empty body yields the zeroed buffer. Example: int(4) then string(6) with "12|ab" writes
     * intTobyte(12,4) at 1 and padded "ab" at 5.
     */
    public byte[] getBybyte() throws MessageBodyException{

        String lsISOMsgBody = "";
        CommandField lCmdField = null;
        CommandField[] lvCmdField = null;
        String[] lsFldInfoAry = null;
        int liFldLen = 0;
        int liFldType = 0;
        int libytePos = 1;
        int liFieldSize = 0;
        String lsField = "";
        
        try {
            if (_CommandStruct == null) {
            	// Without a struct there is no layout, so the whole string is converted with
            	// gb2iso and encoded in _sEncodingFormat.
            	return MessageFormatDeal.gb2iso( _sMessageInfo ).getBytes( _sEncodingFormat ); //如果报文格式为空，将信息体直接以字节数组形式返回
            }
			byte[] lbMsgBody = new byte[_CommandStruct.getCommandLen().intValue()];

			lvCmdField = _CommandStruct.getCommandFields().toArray(new CommandField[0]);

			if (_sMessageInfo != null && !_sMessageInfo.equals("")) {
				lsFldInfoAry = StringDeal.split( _sMessageInfo,_sSplit); //先用_sSplit分割，有可能分割不出
				liFieldSize = lsFldInfoAry.length;
				for (int i = 0; i < lvCmdField.length; i++) {
					lCmdField = lvCmdField[i];
					liFldType = lCmdField.getFieldType();
					liFldLen = lCmdField.getFieldLen();
					if (liFldType == Parameter._iCommFieldTypeOfInt) {// 数字类型
						if( i > liFieldSize - 1){
							lsField = "0";
						}else{
							lsField = lsFldInfoAry[i];
						}
						// A non-numeric value makes Integer.parseInt fail, which is reported as a
						// MessageBodyException.
						lbMsgBody = MessageFormatDeal.byteTobyte(lbMsgBody,
								MessageFormatDeal.intTobyte(Integer.parseInt(lsField),
								liFldLen), libytePos);
					} else if( liFldType == Parameter._iCommFieldTypeOfString) {//字符类型
						
						if( i > liFieldSize - 1){
							lsField = "";
						}else{
							lsField = lsFldInfoAry[i];
						}
							String lsIOSStr = MessageFormatDeal.gb2iso(lsField);
							// The ISO-converted text is sized to the field length by strAddZero
							// before its bytes are copied in.
							String lsAddSpaceR = MessageFormatDeal.strAddZero(lsIOSStr, liFldLen);
							lbMsgBody = MessageFormatDeal.byteTobyte(
									lbMsgBody, 
									lsAddSpaceR.getBytes(_sEncodingFormat),
									libytePos);
					} else {//带结构的字符类型
						// Any type other than integer or string is packed the same way as a string
						// field.
						lsISOMsgBody = MessageFormatDeal.gb2iso(i > liFieldSize - 1 ? "" : lsFldInfoAry[i]);
						String lsAddSpaceR = MessageFormatDeal.strAddZero(lsISOMsgBody, liFldLen);
						lbMsgBody = MessageFormatDeal.byteTobyte(
								lbMsgBody, 
								lsAddSpaceR.getBytes(_sEncodingFormat),
								libytePos);
						
					}
					libytePos += liFldLen;
				}
				return lbMsgBody;
			} else {
				return lbMsgBody;
			}
        } catch (Exception e) {
            throw new MessageBodyException( e );
        }
    }
    /**
	 * 获取不去首尾空格的所有字段内容，以字符串形式返回
	 * @return	字符串形式的消息内容
	 */
	public String getNotPaddedMsgInfo() {
		// Without a struct there are no field definitions to format, so the result is the empty
		// string and not the raw body.
		if(_CommandStruct == null){
			return "";
		}
		return _CommandStruct.getNotPaddedMsgInfo(_sSplit);
	}  

    /**
     * 格式化socket读取的信息
     * 注意：此方法暂不支持结构化节点。
     * @throws MessageBodyException
     * @throws EMTISocketReadException
     * @throws EMTISocketException
     */
    private void formatInstructInfo() throws MessageBodyException, 
                                   EMTISocketReadException, EMTISocketException 
    {
        // Reads the fields strictly in definition order, so the socket must be positioned at the
        // first field. Integers are converted with byteToint; strings are decoded in the socket
        // charset and trimmed. Other types leave a null slot, which StringBuffer joins as the text
        // "null". With zero fields nothing is read and the body becomes "".
        CommandField lCmdField = null;
        CommandField[] lvCmdField = null;
        String[] lsFldInfoAry = null;
        int liFldLen = 0;
        int liFldType = 0;
        int liFldSize = 0;
        
        try {
			byte[] lbMsgBody = new byte[_CommandStruct.getCommandLen().intValue()];

            lvCmdField = _CommandStruct.getCommandFields().toArray(new CommandField[0]);
            liFldSize = lvCmdField.length;
            if( liFldSize >= 1 ){
	            lsFldInfoAry = new String[liFldSize];
	            for (int i = 0; i < liFldSize; i++) {
	                lCmdField = lvCmdField[i];
	                liFldType = lCmdField.getFieldType();
	                liFldLen = lCmdField.getFieldLen();
	                byte[] lbReadBuf = new byte[liFldLen];
	                _EMTISocket.read(lbReadBuf, 0, liFldLen);
	                if (liFldType == Parameter._iCommFieldTypeOfInt) {// 数字类型
	                    lsFldInfoAry[i] = Integer.toString(MessageFormatDeal.byteToint(lbReadBuf, liFldLen));
	                } else if (liFldType == Parameter._iCommFieldTypeOfString) {// 字符类型
	                	lsFldInfoAry[i] = new String(lbReadBuf);
	                	lsFldInfoAry[i] = (new String(lbReadBuf,_sSocketPEncodingFormat)).trim();
	                }
	            }
	            _sMessageInfo = formatSplitedString( lsFldInfoAry,liFldSize,_sSplit );
			}else{
				_sMessageInfo = "";
			}
        } catch ( NullPointerException e1) {
        	throw new MessageBodyException( "formatInstructInfo: " + e1);
        } catch ( UnsupportedEncodingException e2) {
        	throw new MessageBodyException( "formatInstructInfo: " + e2);
        } catch ( IndexOutOfBoundsException e2) {
        	throw new MessageBodyException( "formatInstructInfo: " + e2);
        } catch (EMTISocketReadException e3) {
            throw new EMTISocketReadException( "formatInstructInfo: " + e3 );
        } catch ( EMTISocketException ee) {
            throw new EMTISocketException( "formatInstructInfo: " + ee );
        }
    }

    /**
     * 格式化字节数组读取的信息
     * 注意：此方法暂不支持结构化节点。
     * @throws MessageBodyException
     */
    private void formatInstructInfoByByteAry() throws MessageBodyException
    {
        // Same decoding as formatInstructInfo, but each field is sliced from _byMessageBody at a
        // running offset that starts at 0. A null slice from subByte aborts with a structure
        // error, so a too-short array never yields a partial body.
        CommandField lCmdField = null;
        CommandField[] lvCmdField = null;
        String[] lsFldInfoAry = null;
        int liFldLen = 0;
        int liFldType = 0;
        int liFldSize = 0;
        int liByteIndex = 0;
        
        try {
			byte[] lbMsgBody = new byte[_CommandStruct.getCommandLen().intValue()];

            lvCmdField = _CommandStruct.getCommandFields().toArray(new CommandField[0]);
            liFldSize = lvCmdField.length;
            if( liFldSize >= 1 && _byMessageBody != null 
            		&& _byMessageBody.length >= 1)
            {
	            lsFldInfoAry = new String[liFldSize];
	            liByteIndex = 0;
	            for (int i = 0; i < liFldSize; i++) {
	                lCmdField = lvCmdField[i];
	                liFldType = lCmdField.getFieldType();
	                liFldLen = lCmdField.getFieldLen();
	                byte[] lbReadBuf = new byte[liFldLen];
                    lbReadBuf = MessageFormatDeal.subByte(_byMessageBody, 
                			liByteIndex, liFldLen);
                    // The offset advances by the declared length whatever the slice returned,
                    // which keeps later fields aligned to the definition.
                    liByteIndex = liByteIndex + liFldLen;
                    if(lbReadBuf == null){
                    	throw new MessageBodyException("读包体错误: 包体字段结构错误。");
                    }
	                if (liFldType == Parameter._iCommFieldTypeOfInt) {// 数字类型
	                    lsFldInfoAry[i] = Integer.toString(MessageFormatDeal.byteToint(lbReadBuf, liFldLen));
	                } else if (liFldType == Parameter._iCommFieldTypeOfString) {// 字符类型
	                	lsFldInfoAry[i] = new String(lbReadBuf);
	                	lsFldInfoAry[i] = (new String(lbReadBuf, _sSocketPEncodingFormat)).trim();
	                }
	            }
	            _sMessageInfo = formatSplitedString( lsFldInfoAry,liFldSize,_sSplit );
			}else{
				_sMessageInfo = "";
			}
        } catch ( NullPointerException e1) {
        	throw new MessageBodyException( "formatInstructInfo: " + e1);
        } catch ( UnsupportedEncodingException e2) {
        	throw new MessageBodyException( "formatInstructInfo: " + e2);
        } catch ( IndexOutOfBoundsException e2) {
        	throw new MessageBodyException( "formatInstructInfo: " + e2);
        }
    }
    
	/*
	 * 字符串格式化 
	 */
	private String formatSplitedString( String[] aStrAry,int aAryLen,
	        						String asSplit ) throws IndexOutOfBoundsException {

		// Joins the first aAryLen entries with asSplit and returns "" for a null array or
		// separator. An aAryLen larger than the array raises an index error, which is rethrown
		// with a prefix and turned into MessageBodyException by the callers.
		StringBuffer lsb= new StringBuffer();
		if( aStrAry==null || asSplit==null )	return "";

        try{
		    for (int i = 0; i < aAryLen; i++) {
		        lsb.append(aStrAry[i]);
		        if ( i!=aAryLen-1 ) lsb.append(asSplit);
		    }
        }catch (IndexOutOfBoundsException e) {
            throw new IndexOutOfBoundsException( "formatSplitedString: "+ e );
        }
		return lsb.toString();
	}

	/**
	 * Called by the constructors; being protected and non-final, a subclass override changes the
	 * charset that every constructor path uses.
	 */
	protected void InitSysEncodingFormat() {
		_sEncodingFormat = Parameter._sEncodingFormat;
	}
	protected void InitSocketPEncodingFormat() {
		_sSocketPEncodingFormat = Parameter._sSocketPEncodingFormat;
	}

	/**
	 * 消息信息内容的set方法
	 * 用于修改消息内容
	 */
	public void setMessageInfo(String messageInfo) {
		// Only the string is replaced; later calls to getBybyte, the hash methods and checkByMD5
		// work from this new value.
		_sMessageInfo = messageInfo;
	}
	/**
	 * 获取字段分割符
	 */
	public String getSplit(){
		// Always "|" in practice, because every constructor sets it and nothing else assigns it.
		return this._sSplit;
	}
}
