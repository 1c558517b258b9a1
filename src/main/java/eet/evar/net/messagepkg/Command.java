/*
 * Holds one network message command: its identity (ID, sequence, item flag, service and cable
 * numbers), status values, configuration flags, and two ordered lists of field values, a header
 * list and a body list. The static factory methods each pick an item flag and call the main
 * constructor. That constructor splits a '|'-separated info string into body fields;
 * createDefaultCommand instead builds that string from a configured struct. Callers then read or
 * replace body fields by index or field ID, and getCommandInfo joins them back with '|'. Static
 * helpers derive response IDs from request IDs and convert hex message IDs between text and
 * numbers.
 */
package eet.evar.net.messagepkg;

import eet.evar.StringDeal;
import eet.evar.net.Parameter;

import java.io.Serializable;
import java.util.Set;
import java.util.Vector;

public class Command implements Serializable{

	public Command() 
	{

	}
	
	/**
	 * 构造方法
	 * @param CommandItem
	 * @param aiCommSeq
	 * @param asCommId
	 * @param asCommInfo
	 * @param asServiceID
	 * @param aiCableID
	 */
	public Command(int CommandItem, int aiCommSeq, String asCommId, String asCommInfo, String asServiceID, int aiCableID)
    {

        _iCommandItem = CommandItem;
        _iCommandSeq = aiCommSeq;
        commandID = asCommId;
        // Every command built here starts in COMMAND_INIT_STATUS with a response status of 0,
        // whichever factory method created it.
        _iCommandStatus = COMMAND_INIT_STATUS;
        _sServiceID = asServiceID;
        _iCableID = aiCableID;
        _iCommandRespStatus = 0;
        // Field initializers run before this body, so commandFields is still null here and
        // setCommandInfo takes its positional branch, naming body fields "0", "1", "2" and so on.
        // A null info string leaves the body empty.
        if (asCommInfo != null) setCommandInfo(StringDeal.split(asCommInfo, _sFieldSpilit));
    }

	/**
	 * 以下+Command结尾的都是构建命令
	 */
	
	/**
	 * 构造登录命令
	 * @return
	 */
	public static Command LoginCommand (int aiCommSeq, String asCommId, String asCommInfo, String asServiceID)
	{
		// Login, logout and business requests always get cable ID 0, while the response and status
		// variants take the cable ID from the caller.
		return new Command(LOGIN_COMMAND_FLAG, aiCommSeq, asCommId, asCommInfo, asServiceID, 0);
	    
	}
	
	public static Command LogoutCommand (int aiCommSeq, String asCommId, String asCommInfo, String asServiceID)
	{
		return new Command(LOGOUT_COMMAND_FLAG, aiCommSeq, asCommId, asCommInfo, asServiceID, 0);   
	}
	
	public static Command BusiCommand (int aiCommSeq, String asCommId, String asCommInfo, String asServiceID)
	{
		return new Command(BUSI_COMMAND_FLAG, aiCommSeq, asCommId, asCommInfo, asServiceID, 0);   
	}
	
	public static Command BusiCommandResp (int aiCommSeq, String asCommId, String asCommInfo, String asServiceID,int aiCableID)
	{
		return new Command(BUSI_COMMAND_RESP_FLAG, aiCommSeq, asCommId, asCommInfo, asServiceID,aiCableID);
	}
	
	public static Command StatusCommand (int aiCommSeq, String asCommId, String asCommInfo, String asServiceID,int aiCableID)
	{
		return new Command(STATUS_COMMAND_FLAG, aiCommSeq, asCommId, asCommInfo, asServiceID,aiCableID);    
	}
	
	public static Command StatusCommandResp (int aiCommSeq, String asCommId, String asCommInfo, String asServiceID,int aiCableID)
	{
		return new Command(STATUS_COMMAND_RESP_FLAG, aiCommSeq, asCommId, asCommInfo, asServiceID,aiCableID);
	}

	public static Command buildFromJsonStr(String jsonStr) {
		Command cmd = null;
		
		return cmd;
	}
	
