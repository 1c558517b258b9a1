/*
 * Carries one command: its sequence number, ID, service ID, detail text, channel ID, response
 * flags and a processing status taken from the static status codes. Instances are built in one of
 * two ways. The four-value constructor starts the status at the init code. The copy constructor
 * copies another instance field by field. Callers set the status with setCommandStatus and record
 * each retry with addRedoNum, then ask doCommandRedo whether another attempt fits under the limit
 * taken from Parameter.
 */
package eet.evar.net.messagepkg;

import eet.evar.net.Parameter;

/** 
 * 功 能 : 命令包的基类。
 */


public class Instruct {

	public Instruct() {
		super();
	}
	
	
	/**
	 * Fields not passed here keep their declared default of zero: argument count, type, CID,
	 * server response flag and retry count. The retry limit keeps the value read from Parameter
	 * when the object was created.
	 */
	public Instruct(int aiCommSeq, String asCommId, String asServiceID, String asCommInfo) {
		
		_iCommandSeq            = aiCommSeq;
		_sCommandID             = asCommId;
		_sCommandInfo           = asCommInfo;
		_iCommandStatus         = _CmdInitStatus;
		_sServiceID             = asServiceID;
		_iMessageRespStatus     = 0;
	}

	
	/**
	 * 
	 * @param instance a Instruct instance
	 */
	public Instruct(Instruct instance) {
		
		// Every field is copied, including the retry count and the limit, so the copy goes on with
		// the source's remaining retry budget instead of starting again from zero.
		_iCommandSeq            = instance._iCommandSeq;
		_sCommandID             = instance._sCommandID;
		_sCommandInfo           = instance._sCommandInfo;
		_iCommandStatus         = instance._iCommandStatus;
		_iServerRespFlag        = instance._iServerRespFlag;
		_iMessageRespStatus     = instance.getRespStatus();
		_sServiceID             = instance._sServiceID;
		_iArgNums               = instance._iArgNums;
		_iCommandType           = instance._iCommandType;
		_iCID                   = instance._iCID;
		_iCommandReDoNums       = instance._iCommandReDoNums;
		_iMaxCommRedoNums       = instance._iMaxCommRedoNums;
		
	}
	
	
	/**
	 * 获得本消息的命令序列号，不是消息的序列号。
	 * 
	 * @return
	 */
	public int getCommandSeq() {
		
		return _iCommandSeq;
	}
	
	
	/**
	 * 获得命令的参数个数。
	 * 
	 * @return
	 */
	public int getArgNums() {
		
		return _iArgNums;
	}
	
	
	/**
	 * 获得命令ID。
	 * 
	 * @return
	 */
	public String getCommandID() {
		
		return _sCommandID;
	}
	
	
	/**
	 * 获得命令的详细内容。
	 * 
	 * @return
	 */
	public String getCommandInfo() {
		
		return _sCommandInfo;
	}
	
	
	/**
	 * 获得命令的服务ID。
	 * 
	 * @return
	 */
	public String getServiceID() {
		
		return _sServiceID;
	}
	
	
	/**
	 * 获得命令的状态。
	 * 
	 * @return
	 */
	public int getCommandStatus() {
		
		return _iCommandStatus;
	}
	
