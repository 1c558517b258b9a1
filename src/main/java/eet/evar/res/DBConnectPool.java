/*
 * Routes all connection-pool calls to one shared IDBConnectPool, a DBCPConnectPool created when
 * the class loads, with pools keyed by a context name string. InitConnectPool must register a
 * context before getConnection, releaseConnection or closeConnection use that name. main shows the
 * sequence against a local MariaDB database.
 */
package eet.evar.res;

import eet.evar.tool.Logger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 *
 * 提供数据库连接池缓冲机制<br/>
 * 
 */
public class DBConnectPool
{
	protected static DBConnectPool _DBConnectPool = null;
	/**
	 * Every static method delegates here, so all callers share this pool state, not the singleton
	 * object.
	 */
	private static IDBConnectPool dbConnectPool = new DBCPConnectPool();

	private DBConnectPool()
	{
	}

	/**
	 * Synchronized so that concurrent first calls create just one instance.
	 */
	public static synchronized DBConnectPool instance()
	{
		if (_DBConnectPool == null)
		{
			_DBConnectPool = new DBConnectPool();
		}
		return _DBConnectPool;
	}

	public static int InitConnectPool(IDatabaseContext DBContext) throws LinkageError, ClassNotFoundException,
			ExceptionInInitializerError, IllegalAccessException, InstantiationException, SecurityException, SQLException
	{
		return dbConnectPool.initConnectPool(DBContext);
	}

	public static Connection getConnection(String sContext) throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, SecurityException, SQLException
	{
		return dbConnectPool.getConnection(sContext);
	}

	public static void releaseConnection(String sContext, Connection Conn) throws SQLException
	{
		dbConnectPool.releaseConnection(sContext, Conn);
	}

	public static void closeConnection(String sContext) throws SQLException
	{
		dbConnectPool.closeConnection(sContext);
	}

	public static void closeAllConnecions()
	{
		dbConnectPool.closeAllConnecions();
	}

	/**
	 * 关闭连接池里的所有连接
	 */
	protected void finalize()
	{
		// Closes connections of the static pool shared by every caller, not just this instance's.
		dbConnectPool.closeAllConnecions();
	}

	/**
	 *
	 * @param args String[]
	 */
	public static void main(String[] args)
	{
		Connection lConn = null;
		Logger.instance();
		try
		{
			// 驱动、URL、用户、密码取自参数，缺省为本机的MariaDB
			String[] lsArgs = args.length >= 4 ? args : new String[] { "org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/evar", "evar", "evar" };
			instance();

			SimpleDatabaseContext dbContext = new SimpleDatabaseContext(
					"eet.evar.res.SimpleDatabaseContext", lsArgs[0], lsArgs[1], lsArgs[2], lsArgs[3], 1);
			dbContext.setValidationQuery("select '1' from dual");
			InitConnectPool(dbContext);
			// Fetches a connection 10000 times, one per second, logging the driver's date/time
			// function list each time.
			for (int i = 0; i < 10000; i++)
			{
				try
				{
					lConn = getConnection("eet.evar.res.SimpleDatabaseContext");
					DatabaseMetaData dm = lConn.getMetaData();
					Logger.infoLog(i + ": TimeDateFunctions:" + dm.getTimeDateFunctions());
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					lConn.close();
					Thread.sleep(1000);
				}
			}
			releaseConnection("eet.evar.res.SimpleDatabaseContext", lConn);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