	public static Command buildFromXmlStr(String xmlStr) {
		Command cmd = null;
		
		return cmd;
	}
	
	public String getId() {
		return commandID;
	}

	public void setId(String commandId) {
		this.commandID = commandId;
	}

	public Set<CommandField> getCommandFields() {
		return commandFields;
	}

	public void setCommandFields(Set<CommandField> commandFields) {
		this.commandFields = commandFields;
	}

	public int getCommandLen() {
		return commandLen;
	}

	/**
	 * Like the other Integer setters, this ignores a null argument and keeps the previous value
	 * instead of unboxing it, which would throw NullPointerException.
	 */
	public void setCommandLen(Integer commandLen) {
		if (commandLen != null){
			this.commandLen = commandLen;
		}
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public int getCommandVersion() {
		return commandVersion;
	}

	public void setCommandVersion(Integer commandVersion) {
		if (commandVersion != null){
			this.commandVersion = commandVersion;
		}
	}

	public String getCommandDesc() {
		return commandDesc;
	}

	public void setCommandDesc(String commandDesc) {
		this.commandDesc = commandDesc;
	}

	public int getRespFlag() {
		return respFlag;
	}

	public void setRespFlag(Integer respFlag) {
		if (respFlag != null){
			this.respFlag = respFlag;
		}
	}

	public int getServicePoint() {
		return servicePoint;
	}

	public void setServicePoint(Integer servicePoint) {
		if (servicePoint != null){
			this.servicePoint = servicePoint;
		}
	}

	public int getTransFlag() {
		return transFlag;
	}

	public void setTransFlag(Integer transFlag) {
		if (transFlag != null){
			this.transFlag = transFlag;
		}
	}

	public int getUserFlag() {
		return userFlag;
	}

	public void setUserFlag(Integer userFlag) {
		if (userFlag != null){
			this.userFlag = userFlag;
		}
	}
	
	public void setCommandID(String commandID) {
		this.commandID = commandID;
	}
	
	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
	
	public int getRespStatus() {
		return _iCommandRespStatus;
	}

	public String[] getFields() {
		// Builds a new array in body order. Each value must be a String or null, otherwise the
		// cast throws ClassCastException.
		int size = commandInfo.size();
		String[] fields = new String[size];
		for (int i = 0; i < size; i++) {
			FieldValue fieldValue = commandInfo.get(i);
			fields[i] = (String) fieldValue.getValue();
		}
		return fields;
	}

	public String getField(int aiFldIndex) {
		// Out-of-range indexes and any failure while reading, such as a non-String value, give
		// null instead of an exception.
		if (aiFldIndex < 0 || aiFldIndex >= commandInfo.size()) {
			return null;
		}
		
		try {
			FieldValue fieldValue = commandInfo.get(aiFldIndex);
			return (String)fieldValue.getValue();
		}
		catch (Exception e) {
			return null;
		}
	}
	
	public void setCommandInfo(String[] cmdInfo) {
		// The body is cleared before the null check, so passing null empties an existing body.
		commandInfo.clear();
		if (cmdInfo == null) return;
		int size = cmdInfo.length;
		// With no configured field set, entries are named by their position. For example,
		// {"a","b"} gives IDs "0" and "1".
		if(commandFields == null) {
			for (int i = 0; i < size; i++) {
				FieldValue fieldValue = new SingleFieldValue();
				fieldValue.setFieldID(String.valueOf(i));
				fieldValue.setValue(cmdInfo[i]);
				commandInfo.add(fieldValue);
			}
			return;
		}

		// With a configured set, the array must have exactly one entry per configured field. On a
		// mismatch the method returns with the body left empty after the clear above.
		if (size != commandFields.size()) return;
		for (int i = 0; i < size; i++) {
			FieldValue fieldValue = null;
			// Field IDs follow the set's iteration order, so array entry i is paired with the i-th
			// element the set yields.
			CommandField cmdField = (CommandField)commandFields.toArray()[i];
			fieldValue = new SingleFieldValue();
			fieldValue.setFieldID(cmdField.getId().getFieldId());
			fieldValue.setValue(cmdInfo[i]);
			commandInfo.add(fieldValue);
		}
	}
	
	/**
	 * 函数名   : replaceField
	 * 函数描述   : 替换命令的某个位置的值
	 * 参数列表         : 
	 * @param aiFldIndex 命令某位置
	 * @param descValue 目标值
	 * @return String  备份之前的值
	 */
	public String replaceField(int aiFldIndex, String descValue)
	{
		// Returns the value that was replaced, or null for an out-of-range index. The initial ""
		// is always overwritten before it is returned.
		String oldValue = "";
		if ((aiFldIndex < 0)
				|| (commandInfo.size() <= aiFldIndex)) {
			return null;
		}
		FieldValue fieldValue = commandInfo
				.get(aiFldIndex);
		oldValue = (String) fieldValue.getValue();
		fieldValue.setValue(descValue);

		return oldValue;
	}
	
	/**
	 * Linear search that returns the first body entry whose ID equals fieldID, or null when none
	 * matches.
	 */
	public FieldValue getCommandInfo(String fieldID) {
		for (int i = 0; i < commandInfo.size(); i++) {
			FieldValue fieldValue = commandInfo.get(i);
			if (fieldValue.getFieldID().equals(fieldID)) {
				return fieldValue;
			}
		}
		return null;
	}

	public FieldValue getCommandInfo(int index) {
		if ((index < 0) || (index >= commandInfo.size())) {
			return null;
		}
		return commandInfo.get(index);
	}

	/**
	 * Returns the internal Vector itself, so callers that change it change this command's body.
	 */
	public Vector<FieldValue> getCommandInfos() {
		return commandInfo;
	}

	public boolean addCommandInfo(FieldValue fieldValue) {
		return commandInfo.add(fieldValue);
	}

	public boolean removeCommandInfo(FieldValue fieldValue) {
		return commandInfo.remove(fieldValue);
	}

	/**
	 * Matching uses FieldValue.equals. Only the first matching entry has its value overwritten;
	 * the passed object is not inserted, and false means nothing matched.
	 */
	public boolean replaceCommandInfo(FieldValue fieldValue) {
		for (int i = 0; i < commandInfo.size(); i++) {
			FieldValue infieldValue = commandInfo.get(i);
			if (infieldValue.equals(fieldValue)) {
				infieldValue.setValue(fieldValue.getValue());
				return true;
			}
		}
		return false;
	}

	/**
	 * The header lookups mirror the body lookups but search commandHeader, which the constructor
	 * never fills; entries arrive only through addCommandHeader or getCommandHeaders.
	 */
	public FieldValue getCommandHeader(String fieldID) {
		for (int i = 0; i < commandHeader.size(); i++) {
			FieldValue fieldValue = commandHeader.get(i);
			if (fieldValue.getFieldID().equals(fieldID)) {
				return fieldValue;
			}
		}
		return null;
	}

	public FieldValue getCommandHeader(int index) {
		if ((index < 0)|| (index >= commandHeader.size())) {
			return null;
		}
		return commandHeader.get(index);
	}

	public boolean replaceCommandHeader(FieldValue fieldValue) {
		for (int i = 0; i < commandHeader.size(); i++) {
			FieldValue infieldValue = commandHeader.get(i);
			if (infieldValue.equals(fieldValue)) {
				infieldValue.setValue(fieldValue.getValue());
				return true;
			}
		}
		return false;
	}
	
	public Vector<FieldValue> getCommandHeaders() {
		return commandHeader;
	}

	public boolean addCommandHeader(FieldValue fieldValue) {
		return commandHeader.add(fieldValue);
	}

	public boolean removeCommandHeader(FieldValue fieldValue) {
		return commandHeader.remove(fieldValue);
	}
	
	public int getCommandItem() {
		return _iCommandItem;
	}

	public int getCommandSeq() {
		return _iCommandSeq;
	}

	public int getArgNums() {
		return argNums;
	}

	public int getCableID() {
		return _iCableID;
	}

	public String getCommandID() {
		return commandID;
	}

	/**
	 * Joins values with '|' and writes null values as empty text. For example, "a", null, "c"
	 * gives "a||c". An empty body gives null, not an empty string.
	 */
	public String getCommandInfo() {
		if (commandInfo.size() < 1)
			return null;
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < commandInfo.size(); i++) {
			FieldValue fieldValue = commandInfo.get(i);
			if (fieldValue.getValue() == null) {
				strbuf.append("");
			} else {
				strbuf.append(fieldValue.getValue());
			}
			if (i < commandInfo.size() - 1) {
				strbuf.append("|");
			}
		}
		return strbuf.toString();
	}