	public int getCommandType() {
		return _iCommandType;
	}

	
	/**
	 * 获得命令的重复执行次数；
	 * 
	 * @return
	 */
	public int getCommandRedoNum() {
		
		return _iCommandReDoNums;
	}
	
	
	/**
	 * 表示服务端是否需要对本命令进行回应，取值有： <br>
	 * 0   网络通迅过程中交换，可以由发送方或接受方向响应；<br>
	 * 1   必须由对方给出响应；<br>
	 * 2   为空方不用回应；<br>
	 * 
	 * 缺省为0；
	 * 
	 * @return
	 */
	public int getServerRespFlag() {
		
		return _iServerRespFlag;
	}
	
	
	/**
	 * 通信终端的工作通道标识SocketChannel。
	 * 
	 * @return
	 */
	public int getCID() {
		
		return _iCID;
	}
	
	
	/**
	 * 本消息的处理结果回应状态，取值有: <br>
	 * 
	 * Instruct _CmdDoneStatus   / _CmdOverStatus <br>
	 * Instruct _CmdRespStatus <br>
	 * 0 <br>
	 * 
	 * @return
	 */
	public int getRespStatus() {
		
		return _iMessageRespStatus;
	}
	
	
	/**
	 * 设置本命令的执行结果状态。
	 * 
	 * @param aiStatus
	 */
	public void setCommandStatus(int aiStatus) {
		
		_iCommandStatus = aiStatus;
	}
	
	
	/**
	 * 设置执行的最大记录次数。
	 * 
	 * @param aiMaxRedoNums
	 */
	public void setMaxCommandRedoNums(int aiMaxRedoNums) {
		
		_iMaxCommRedoNums = aiMaxRedoNums;
	}
	
	
	/**
	 * 设置命令参数个数。
	 * 
	 * @param aiArgNums
	 */
	public void setArgNums(int aiArgNums) {
		
		_iArgNums = aiArgNums;
	}
	
	
	/**
	 * 设置一参数标识服务端是否需要对本命令进行回应，取值范围为: <br>
	 * 0   网络通迅过程中交换，可以由发送方或接受方向响应；<br>
	 * 1   必须由对方给出响应；<br>
	 * 2   为空方不用回应；<br>
	 * 
	 * @param aiFlag
	 */
	public void setServerRespFlag(int aiFlag) {
		
		_iServerRespFlag = aiFlag;
	}
	
	
	/**
	 * 设置命令的服务ID。
	 * 
	 * @param asServiceID
	 */
	public void setServiceID(String asServiceID) {
		
		// A null argument is ignored and the previous service ID stays in place.
		if (asServiceID == null) {
			return;
		}
		
		_sServiceID = asServiceID;
	}
	
	
	/**
	 * 通信终端的工作通道标识SocketChannel。
	 * 
	 * @param aCID
	 */
	public void setCID(int aCID) {
		
		_iCID = aCID;
	}
	
	
	/**
	 * 本命令的处理完成后的回应状态。
	 * 
	 * @param aiRespStatus
	 */
	public void setRespStatus(int aiRespStatus) {
		
		_iMessageRespStatus = aiRespStatus;
	}
	
	
	/**
	 * 将Command的执行记次累计一次。
	 */
	public void addRedoNum() {
		
		// Only this call advances the retry count; doCommandRedo reads the count but never changes
		// it, so callers must call this once per attempt.
		_iCommandReDoNums ++;
	}
	
	
	/**
	 * 取回Command的再次执行标志。
	 * 
	 * @return
	 */
	public boolean doCommandRedo() {
		
		// Another attempt is allowed while the count is below the limit. With a limit of 3, counts
		// 0, 1 and 2 give true; after the third addRedoNum the count is 3 and the result is false.
		// A limit of 0 or less never allows a redo.
		if (_iCommandReDoNums >= _iMaxCommRedoNums) {
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		
		// Only the sequence number is compared, so two commands with different IDs or services but
		// the same sequence are equal, and a subclass instance can equal a base instance.
		if (obj instanceof Instruct && _iCommandSeq == ((Instruct)obj).getCommandSeq()) {
			return true;
		}
		
		return false;
	}
	
	
	@Override
	public String toString() {
		
		// The capacity of 150 only sizes the buffer at the start; longer detail text makes it
		// grow. Type, retry counts, response flag and response status are left out of the output.
		StringBuffer lsb = new StringBuffer(150);
		lsb.append(this.getClass().getName()).append("[");
		lsb.append("ServiceID=").append(_sServiceID).append(",");
		lsb.append("CommandSeq=").append(_iCommandSeq).append(",");
		lsb.append("CommandID=").append(_sCommandID).append(",");
		lsb.append("ArgNums=").append(_iArgNums).append(",");
		lsb.append("CommandStatus=").append(_iCommandStatus).append(",");
		lsb.append("CID=").append(_iCID).append(",");
		lsb.append("CommandInfo=").append(_sCommandInfo).append("]");
		
		return lsb.toString();
	}

	/**
	 * 与其它消息的可序列化成员有区，本消息中的成员不能序列化。
	 */
	protected int    _iCommandSeq            = 0;  //命令序列号
	protected int    _iCommandType           = 0;  //命令类型
	protected int    _iCommandStatus         = 0;  //执行状态， 缺省是 _CmdInitStatus
	protected int    _iArgNums               = 0;  //命令的参数个数
	protected int    _iCommandReDoNums       = 0;  //命令的重复执行记录
	/**
	 * This initializer reads Parameter once per new instance; the copy constructor then overwrites
	 * it with the source's limit, and setMaxCommandRedoNums can replace it later.
	 */
	protected int    _iMaxCommRedoNums       = Parameter._iMaxCommandRedoNums; //最大尝试次数；
	
	protected String _sCommandID             = ""; //指令ID（管理员组定义）
	protected String _sCommandInfo           = ""; //命令的详细内容（XML格式）
	protected String _sServiceID             = ""; //本命令所由属的服务ID
	
	protected int    _iCID                   = 0;  //通信连接标识
	protected int    _iServerRespFlag        = 0;  //表示服务端是否需要对本命令进行回应;
	                                                           //0   网络通迅过程中交换，可以由发送方或接受方向响应；
	                                                           //1   必须由对方给出响应；
	                                                           //2   为空方不用回应；
	protected int    _iMessageRespStatus     = 0;  //对本命令的回复要求的结果状态：
	                                                           //Instruct _CmdDoneStatus / _CmdOverStatus
	                                                           //Instruct _CmdRespStatus
	                                                           //0
	
	/**
	 * 命令的执行状态。
	 */
	public static int    _CmdInitStatus  = 0;  //等待处理
	/**
	 * The codes run from 0 for waiting to 5 for fully handled; setCommandStatus stores any int
	 * without checking it against these codes or their order.
	 */
	public static int    _CmdDoStatus    = 1;  //处理中
	public static int    _CmdRespStatus  = 2;  //等待响应
	public static int    _CmdRcvStatus   = 3;  //接收状态的响应处理
	public static int    _CmdDoneStatus  = 4;  //执行成功有正常的状态回应
	public static int    _CmdOverStatus  = 5;  //执行成功后也完成了业务处理
	
}
