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

	public void debug(String s)
	{
		_logger.debug(s);
	}

	public void info(String s)
	{
		_logger.info(s);
	}

	public void warn(String s)
	{
		_logger.warn(s);
	}

	public void error(String s)
	{
		_logger.error(s);
	}

	public void error(String s, Throwable t)
	{
		_logger.error(s, t);
	}
}