	public String getServiceID() {
		return _sServiceID;
	}

	public int getCommandStatus() {
		return _iCommandStatus;
	}
	
	public int getCommandType() {
		return commandType;
	}
	
	
	public void setCommandItem(int aiCommandItem) {
		_iCommandItem = aiCommandItem;
	}
	
	public void setRespStatus(int aiRespStatus)
	{
		_iCommandRespStatus = aiRespStatus;
	}
	
	public void setCommandStatus(int aiStatus)
	{
	    _iCommandStatus = aiStatus;
	}
	
	public void setArgNums(Integer aiArgNums)
    {
		if (aiArgNums != null){
			argNums = aiArgNums;
		}
	}	
	public void setServiceID(String asServiceID)
	{
	    // A null service ID is ignored, so the current value, "" by default, is kept.
	    if (asServiceID == null)
	    {
	        return;
	    }
	    _sServiceID = asServiceID;
	}
	
	public void setCableID(int aiCableID)
	{
		_iCableID = aiCableID;
	}

	public String getErrorCommandId() {
		return errorCommandId;
	}

	public void setErrorCommandId(String errorCommandId) {
		this.errorCommandId = errorCommandId;
	}

	public String getRespCommandId() {
		return respCommandId;
	}

	public void setRespCommandId(String respCommandId) {
		this.respCommandId = respCommandId;
	}
	
