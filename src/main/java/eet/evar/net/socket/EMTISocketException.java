/*
 * Socket exception whose constructors all set _iLogLevel to the error level, where the message
 * exceptions use the warning level.
 */
package eet.evar.net.socket;

import eet.evar.base.ExceptionProto;

/**
 * socket异常
 * */
public class EMTISocketException extends ExceptionProto{


	/**
	 * 缺省的构造函数
	 * */
	public EMTISocketException(){
		_iLogLevel = ExceptionProto._iErrorLevel;
	}
	
	/**
	 * 构造函数
	 * @param aSErrInfo -- 错误信息
	 * */
	public EMTISocketException(String aSErrInfo){
		super(aSErrInfo);
		_iLogLevel = ExceptionProto._iErrorLevel;
	}

	/**
	 * 构造函数
	 * @param aEThrowable -- 异常
	 * */
        public EMTISocketException(Exception aEThrowable){

         	// As in MessageHeadException, only the cause's text is passed on, and a null argument
         	// throws NullPointerException before the level is set.
         	super(aEThrowable.toString());
         	_iLogLevel = ExceptionProto._iErrorLevel;
        }
}
