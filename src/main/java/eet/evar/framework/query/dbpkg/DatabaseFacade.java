/*
 * Runs statements, queries and updates on one database, using either a connection given at
 * construction or a connection borrowed per thread from a named pool context. getConnection
 * returns the external connection when there is one. Otherwise it returns the current thread's
 * pooled connection, borrowing and storing that connection on first use. The pooled connection
 * stays with the thread across queryData, dealSQL and the statements handed out, until
 * releaseDBResource or closeDBResource returns it. Pool users therefore call DBConnection with the
 * context name first and release the connection at the end of each unit of work.
 */
package eet.evar.framework.query.dbpkg;

import eet.evar.res.DBConnectPool;
import eet.evar.res.IDatabaseContext;
import eet.evar.res.SimpleDatabaseContext;
import eet.evar.tool.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 
 * 描述: 公共组件DB模块的数据库访问门面：在连接池上下文（或外部给定的连接）上生成语句、查询、更新并归还连接。
 * 一个门面可由多个线程共用，每个线程使用自己从连接池取得的连接；外部给定的连接不由门面关闭。
 */
public class DatabaseFacade
{
	/**
	 * 连接池上下文名
	 */
	private String _sDBConnectContext = null;

	/**
	 * 外部给定的连接
	 */
	private Connection _conn = null;

	/**
	 * 从连接池取得的连接是否自动提交
	 */
	private boolean _bAutoCommit = true;

	/**
	 * 各线程从连接池取得的连接
	 */
	private final ThreadLocal _tlConnection = new ThreadLocal();

	public DatabaseFacade()
	{
		this(true);
	}

	/**
	 * @param autoCommit 从连接池取得的连接是否自动提交
	 */
	public DatabaseFacade(boolean autoCommit)
	{
		_bAutoCommit = autoCommit;
	}

	/**
	 * @param conn 外部给定的数据库连接
	 */
	public DatabaseFacade(Connection conn)
	{
		// With an external connection the context name stays null and autoCommit is never set.
		_conn = conn;
	}

	/**
	 * 描述: 使用连接池上下文，并试取一个连接以确认可用
	 * 
	 * @param dbConnectContext 连接池上下文名
	 */
	public void DBConnection(String dbConnectContext) throws NullPointerException, DBConnectException
	{
		if (dbConnectContext == null)
		{
			throw new NullPointerException("数据库连接上下文为空");
		}
		_sDBConnectContext = dbConnectContext;
		// Borrowing a connection and returning it at once proves the context works. A failure
		// surfaces as DBConnectException from getConnection.
		getConnection();
		releaseDBResource();
	}

	public PreparedStatement genPrepareStatement(String sql) throws DBConnectException, SQLException
	{
		// The statement lives on the thread's pooled connection, so releasing that connection
		// while the statement is open hands the connection back to the pool under the statement.
		return getConnection().prepareStatement(sql);
	}

	public CallableStatement genCallableStatement(String sql) throws DBConnectException, SQLException
	{
		return getConnection().prepareCall(sql);
	}

	/**
	 * 描述: 执行查询，结果放入CachedRowSet
	 */
	public CachedRowSet queryData(String sql) throws DBConnectException, SQLException
	{
		PreparedStatement lPreparedStatement = genPrepareStatement(sql);
		try
		{
			ResultSet lResultSet = lPreparedStatement.executeQuery();
			CachedRowSet lCachedRowSet = new CachedRowSet();
			// populate copies every row into memory, so the rows stay readable after the result
			// set and statement are closed. The thread keeps its connection.
			lCachedRowSet.populate(lResultSet);
			lResultSet.close();
			return lCachedRowSet;
		}
		finally
		{
			lPreparedStatement.close();
		}
	}

	/**
	 * 描述: 执行插入、更新、删除
	 * 
	 * @return 影响的记录数
	 */
	public int dealSQL(String sql) throws DBConnectException, SQLException
	{
		PreparedStatement lPreparedStatement = genPrepareStatement(sql);
		try
		{
			return lPreparedStatement.executeUpdate();
		}
		finally
		{
			lPreparedStatement.close();
		}
	}