	/**
	 * Two commands are equal when their sequence numbers match, whatever their IDs, fields or
	 * types.
	 */
	public boolean equals(Object obj){
		if(obj instanceof Command){
			if(this._iCommandSeq == ((Command)obj).getCommandSeq())
				return true;
		}
		return false;
	}
	/****************************************************/
	/**
	 * 函数名	: toJsonString
	 * 函数描述	: json格式
	 * 参数列表	: 
	 * @return
	 * String
	 */
	public String toJsonString() {
		
		String jsonStr = "";
		
		return jsonStr;
	}

	public String toXmlString() {
		String xmlStr = "";
		
		return xmlStr;
	}
	
	public String toString()
	{
	        // The MessageBody part comes from getCommandInfo, so an empty body prints as "null".
	        StringBuffer lsb = new StringBuffer();
	        lsb.append(this.getClass().getName());
	        lsb.append("[ServiceID=");
	        lsb.append(_sServiceID);
	        lsb.append(",");
	        lsb.append("Seq=");
	        lsb.append(_iCommandSeq);
	        lsb.append(",");
	        lsb.append("ID=");
	        lsb.append(commandID);
	        lsb.append(",");
	        lsb.append("ArgNums=");
	        lsb.append(argNums);
		    lsb.append(",");
		    lsb.append("CommandRespStatus=");
		    lsb.append(_iCommandRespStatus);
		    lsb.append(",");
		    lsb.append("CID=");
		    lsb.append(_iCableID);
		    lsb.append(",");
	        lsb.append("MessageBody=");
	        lsb.append(this.getCommandInfo());
	        lsb.append("]");
	        
	        return lsb.toString();
	 }
	
