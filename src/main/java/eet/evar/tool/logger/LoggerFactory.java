/*
 * Hands out a new Logger per requested class and shuts down log4j through LogManager.
 */
package eet.evar.tool.logger;

import org.apache.log4j.LogManager;

/**
 * <br>
 * <b>功能：</b>创建按类命名的日志，关闭日志系统.<br>
 */
public class LoggerFactory
{
	public static Logger getLogger(Class<?> clazz)
	{
		return new Logger(clazz);
	}

	public static void shutdown()
	{
		LogManager.shutdown();
	}
}
