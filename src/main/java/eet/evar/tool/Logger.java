/*
 * Static logging front over the single log4j logger "eet.evar". The first log call, or an explicit
 * instance call, configures log4j once, and every later call writes through the same logger. The
 * no-argument instance looks up a file name in the system configuration and falls back to
 * log4j.properties. configure then picks a file, a class-path resource or log4j's basic console
 * setup. toLevel maps the level carried by an exception to a log4j level.
 */
package eet.evar.tool;

import eet.evar.base.ExceptionProto;
import eet.evar.net.Parameter;
import eet.evar.res.SysConfiguration;

import java.io.File;
import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;

/**
 * <br>
 * <b>功能：</b>系统日志(log4j 1.2)的静态入口.
 * 日志配置文件取系统配置(evarvno.xml)中 ConfigureFile/LoggerConf 的值，其次是类路径上的 log4j.properties.<br>
 */
public class Logger
{
	/**
	 * Non-null once log4j has been configured. Both instance methods set it before configuring, so
	 * configuration runs at most once.
	 */
	private static Logger _instance = null;

	private static org.apache.log4j.Logger _logger = org.apache.log4j.Logger.getLogger("eet.evar");

	protected Logger()
	{
	}

	/**
	 * 按系统配置初始化日志
	 * @return Logger
	 */
	public static synchronized Logger instance()
	{
		if (_instance == null)
		{
			_instance = new Logger();
			String lsConf = "";
			// A failing system configuration is printed to stderr and leaves the name empty, which
			// falls back to log4j.properties.
			try
			{
				SysConfiguration.instance();
				lsConf = SysConfiguration.getParamFromCfg(Parameter.TAG_CONFIGURE_FILE, Parameter.TAG_LOGGER_CONF);
			}
			catch (Exception e)
			{
				System.err.println("Logger: " + e);
			}
			configure(lsConf == null || lsConf.equals("") ? "log4j.properties" : lsConf);
		}
		return _instance;
	}

	/**
	 * 按给定的log4j配置文件初始化日志
	 * @param asLog4jProps log4j配置文件(文件路径或类路径)
	 * @return Logger
	 */
	public static synchronized Logger instance(String asLog4jProps)
	{
		// If logging is already configured, the given file is ignored.
		if (_instance == null)
		{
			_instance = new Logger();
			configure(asLog4jProps);
		}
		return _instance;
	}

	private static void configure(String asLog4jProps)
	{
		// A file on disk wins over a class-path resource of the same name. A missing resource
		// falls back to /log4j.properties, and only then to the console default.
		String lsPath = FileDeal.getFilePath(asLog4jProps);
		URL lUrl = Logger.class.getResource("/" + asLog4jProps);
		if (lUrl == null)
			lUrl = Logger.class.getResource("/log4j.properties");
		if (new File(lsPath).isFile())
			PropertyConfigurator.configure(lsPath);
		else if (lUrl != null)
			PropertyConfigurator.configure(lUrl);
		else
			BasicConfigurator.configure();
	}

	private static org.apache.log4j.Logger logger()
	{
		// This check is not synchronized, but instance is synchronized and checks again.
		if (_instance == null)
			instance();
		return _logger;
	}

	public static boolean isDebugEnabled()
	{
		return logger().isDebugEnabled();
	}

	public static boolean isInfoEnabled()
	{
		return logger().isInfoEnabled();
	}

	public static void debugLog(String asMsg)
	{
		logger().debug(asMsg);
	}

	public static void infoLog(String asMsg)
	{
		logger().info(asMsg);
	}

	public static void warnLog(String asMsg)
	{
		logger().warn(asMsg);
	}

	public static void warnLog(String asMsg, Throwable t)
	{
		logger().warn(asMsg, t);
	}

	public static void errorLog(String asMsg)
	{
		logger().error(asMsg);
	}

	/**
	 * 输出到标准输出并记入日志
	 */
	public static void stdLog(String asMsg)
	{
		System.out.println(asMsg);
		logger().info(asMsg);
	}

	public static void stdLog(String asMsg, Throwable t)
	{
		System.out.println(asMsg);
		t.printStackTrace(System.out);
		logger().info(asMsg, t);
	}

	/**
	 * 按异常的日志级别记录异常
	 */
	public static void Log(ExceptionProto e)
	{
		Log("", e);
	}

	public static void Log(String asMsg, ExceptionProto e)
	{
		logger().log(toLevel(e.getLogLevel()), asMsg + e.getMessage(), e);
	}

	private static Level toLevel(int aiLogLevel)
	{
		// Values at or below the debug level map to DEBUG. Any other value that matches no level
		// exactly becomes FATAL.
		if (aiLogLevel <= Parameter._iDebugLevel)
			return Level.DEBUG;
		if (aiLogLevel == Parameter._iInfoLevel)
			return Level.INFO;
		if (aiLogLevel == Parameter._iWarningLevel)
			return Level.WARN;
		if (aiLogLevel == Parameter._iErrorLevel)
			return Level.ERROR;
		return Level.FATAL;
	}
}
