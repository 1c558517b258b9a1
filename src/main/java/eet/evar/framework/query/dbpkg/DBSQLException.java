/*
 * SQL execution failure exception whose three constructors each pass their argument to the base
 * class and then set the log level to error.
 */
package eet.evar.framework.query.dbpkg;

import eet.evar.base.ExceptionProto;

/**
 * 
 * 描述: 公共组件DB模块用于表示SQL执行错误的异常
 */
public class DBSQLException extends ExceptionProto 
{
    /**
     * 构造
     */
    public DBSQLException()
    {
        super();
        // Set after super returns, so it overrides the base class default.
        _iLogLevel = ExceptionProto._iErrorLevel;
    }
    
    /**
     * 构造
     * 
     * @param message 异常内容
     */
    public DBSQLException(String message)
    {
        super(message);
        _iLogLevel = ExceptionProto._iErrorLevel;
    }
    
    /**
     * 构造
     * 
     * @param e 异常 
     */
    public DBSQLException(Exception e)
    {
        super(e);
        _iLogLevel = ExceptionProto._iErrorLevel;
    }
}
