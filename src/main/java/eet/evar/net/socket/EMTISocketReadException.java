/*
 * Socket read exception; each constructor sets _iLogLevel to the debug level once the superclass
 * constructor has run.
 */
package eet.evar.net.socket;

import eet.evar.base.ExceptionProto;

/**
 * SOCKET 读取异常
 * */
public class EMTISocketReadException extends ExceptionProto{


	/**
	 * 缺省的构造函数
	 * */
	public EMTISocketReadException(){
		_iLogLevel = ExceptionProto._iDebugLevel;
	}
	
	/**
	 * 构造函数
	 * @param aSErrInfo -- 错误信息
	 * */
	public EMTISocketReadException(String aSErrInfo){
		super(aSErrInfo);
		_iLogLevel = ExceptionProto._iDebugLevel;
	}

	/**
	 * 构造函数
	 * @param aEThrowable -- 异常
	 * */
        public EMTISocketReadException(Exception aEThrowable){

         	// The cause object is passed whole to the superclass, as MessageFrameException does.
         	super(aEThrowable);
         	_iLogLevel = ExceptionProto._iDebugLevel;
        }
}