	/**
	 * 函数名	: createRespCommandID
	 * 函数描述	: 根据请求命令ID获得应答命令ID
	 * 参数列表	: 
	 * @param asCommandID
	 * @return
	 * String
	 */
	public static String createRespCommandID(String asCommandID) {
		// Null or empty input gives "". A leading "0x0" becomes "0x8", so "0x00000001" gives
		// "0x80000001". Otherwise a trailing "Request" becomes "Response", so "LoginRequest" gives
		// "LoginResponse". Any other ID also gives "".
		String lsRespCommandID = "";
		if (asCommandID == null || asCommandID.equals("")) {
			return lsRespCommandID;
		}
		if (asCommandID.startsWith("0x0")) {
			lsRespCommandID = asCommandID.replaceFirst("0x0", "0x8");
		} else if (asCommandID.endsWith("Request")) {
			lsRespCommandID = asCommandID.substring(0, asCommandID
					.lastIndexOf("Request"))
					+ "Response";
		}
		return lsRespCommandID;
	}
	
	/**
	 * 函数名	: createDefaultCommand
	 * 函数描述	: 创建指定ID的缺省命令
	 * 参数列表	: 
	 * @param asCommandID
	 * @return
	 * Command
	 */
	public static Command createDefaultCommand(ICommandStructConfig cmdStructConfig,
			String asCommandID) {
		Command lCommand = null;
		CommandStruct lCmdStr = null;
		CommandField lCmdField = null;
		String lsCmdInfo = "";

		// 获得命令结构
		lCmdStr = cmdStructConfig.getCommandStruct(asCommandID);
		// An ID with no configured struct gives null rather than a command.
		if (lCmdStr == null) {
			lCommand = null;
		} else {
			CommandField[] lvCmdFields = lCmdStr.getCommandFields().toArray(new CommandField[0]);
			for (int i = 0; i < lvCmdFields.length; i++) {
				lCmdField = lvCmdFields[i];
				// Integer fields get "0" and string fields get empty text, with one separator
				// between neighbours. For example, int, string, int gives "0", "", "0" joined by
				// Parameter._sCommandInfoSpilit.
				if (lCmdField.getFieldType() == Parameter._iCommFieldTypeOfInt) {
					lsCmdInfo = lsCmdInfo + "0";
				} else if (lCmdField.getFieldType() == Parameter._iCommFieldTypeOfString){
					lsCmdInfo = lsCmdInfo ;
				} else {
					// 暂不支持其它参数类型
					lsCmdInfo = lsCmdInfo ;
				}
				if (i != lvCmdFields.length - 1) {
					lsCmdInfo = lsCmdInfo + Parameter._sCommandInfoSpilit;
				}
			}
			// The struct's field list is not attached to the new command, so the constructor names
			// the body fields by position; sequence, item and cable are 0 and the service ID is
			// "".
			lCommand = new Command(0, 0, asCommandID,
					lsCmdInfo, "", 0);
		}

		return lCommand;
	}
	/**
	 * 函数名	: MsgIDToLong
	 * 函数描述	: 将"0x"开头的十六进制命令ID转换为数值
	 * 参数列表	: 
	 * @param asMsgID
	 * @return
	 * @throws NumberFormatException
	 * long
	 */
	public static long MsgIDToLong(String asMsgID) throws NumberFormatException {
		long liMsgID = 0;
		String lsMsgID = "";
		// Null or empty input gives 0 rather than an error.
		if (asMsgID == null || asMsgID.equals("")) {
			return liMsgID;
		}
		try {
			// The first two characters are dropped without checking that they are "0x". For
			// example, "0x000003E8" leaves "000003E8", which parses as 1000.
			lsMsgID = asMsgID.substring(2);
			liMsgID = Long.parseLong(lsMsgID, 16);
		} catch (NumberFormatException e) {
			// A parse failure is thrown again as NumberFormatException with a message that wraps
			// the original one.
			throw new NumberFormatException("MessageHead: MsgIDToInt: " + e);
		}
		return liMsgID;
	}
	
