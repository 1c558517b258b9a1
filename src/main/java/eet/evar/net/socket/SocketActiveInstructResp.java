/*
 * Builds the reply to a socket active-connection request from a caller-given sequence number and
 * the response command ID.
 */
package eet.evar.net.socket;

import eet.evar.net.Parameter;
import eet.evar.net.messagepkg.Instruct;

/**
 * socket链路主动连接返回指令
 * 
 * */
class SocketActiveInstructResp extends Instruct{


	/**
	 * 构造函数
	 * @param aiCommandSeq -- 当前服务的序列号
	 */
	public SocketActiveInstructResp(int aiCommandSeq){

		_iCommandSeq = aiCommandSeq;
		_sCommandID = Parameter._sSocketActiveRespCommID;
		// Status is fixed at 1 for every reply; _iCID is zero, as in the request.
		_iCommandStatus = 1;
		_iCID = 0;
	}
}
