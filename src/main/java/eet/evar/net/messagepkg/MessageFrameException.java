/*
 * Exception for a malformed message frame, built on ExceptionProto; each of its three constructors
 * runs the superclass constructor and then sets _iLogLevel to the warning level.
 */
package eet.evar.net.messagepkg;

import eet.evar.base.ExceptionProto;

/**
 * 消息帧格式异常类
 * */
public class MessageFrameException extends ExceptionProto {

	/**
	 * 缺省的构造函数
	 * */
	public MessageFrameException(){
		_iLogLevel = ExceptionProto._iWarningLevel;
	}
	
	/**
	 * 构造函数
	 * @param aSErrInfo -- 异常信息
	 * */
	public MessageFrameException(String aSErrInfo){
		super(aSErrInfo);
		_iLogLevel = ExceptionProto._iWarningLevel;
	}
	
	/**
	 * 构造函数
	 * @param aEThrowable -- 异常
	 * */
	public MessageFrameException(Exception aEThrowable){
		// The cause object itself is handed to the superclass, unlike MessageHeadException and
		// EMTISocketException, which pass on only its toString text.
		super(aEThrowable);
		_iLogLevel = ExceptionProto._iWarningLevel;
	}	
}
