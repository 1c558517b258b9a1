/*
 * Describes one message command: identifier, name, type (business request, business response or
 * status response), header values such as argument count, length and transfer, response and user
 * flags, and the CommandField entries making up its body. Body fields keep insertion order through
 * a LinkedHashSet, and addCommandField ignores null. The Integer setters for flags and argument
 * count skip null, so a missing value leaves the earlier or default zero in place. It also carries
 * the identifiers of the matching response and error commands.
 */
package eet.evar.net.messagepkg;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 消息的命令结构
 */

public class CommandStruct implements Serializable {

	public static final int TYPE_BUSI_REQ = 0;
	/**
	 * 消息的业务响应
	 */
	public static final int TYPE_RESP = 1;
	/**
	 * 消息的状态响应
	 */
	public static final int TYPE_STATUS = 2;

	private String commandID = "";

	private String commandName = "";
	
	private int commandType = TYPE_BUSI_REQ;
	
	private int servicePoint;

	private int argNums = 0;

	private int transFlag = 0;

	private int respFlag = 0;

	private int userFlag = 0;

	private int commandVersion = 0;

	/**
	 * Held as an Integer, so setCommandLen(null) can leave it null, and toString then prints
	 * "null" in that slot.
	 */
	private Integer commandLen = new Integer(0);

	private String commandDesc = "";

	/**
	 * Insertion order is kept so the body fields come back in the order they were added; a field
	 * equal to one already present is not added again.
	 */
	private Set<CommandField> commandFields = new LinkedHashSet<CommandField>();

	private String respCommandId = "";

	private String errorCommandId = "";

	public CommandStruct() {
	}

	/**
	 * @param asCommandID
	 *            当前 commandID
	 * @param aiCommandArgs
	 *            包头参数个数
	 * @param aiCommandLen
	 *            命令长度
	 * @param aiTransFlag
	 *            传输标志
	 * @param aiRespFlag
	 *            响应标志
	 * @param aiUserFlag
	 *            用户标志
	 */
	public CommandStruct(String asCommandID, int aiCommandArgs,
			int aiCommandLen, int aiTransFlag, int aiRespFlag, int aiUserFlag) {
		commandID = asCommandID;
		argNums = aiCommandArgs;
		// The int argument is autoboxed into the Integer field.
		commandLen = aiCommandLen;
		transFlag = aiTransFlag;
		respFlag = aiRespFlag;
		userFlag = aiUserFlag;
	}

	/**
	 * 获得消息 ID
	 */
	public String getId() {
		return commandID;
	}

	public void setId(String commandId) {
		this.commandID = commandId;
	}

	/**
	 * 获得消息 ID
	 */
	public String getCommandID() {
		return commandID;
	}

	public void setCommandLen(Integer commandLen) {
		this.commandLen = commandLen;
	}

	/*
	 * 获得命令长度
	 */
	public Integer getCommandLen() {
		return commandLen;
	}

	/**
	 * 获得消息报文头中的参数个数
	 */
	public int getCommandArgs() {
		return argNums;
	}

	public Set<CommandField> getCommandFields() {
		return commandFields;
	}

	/**
	 * Returns the same value as getTransFlag.
	 */
	public int getTransFalg() {
		return transFlag;
	}

	public int getRespFlag() {
		return respFlag;
	}

	public int getUserFlag() {
		return userFlag;
	}

	/**
	 * 添加 commandField
	 * 
	 * @param aCommandField
	 *            要添加的 CommandField
	 */
	public void addCommandField(CommandField aCommandField) {
		if (aCommandField != null) {
			commandFields.add(aCommandField);
		}
	}

	/**
	 * 获得参数为待补充报文 不作检验
	 * 
	 * @param split
	 *            分割符，用来分割 CommandStuct 中 CommandField 的默认值
	 */
	public String getNotPaddedMsgInfo(String split) {
		// Builds one empty slot per body field joined by split: three fields with "|" give "||",
		// and no fields give an empty string.
		StringBuffer notPaddedMsgInfo = new StringBuffer();
		for (int i = 0; i < commandFields.size(); i++) {
			notPaddedMsgInfo.append("");
			// The separator goes only between entries, never after the last one.
			if (i < commandFields.size() - 1) {
				notPaddedMsgInfo.append(split);
			}
		}
		return notPaddedMsgInfo.toString();
	}

	/**
	 * 获得交易信息 toString
	 */
	public String toString() {
		// Pipe-separated header summary: identifier A with 2 arguments, length 40 and flags 0, 1,
		// 0 gives "A|2|40|0|1|0".
		return commandID + "|" + argNums + "|" + commandLen + "|" + transFlag
				+ "|" + respFlag + "|" + userFlag;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public int getServicePoint() {
		return servicePoint;
	}

	public void setServicePoint(int servicePoint) {
		this.servicePoint = servicePoint;
	}

	public int getArgNums() {
		return argNums;
	}

	public void setArgNums(Integer argNums) {
		// Null is skipped rather than unboxed, keeping the earlier value.
		if (argNums != null)
			this.argNums = argNums;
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

	public void setCommandVersion(int commandVersion) {
		this.commandVersion = commandVersion;
	}

	public int getTransFlag() {
		return transFlag;
	}

	public void setTransFlag(Integer transFlag) {
		if (transFlag != null)
			this.transFlag = transFlag;
	}

	public void setCommandFields(Set<CommandField> commandFields) {
		// Stores the given set itself, so its ordering and any later changes the caller makes to
		// it apply here.
		this.commandFields = commandFields;
	}

	public void setRespFlag(Integer respFlag) {
		if (respFlag != null)
			this.respFlag = respFlag;
	}

	public void setUserFlag(Integer userFlag) {
		if (userFlag != null)
			this.userFlag = userFlag;
	}

	public String getCommandDesc() {
		return commandDesc;
	}

	public void setCommandDesc(String commandDesc) {
		this.commandDesc = commandDesc;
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
}
