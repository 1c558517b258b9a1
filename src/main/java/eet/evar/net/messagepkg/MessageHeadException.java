/*
 * Exception for a bad message header; every constructor sets _iLogLevel to the warning level after
 * the superclass constructor runs.
 */
package eet.evar.net.messagepkg;

import eet.evar.base.ExceptionProto;

/**
 * 消息头异常定义
 * */
public class MessageHeadException extends ExceptionProto {


	/**
	 * 缺省的构造函数
	 * */
	public MessageHeadException(){
		_iLogLevel = ExceptionProto._iWarningLevel;
	}
	
	/**
	 * 构造函数
	 * @param aSErrInfo -- 出错信息
	 * */
	public MessageHeadException(String aSErrInfo){
		super(aSErrInfo);
		_iLogLevel = ExceptionProto._iWarningLevel;
	}


	/**
	 * 构造函数
	 * @param aEThrowable -- 异常
	 * */
        public MessageHeadException(Exception aEThrowable){

         	// Only the cause's toString text reaches the superclass, so the cause object is not
         	// kept; a null argument throws NullPointerException here.
         	super(aEThrowable.toString());
         	_iLogLevel = ExceptionProto._iWarningLevel;
        }
}
