/*
 * Builds the socket active-connection request instruction: each instance() call returns a new
 * object holding a sequence number from SerialNumber, the request command ID from Parameter, and
 * _iCID set to zero.
 */
package eet.evar.net.socket;

import eet.evar.net.Parameter;
import eet.evar.net.messagepkg.Instruct;
import eet.evar.tool.SerialNumber;

/**
 * socket主动连接请求指令
 * */
class SocketActiveInstruct  extends Instruct{


	/**
	 * 缺省的构造函数, 指令序列号由Serial生成
	 * */
	protected SocketActiveInstruct(){

		// The sequence number is fetched again on each construction rather than passed in by the
		// caller.
		_iCommandSeq = SerialNumber.getSerialNumber();
		_sCommandID = Parameter._sSocketActiveCommID;
		_iCID = 0;
	}
	
	/**
	 * 实例工厂，每次生成新的指令
	 * @return 主动连接请求指令
	 */
	public synchronized static SocketActiveInstruct  instance(){
     	   	return new SocketActiveInstruct();         
    	}
}
