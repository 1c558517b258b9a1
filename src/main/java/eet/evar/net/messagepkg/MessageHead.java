package eet.evar.net.messagepkg;

/**
 * 消息头类定义
 * 消息头长度为20<br>
 * */
public class MessageHead{

	private int _iMessageType = 0;                //消息类型
	private long _lMessageID = 0;           //消息标识ID，序列号
	private int _iMessageSeq = 0;                 //消息的序列号
	private int _iMessageStatus = 0;              //消息状态
	private int _iMessageLength = 0;              //指令长度
	private int _iCID = 0;                        //接入客户ID
	private String _sMessageID = "";
	private String _sServideID = "";
	
        /**
         * The binary header built by getBybyte is five 4-byte fields, so it always comes to 20
         * bytes: length, ID, sequence, status and customer ID, in that order.
         */
        public static final int _iMsgHeadLen = 20;             //消息头长度
        /**
         * Width of the text ID including the "0x" prefix: two prefix characters plus eight hex
         * digits.
         */
        public static final int _iFldMsgIDLen = 10;         //消息ID字段长度
	/**
	 * 	构造函数，用于发送消息体时生成MessageHead，回复的message id需填成和请求的MessageHead一样
	 * 	@param aiMsgType -- 消息类型
	 * 	@param	asMsgID -- 消息ID
	 * 	@param	aiMsgSeq -- 消息序列号	
	 * 	@param	aiMsgStatus -- 消息状态
	 * 	@param	aiCID -- 客户ID
	 * 	@param	aiMsgLen -- 消息长度
	 * 	@throws MessageHeadException
	 * */
	public MessageHead(int aiMsgType, String asMsgID, int aiMsgSeq, int aiMsgStatus, int aiCID, int aiMsgLen) throws MessageHeadException{

		_iMessageType = aiMsgType;
		_iMessageSeq = aiMsgSeq;
		_iMessageStatus = aiMsgStatus;
		_iCID = aiCID;
		_iMessageLength = aiMsgLen;
		try{
	        	// _sMessageID is set only after parsing succeeds; a bad ID ends construction with
	        	// MessageHeadException.
	        	_lMessageID = MsgIDToLong(asMsgID);
	        	_sMessageID = asMsgID;
		}catch (NumberFormatException eE){
			throw new MessageHeadException(eE);
		}
	}
	
	/**
	 * 	构造函数，主要用于接收消息体时转化为内部格式，回复的message id需填成和请求的MessageHead一样
	 * 	@param aiMsgType -- 消息类型
	 * 	@param	alMsgID -- 消息ID
	 * 	@param	aiMsgSeq -- 消息序列号	
	 * 	@param	aiMsgStatus -- 消息状态
	 * 	@param	aiCID -- 客户ID
	 * 	@param	aiMsgLen -- 消息长度
	 * 	@throws MessageHeadException
	 * */
	public MessageHead(int aiMsgType, long alMsgID, int aiMsgSeq, int aiMsgStatus, int aiCID, int aiMsgLen) throws MessageHeadException{

		_iMessageType = aiMsgType;
		_lMessageID = alMsgID;
		// The text ID is derived from the number, so only the low 32 bits show up in it.
		_sMessageID = MsgIDToStr(alMsgID);
		_iMessageSeq = aiMsgSeq;
		_iMessageStatus = aiMsgStatus;
		_iCID = aiCID;
		_iMessageLength = aiMsgLen;
	}
	
	/**
	 * 缺省的构造函数
	 * */
	public MessageHead(){
	}

	/**
	 * 将"0x"开头的十六进制字符串消息ID转为长整型，空串返回0
	 * @param asMsgID -- 消息ID
	 * @return 长整型的消息ID
	 * */
	public static long MsgIDToLong(String asMsgID) throws NumberFormatException{
		
		String lsMsgID = "";
		// Null or empty gives 0 without error.
		if (asMsgID == null || asMsgID.equals(""))
	           return 0;	
		try{
			// The first two characters are dropped without checking that they are "0x". Example:
			// "0x0000001A" gives 26.
			lsMsgID = asMsgID.substring(2);
			return   Long.parseLong(lsMsgID, 16);
		}catch(NumberFormatException eE){
	        throw new NumberFormatException("MessageHead: MsgIDToInt: " + eE); 
		}
		
	}

