package oracle.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Stand-in for Oracle's JDBC thin driver (oracle.jdbc.driver.OracleDriver); no Oracle server can be had here.
 * It answers jdbc:oracle:thin:@host:port:sid by handing on to the MariaDB server at host:port, database sid,
 * in ORACLE sql_mode, with the user and password given.
 * MariaDB has no cursor type: on a connection's CallableStatement (a Proxy) an out-parameter registered as Oracle's
 * cursor (-10) is registered as an INTEGER, and getObject of it gives the result set the procedure returned.
 */
public class OracleDriver implements Driver
{
	private static final String URL_PREFIX = "jdbc:oracle:thin:@";

	/** oracle.jdbc.OracleTypes.CURSOR */
	private static final int CURSOR = -10;

	static
	{
		try
		{
			DriverManager.registerDriver(new OracleDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(URL_PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		String[] hostPortSid = url.substring(URL_PREFIX.length()).split(":");
		if (hostPortSid.length != 3)
		{
			throw new SQLException("the Oracle stand-in takes jdbc:oracle:thin:@host:port:sid, not " + url);
		}
		Properties mariadb = new Properties();
		for (String key : new String[] { "user", "password" })
		{
			if (info != null && info.getProperty(key) != null)
			{
				mariadb.setProperty(key, info.getProperty(key));
			}
		}
		mariadb.setProperty("sessionVariables", "sql_mode=ORACLE");
		Connection connection = DriverManager.getConnection(
				"jdbc:mariadb://" + hostPortSid[0] + ":" + hostPortSid[1] + "/" + hostPortSid[2], mariadb);
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					Object result = invoke(connection, method, args);
					return method.getName().equals("prepareCall") ? cursorCall((CallableStatement) result) : result;
				});
	}

	/** a CallableStatement whose cursor out-parameters give the procedure's result set */
	private static CallableStatement cursorCall(CallableStatement call)
	{
		Set<Object> cursors = new HashSet<Object>();
		return (CallableStatement) Proxy.newProxyInstance(CallableStatement.class.getClassLoader(),
				new Class<?>[] { CallableStatement.class }, (proxy, method, args) -> {
					if (method.getName().equals("registerOutParameter") && args[1].equals(CURSOR))
					{
						cursors.add(args[0]);
						args[1] = Types.INTEGER;
					}
					else if (method.getName().equals("getObject") && args.length == 1 && cursors.contains(args[0]))
					{
						return call.getResultSet();
					}
					return invoke(call, method, args);
				});
	}

	private static Object invoke(Object target, Method method, Object[] args) throws Throwable
	{
		try
		{
			return method.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
