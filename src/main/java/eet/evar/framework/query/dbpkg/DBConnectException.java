/*
 * Database connection failure exception whose three constructors each pass their argument to the
 * base class and then set the log level to warning.
 */
package eet.evar.framework.query.dbpkg;

import eet.evar.base.ExceptionProto;

/**
 * 
 * 描述: 公共组件DB模块用于表示数据库连接错误的异常
 */
public class DBConnectException extends ExceptionProto
{

    /**
     * 构造
     */
    public DBConnectException()
    {
        super();
        // The level is set after super returns, overriding any level the base constructor chose.
        _iLogLevel = ExceptionProto._iWarningLevel;
    }

    /**
     * 构造
     * 
     * @param message
     *            异常内容
     */
    public DBConnectException(String message)
    {
        super(message);
        _iLogLevel = ExceptionProto._iWarningLevel;
    }

    /**
     * 构造
     * 
     * @param e
     *            异常
     */
    public DBConnectException(Exception e)
    {
        super(e);
        _iLogLevel = ExceptionProto._iWarningLevel;
    }
}