	/**
	 * 将消息ID转为字符串，返回对应字符串的消息ID
	 * @param alMsgID -- 消息ID
	 * @return 返回对应字符串的消息ID
	 * */
	public static String MsgIDToStr(long alMsgID){
		
	    String lsMsgIDR = "";
            String lsMsgID = "0x";
            int liLen1 = 0;
            int liLen2 = 0;
            try{
	        lsMsgIDR = Long.toHexString(alMsgID);
		// Only the last 8 hex digits are kept, e.g. -1 gives "0xFFFFFFFF", so an ID above 32 bits
		// comes back different through MsgIDToLong.
		if (lsMsgIDR.length()>8){	
		    lsMsgIDR = lsMsgIDR.substring(lsMsgIDR.length() - 8);
		}
		lsMsgIDR=lsMsgIDR.toUpperCase();
                liLen1 = lsMsgIDR.length();
                // Zero padding up to 10 characters in all. Example: 26 gives "1A", 10 - 2 - 2 = 6
                // zeros, so "0x0000001A".
                liLen2 = _iFldMsgIDLen - liLen1 - 2;
	        for (int i = 0; i < liLen2; i++)
         	    lsMsgID = lsMsgID + "0";
	        lsMsgID = lsMsgID + lsMsgIDR;
	    }catch (Exception e){
	       lsMsgID = "";
	    }
	    return lsMsgID;
	}
	/**
	 * 消息头的toString的实现方法
	 * @return 消息头的字符串
	 * */
	public String getByString(){
	
		// The first field is the total length, body length plus the 20-byte header; a 100-byte
		// body shows 120.
		return Integer.toString(_iMessageLength+MessageHead.
					_iMsgHeadLen) + "|" +
				_sMessageID + "|" +
				_iMessageSeq + "|" +
				_iMessageStatus + "|" +
				_iCID ;
				
	}
	
	/**
	 * 获取生成二进制消息头的方法
	 * @return 二进制消息头
	 * @throws MessageHeadException
	 * */
	public byte[] getBybyte() throws MessageHeadException{

		byte[] lbtMsgHead = new byte[MessageHead._iMsgHeadLen];

		try{
			// The length written is body plus header, the same as in getByString.
			lbtMsgHead = MessageFormatDeal.byteTobyte(lbtMsgHead, 
						MessageFormatDeal.intTobyte(_iMessageLength
						+ MessageHead._iMsgHeadLen, 4),1);

			// The ID fills a 4-byte slot like the other fields; each field offset is 4 past the
			// one before.
			lbtMsgHead = MessageFormatDeal.byteTobyte(lbtMsgHead, 
						MessageFormatDeal.longTobyte(_lMessageID, 4), 5);
								
			lbtMsgHead = MessageFormatDeal.byteTobyte(lbtMsgHead,
						MessageFormatDeal.intTobyte(_iMessageSeq, 4), 9);

			lbtMsgHead = MessageFormatDeal.byteTobyte(lbtMsgHead, 
						MessageFormatDeal.intTobyte(_iMessageStatus, 4), 13);								
			lbtMsgHead = MessageFormatDeal.byteTobyte(lbtMsgHead, 
						MessageFormatDeal.intTobyte(_iCID, 4), 17);
			return lbtMsgHead;
		}catch(Exception e){
			throw new MessageHeadException(e);
		}
	}

	

	/**
	 * 当前消息的序列号
	 * @return the messageSeq
	 */
	public int getMessageSeq() {
	    return _iMessageSeq;
	}

	/**
	 * 设置当前服务的序列号
	 * @param messageSeq the messageSeq to set
	 */
	public void setMessageSeq(int messageSeq) {
	    this._iMessageSeq = messageSeq;
	}

	/**
	 * @return the messageIdStr
	 */
	public String getMessageIDStr() {
	
		return _sMessageID;
	}

	/**
	 * @param messageIdStr the messageIdStr to set
	 */
	public void setMessageIDStr(String messageIdStr) {
	
		this._sMessageID = messageIdStr;
		try{
			// The text is kept as given even when it does not parse; the number then falls back to
			// 0, so the two forms can disagree.
			this._lMessageID = MsgIDToLong(messageIdStr);
		}catch (NumberFormatException eE){
			this._lMessageID = 0;	//not a "0x" id
		}
	}

	/**
	 * @return the messageID
	 */
	public long getMessageID() {
	
		return _lMessageID;
	}

	/**
	 * @param  messageID the messageID to set
	 */
	public void setMessageID(long messageID) {
	
		this._lMessageID = messageID;
		// Keeps the text form in step with the number.
		this._sMessageID = MsgIDToStr(messageID);
	}

	/**
	 * 客户ID
	 * @return the _iCID
	 */
	public int getCID() {
	    return _iCID;
	}

	/**
	 * 设置客户ID
	 * @param cid the _iCID to set
	 */
	public void setCID(int cid) {
	    this._iCID = cid;
	}

	/**
	 * 消息状态
	 * @return the _iMessageStatus
	 */
	public int getMessageStatus() {
	    return _iMessageStatus;
	}

	/**
	 * 设置消息状态
	 * @param messageStatus the _iMessageStatus to set
	 */
	public void setMessageStatus(int messageStatus) {
	    this._iMessageStatus = messageStatus;
	}
}
