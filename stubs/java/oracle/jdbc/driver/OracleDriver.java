package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for Oracle's JDBC thin driver (oracle.jdbc.driver.OracleDriver); no Oracle server can be had here.
 * It answers jdbc:oracle:thin:@host:port:sid by handing on to the MariaDB server at host:port, database sid,
 * in ORACLE sql_mode, with the user and password given.
 */
public class OracleDriver implements Driver
{
	private static final String URL_PREFIX = "jdbc:oracle:thin:@";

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
		return DriverManager.getConnection(
				"jdbc:mariadb://" + hostPortSid[0] + ":" + hostPortSid[1] + "/" + hostPortSid[2], mariadb);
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