	public static String MsgIDToStr(long aiMsgID) {
		String lsMsgIDR = "";
		String lsMsgID = "0x";
		int liLen1 = 0;
		int liLen2 = 0;
		try {
			// Keeps at most the last 8 hex digits, uppercases them and left-pads with zeros to
			// _iFldMsgIDLen characters, counting the "0x". For example, 1000 gives "3e8", then
			// "3E8"; the padding is 10 - 3 - 2 = 5, so the result is "0x000003E8". A negative
			// value such as -1 keeps "FFFFFFFF".
			lsMsgIDR = Long.toHexString(aiMsgID);
			if (lsMsgIDR.length() > 8) {
				lsMsgIDR = lsMsgIDR.substring(lsMsgIDR.length() - 8);
			}
			lsMsgIDR = lsMsgIDR.toUpperCase();
			liLen1 = lsMsgIDR.length();
			liLen2 = _iFldMsgIDLen - liLen1 - 2;
			for (int i = 0; i < liLen2; i++) {
				lsMsgID = lsMsgID + "0";
			}
			lsMsgID = lsMsgID + lsMsgIDR;
		} catch (Exception e) {
			// Any exception during formatting gives "" instead of propagating.
			return "";
		}
		return lsMsgID;
	}
	

	/**
	 * Defaults to "" so that getId and toString give an empty ID, not null, before any ID is set.
	 */
	protected String commandID = "";
	protected String commandName;
	protected int commandType = 0;
	protected int commandLen = 0;
	protected int servicePoint;
	protected String commandDesc;
	protected int argNums = 0;
	// 是否需要加密 1：需要 0：不需要
	protected int transFlag = 0;
	// 是否需要信息流水 1：需要 0：不需要
	protected int respFlag = 0;
	// 是否需要获取用户 1：需要 0：不需要
	protected int userFlag = 0;
	protected int commandVersion = 0;
	/**
	 * When null, setCommandInfo names body fields by position; when set, their IDs and the
	 * expected field count come from this set.
	 */
	protected Set<CommandField> commandFields = null;
	
	// 消息命令序号
	protected int _iCommandItem = 0;
	/**
	 * The sequence number is the only value equals compares.
	 */
	protected int _iCommandSeq = 0;
	protected Vector<FieldValue> commandHeader = new Vector<FieldValue>();
	/**
	 * The body list, in field order. The positional methods, the '|' joining and the split in the
	 * constructor all work on this list.
	 */
	protected Vector<FieldValue> commandInfo = new Vector<FieldValue>();
	// 命令状态
	protected int _iCommandStatus = 0;
	// 响应返回状态
	protected int _iCommandRespStatus = 0;
	protected String _sServiceID = "";
	/**
	 * Set by the constructor, which receives 0 from the login, logout and business request
	 * factories.
	 */
	protected int _iCableID = 0;
	//此命令的响应命令ID
	protected String respCommandId = "";
	//此命令的错误响应命令ID
	protected String errorCommandId = "";
	
	// 命令是否需要检查session，默认为0
	// 0为不需要、1为需要
	protected int needCheckSession = 0;	
	
	public int getNeedCheckSession() {
		return needCheckSession;
	}

	public void setNeedCheckSession(int needCheckSession) {
		this.needCheckSession = needCheckSession;
	}

	// 定义登录命令

	public static final int LOGIN_COMMAND_FLAG = 0x000003E8;

	// 定义登录命令响应

	public static final int LOGIN_COMMAND_RESP_FLAG = 0x000003E9;

	// 定义注销命令

	public static final int LOGOUT_COMMAND_FLAG = 0x000003EA;

	// 定义注销响应命令

	public static final int LOGOUT_COMMAND_RESP_FLAG = 0x000003EB;

	// 定义状态命令

	public static final int STATUS_COMMAND_FLAG = 0x000003EC;

	// 定义状态命令响应

	public static final int STATUS_COMMAND_RESP_FLAG = 0x000003ED;

	// 定义业务命令

	public static final int BUSI_COMMAND_FLAG = 0x000003EE;

	// 定义业务命令响应

	public static final int BUSI_COMMAND_RESP_FLAG = 0x000003EF;

	// 错误命令标识符，无法确定命令响应类型

	public static final int INVALID_COMMAND_RESP = 0x000007D0;

	// 命令状态

	// 初始化命令，接收进系统

	public static final int COMMAND_INIT_STATUS = 0;

	// 定义命令信息每个字段之间的分隔符
	
	public static final String _sFieldSpilit = "|";
	
	// 命令序号的长度
	public static final int _iFldMsgIDLen = 10;
}
