/*
 * Checked exception base that carries a log level; levels rise with severity from debug -2 through
 * info -1 and warning 0 to error 1.
 */
package eet.evar.base;

/**
 * <br>
 * <b>功能：</b>系统异常的基类，带有日志级别(与 eet.evar.net.Parameter 的级别一致).<br>
 */
public class ExceptionProto extends Exception
{
	public static int _iDebugLevel = -2;
	public static int _iInfoLevel = -1;
	public static int _iWarningLevel = 0;
	public static int _iErrorLevel = 1;

	/**
	 * 日志级别
	 */
	protected int _iLogLevel = _iErrorLevel;

	public ExceptionProto()
	{
		super();
	}

	public ExceptionProto(String sMessage)
	{
		super(sMessage);
	}

	public ExceptionProto(Exception e)
	{
		// A null cause gives a null message instead of a NullPointerException; otherwise the
		// cause's own message is reused.
		super(e == null ? null : e.getMessage(), e);
	}

	public ExceptionProto(String sMessage, Exception e)
	{
		super(sMessage, e);
	}

	public int getLogLevel()
	{
		return _iLogLevel;
	}

	public void setLogLevel(int iLogLevel)
	{
		_iLogLevel = iLogLevel;
	}
}