	/**
	 * 描述: 将当前线程的连接归还连接池
	 */
	public void releaseDBResource()
	{
		// Only pooled connections are ever stored in the thread local, so with an external
		// connection this method does nothing.
		Connection lConn = (Connection) _tlConnection.get();
		if (lConn != null)
		{
			// The entry is cleared before the release attempt, so even a failed release leaves the
			// thread free to borrow a new connection.
			_tlConnection.remove();
			try
			{
				DBConnectPool.releaseConnection(_sDBConnectContext, lConn);
			}
			catch (SQLException e)
			{
				Logger.warnLog("DatabaseFacade: 归还连接失败[" + _sDBConnectContext + "]:" + e);
			}
		}
	}

	public void closeDBResource()
	{
		releaseDBResource();
	}

	public String toString()
	{
		return "DatabaseFacade[" + (_conn != null ? _conn.toString() : _sDBConnectContext) + "]";
	}

	/**
	 * 描述: 当前线程的连接，没有时从连接池取得
	 */
	private Connection getConnection() throws DBConnectException
	{
		if (_conn != null)
		{
			return _conn;
		}
		Connection lConn = (Connection) _tlConnection.get();
		if (lConn == null)
		{
			try
			{
				lConn = DBConnectPool.getConnection(_sDBConnectContext);
				if (lConn != null)
				{
					// Set on each borrow, so every pooled connection this facade hands out carries
					// the facade's autoCommit setting.
					lConn.setAutoCommit(_bAutoCommit);
				}
			}
			catch (Exception e)
			{
				throw new DBConnectException(e);
			}
			// Checked outside the try, so this exception is not caught and wrapped again by the
			// catch above.
			if (lConn == null)
			{
				throw new DBConnectException("没有取得数据库连接[" + _sDBConnectContext + "]");
			}
			_tlConnection.set(lConn);
		}
		return lConn;
	}

	public static IDatabaseContext initOracleConnection(String ip, int port, String serviceName, String user, String pwd)
			throws DBConnectException
	{
		// Thin-driver URL in the form host:port:name.
		return initConnectPool("oracle.jdbc.driver.OracleDriver",
				"jdbc:oracle:thin:@" + ip + ":" + port + ":" + serviceName, user, pwd, "select 1 from dual");
	}

	public static IDatabaseContext initOracleConnection1(String ip, int port, String serviceName, String user, String pwd)
			throws DBConnectException
	{
		return initOracleConnection(ip, port, serviceName, user, pwd);
	}

	public static IDatabaseContext initMySQLConnection(String ip, int port, String dbName, String user, String pwd)
			throws DBConnectException
	{
		return initConnectPool("org.mariadb.jdbc.Driver", "jdbc:mariadb://" + ip + ":" + port + "/" + dbName
				+ "?connectTimeout=30000&socketTimeout=600000", user, pwd, "select 1");
	}

	public static IDatabaseContext initSysbaseConnection(String ip, int port, String user, String pwd)
			throws DBConnectException
	{
		return initConnectPool("net.sourceforge.jtds.jdbc.Driver", "jdbc:jtds:sybase://" + ip + ":" + port, user, pwd,
				"select 1");
	}

	/**
	 * 描述: 建立（已有时沿用）连接池，上下文名为"用户@URL"
	 * 
	 * @return 连接池上下文
	 */
	private static IDatabaseContext initConnectPool(String driver, String url, String user, String pwd,
			String validationQuery) throws DBConnectException
	{
		// The same user and URL give the same context name, so repeated init calls for one
		// database refer to one context.
		SimpleDatabaseContext lContext = new SimpleDatabaseContext(user + "@" + url, driver, url, user, pwd, 0);
		lContext.setValidationQuery(validationQuery);
		try
		{
			DBConnectPool.InitConnectPool(lContext);
		}
		catch (Exception e)
		{
			throw new DBConnectException(e);
		}
		return lContext;
	}
}
