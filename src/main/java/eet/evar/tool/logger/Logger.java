/*
 * Wraps a log4j 1.2 logger named after a class and forwards each level call to it unchanged. The
 * constructor is package-private and calls eet.evar.tool.Logger.instance() before it obtains the
 * log4j logger.
 */
package eet.evar.tool.logger;

/**
 * <br>
 * <b>功能：</b>按类命名的日志(log4j 1.2)，由 LoggerFactory 创建.<br>
 */
public class Logger
{
	private final org.apache.log4j.Logger _logger;

	Logger(Class<?> clazz)
	{
		eet.evar.tool.Logger.instance();
		_logger = org.apache.log4j.Logger.getLogger(clazz);
	}

	public boolean isDebugEnabled()
	{
		return _logger.isDebugEnabled();
	}

	public void debug(String msg)
	{
		_logger.debug(msg);
	}

	public void info(String msg)
	{
		_logger.info(msg);
	}

	public void warn(String msg)
	{
		_logger.warn(msg);
	}

	public void error(String msg)
	{
		_logger.error(msg);
	}

	public void error(String msg, Throwable t)
	{
		_logger.error(msg, t);
	}
}
