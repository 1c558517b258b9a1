/*
 * Keeps one DBCP BasicDataSource pool per database context in a static map shared by all
 * instances, keyed by the context object itself, so lookups rely on its equals and hashCode.
 * initConnectPool builds, configures and registers a pool. getConnection finds the pool by context
 * name, or first resolves the name to a context, builds the pool and then borrows from it.
 * releaseConnection closes a borrowed connection, which returns it to its pool. closeConnection
 * and closeAllConnecions shut pools down. Most map access synchronizes on the map itself.
 */
package eet.evar.res;

import eet.evar.tool.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 *
 * 提供基于DBCP的数据库连接池缓冲机制<br/>
 * 
 */
public class DBCPConnectPool implements IDBConnectPool
{
	/**
	 * 数据库上下文到数据源的映射
	 */
	private static HashMap _hmConnectPoolManager = new HashMap();
	/**
	 * 连接池初始大小
	 */
	private static int _iInitPoolSize = 5;

	/**
	 * Protected, so instances are created only from this package or subclasses, as main does.
	 */
	protected DBCPConnectPool()
	{
	}

	/**
	 * 连接池初始化
	 * 
	 * @param DBContext 数据库上下文
	 * @return int 实际建立的连接池大小
	 */
	public int initConnectPool(IDatabaseContext DBContext)
			throws LinkageError, ClassNotFoundException, ExceptionInInitializerError,
			IllegalAccessException, InstantiationException, SecurityException, SQLException
	{
		BasicDataSource dataSource = null;
		// Stays 0 when DBContext is null, so a null context creates no pool and returns 0.
		int liRealPoolSize = 0;
		if (DBContext != null)
		{
			synchronized (_hmConnectPoolManager)
			{
				dataSource = (BasicDataSource) _hmConnectPoolManager.get(DBContext);
			}
			// An existing pool is not reconfigured; the caller gets its current idle count instead
			// of the configured size.
			if (dataSource != null)
			{
				// 如果数据源已经存在了
				return dataSource.getNumIdle();
			}

			// 新建数据库连接池
			if ((liRealPoolSize = DBContext.getPoolSize()) < 1)
			{
				// A pool size of zero or less falls back to the default of 5.
				liRealPoolSize = _iInitPoolSize;
			}
			dataSource = (BasicDataSource) setupDataSource(DBContext.getDriver(),
					DBContext.getUserName(), DBContext.getPassWd(), DBContext.getURL());
			dataSource.setInitialSize(liRealPoolSize);
			// Active limit is five times the pool size; for size 5 that gives initial 5, max
			// active 25 and max idle 5.
			dataSource.setMaxActive(liRealPoolSize * 5);
			dataSource.setMaxIdle(liRealPoolSize);
			Logger.infoLog("DBCPConnectPool: InitialSize=" + liRealPoolSize + ", MaxActiveSize=" + (liRealPoolSize * 5) + ", MaxIdle="
					+ liRealPoolSize);
			// A borrower waits up to 60000 ms when all active connections are in use.
			dataSource.setMaxWait(60000);
			// Passed to the JDBC driver as connection properties; their meaning and units are up
			// to the driver.
			dataSource.addConnectionProperty("connectTimeout", "30");
			dataSource.addConnectionProperty("socketTimeout", "600");
			// Validation is enabled only for a non-null, non-empty query; connections are then
			// tested when borrowed and while idle.
			if (DBContext.getValidationQuery() != null
					&& !DBContext.getValidationQuery().equals(""))
			{
				dataSource.setValidationQuery(DBContext.getValidationQuery());
				dataSource.setTestOnBorrow(true);
				dataSource.setTestWhileIdle(true);
			}
			// Registered only after full configuration, so a thread that finds the pool in the map
			// sees its finished settings.
			synchronized (_hmConnectPoolManager)
			{
				_hmConnectPoolManager.put(DBContext, dataSource);
			}
		}
		// Returns the chosen pool size, or 0 for a null context.
		return liRealPoolSize;
	}

	/**
	 * 从连接池获得一个连接
	 * 
	 * @param sContext 数据库上下文名
	 * @return Connection
	 */
	public Connection getConnection(String sContext) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException, SecurityException,
			SQLException
	{
		Connection lConn = null;
		DataSource dataSource = null;
		IDatabaseContext lIContext = null;
		// 判断一下是否有License
		if (!checkLicense())
		{
			System.out.println("获得数据库联接时发生错误，请检查evarvno.xml文件。");
			return null;
		}

		try
		{
			// Matches by the context name each registered key reports, not by the key object.
			dataSource = getDataSource(sContext); // 判断有无连接池的标志
			if (dataSource == null)
			{
				try
				{
					// sContext is first tried as the class name of an IDatabaseContext with a
					// no-argument constructor. On any failure the name is wrapped in an otherwise
					// empty SimpleDatabaseContext and matched against the registered keys with
					// equals.
					lIContext = (IDatabaseContext) Class.forName(sContext).newInstance();
				} catch (Exception e)
				{
					lIContext = getRealDatabaseContext(new SimpleDatabaseContext(sContext, "", "", "", "", 0));
				}
				initConnectPool(lIContext); // 建立连接池
				synchronized (_hmConnectPoolManager)
				{
					// Reads back the pool that initConnectPool just registered under the same key.
					dataSource = (DataSource) _hmConnectPoolManager.get(lIContext);
				}
			}
			lConn = dataSource.getConnection();
			if (Logger.isDebugEnabled())
			{
				Logger.debugLog(getClass().getName() + "：get connection from pool：" + lConn);
			}
		} catch (Error e)
		{
			// Any Error raised while resolving, building or borrowing makes the method return null
			// instead of propagating.
			lConn = null;
		}
		return lConn;
	}

	/**
	 * <p/>
	 * 将连接归还给连接池
	 * <p/>
	 *
	 * @param sContext 数据库上下文，可以是一个包括数据库信息的上下文环境Bean，也可以就只是一个简单的S_CONTEXT
	 * @param Conn 连接
	 * @throws java.sql.SQLException
	 */
	public void releaseConnection(String sContext, Connection Conn) throws SQLException
	{
		// Null or already closed connections are ignored; closing a pooled connection hands it
		// back to its pool.
		if (Conn != null && !Conn.isClosed())
		{
			Logger.debugLog(getClass().getName() + "：return connection to pool：" + Conn);
			Conn.close();
		}
	}

	/**
	 * 将某上下文的连接池关闭删除，注意：没有数据库context连接池的话也会返回无错误
	 * 
	 * @param sContext 数据库上下文名
	 */
	public void closeConnection(String sContext) throws SQLException
	{
		DataSource dataSource = null;
		IDatabaseContext lIContext = null;
		try
		{
			// Resolves the name the same way as getConnection, but does not look for a matching
			// registered key; the removal succeeds only if the new object equals one.
			lIContext = (IDatabaseContext) Class.forName(sContext).newInstance();
		} catch (Exception e)
		{
			lIContext = new SimpleDatabaseContext(sContext, "", "", "", "", 0);
		}
		dataSource = (DataSource) _hmConnectPoolManager.remove(lIContext);
		if (dataSource != null)
		{
			((BasicDataSource) dataSource).close();
		}
	}

	/**
	 * 关闭连接池里的所有连接。
	 */
	public void closeAllConnecions()
	{
		DataSource dataSource = null;

		try
		{
			synchronized (_hmConnectPoolManager)
			{

				// Closes every pool and then empties the map, all under the lock. An exception
				// ends the loop, and the map is then not cleared.
				Iterator it = _hmConnectPoolManager.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry e = (Map.Entry) it.next();
					dataSource = (DataSource) e.getValue();
					// Clear DataSource from pool
					((BasicDataSource) dataSource).close();
				}
				_hmConnectPoolManager.clear();
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * 关闭连接池里的所有连接
	 */
	protected void finalize()
	{
		// Because the map is static, finalizing any one instance closes the pools used by all
		// instances.
		closeAllConnecions();
	}

	private static IDatabaseContext getRealDatabaseContext( // 从连接池中搜索指定的 IDatabaseContext 例
			IDatabaseContext databaseContext)
	{
		IDatabaseContext realDatabaseContext = null;
		IDatabaseContext tmpDBContext = null;
		try
		{
			synchronized (_hmConnectPoolManager)
			{
				Iterator it = _hmConnectPoolManager.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry e = (Map.Entry) it.next();
					tmpDBContext = (IDatabaseContext) e.getKey();
					// Compares hashCode first as a cheap filter and then confirms with equals;
					// returns null when nothing matches.
					if (tmpDBContext != null && tmpDBContext.hashCode() == databaseContext.hashCode())
					{
						if (tmpDBContext.equals(databaseContext))
						{
							realDatabaseContext = tmpDBContext;
							break;
						}
					}
				}
			}
		} catch (Exception e)
		{
		}
		return realDatabaseContext;
	}

	private static DataSource getDataSource( // 按上下文名搜索对应的数据源
			String dbContext)
	{
		IDatabaseContext tmpDBContext = null;
		try
		{
			synchronized (_hmConnectPoolManager)
			{
				Iterator it = _hmConnectPoolManager.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry e = (Map.Entry) it.next();
					tmpDBContext = (IDatabaseContext) e.getKey();
					// Returns the first pool whose key reports this name; any exception during the
					// scan yields null.
					if (tmpDBContext.getDatabaseContext().equals(dbContext))
					{
						return (DataSource) e.getValue();
					}
				}
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Prints each registered context name with its number of active connections.
	 */
	private static void showAllDbContext()
	{
		IDatabaseContext lIContext = null;
		int i = 0;

		try
		{
			synchronized (_hmConnectPoolManager)
			{

				Iterator it = _hmConnectPoolManager.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry e = (Map.Entry) it.next();
					lIContext = (IDatabaseContext) e.getKey();
					System.out.println("index" + i + " DBContext="
							+ lIContext.getDatabaseContext()
							+ " Size="
							+ ((BasicDataSource) e.getValue()).getNumActive());
					i++;
				}
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * Sets only driver, user, password and URL; sizing and timeouts are applied by
	 * initConnectPool.
	 */
	private DataSource setupDataSource(String sDrvName, String sUserName, String sPwd,
			String connectURI)
	{
		BasicDataSource ds;

		ds = new BasicDataSource();
		ds.setDriverClassName(sDrvName);
		ds.setUsername(sUserName);
		ds.setPassword(sPwd);
		ds.setUrl(connectURI);
		return ds;
	}

	/**
	 * True only when the query runs without an exception; the statement is closed either way.
	 */
	private static boolean testConnection(Connection conn, String validationQuery)
	{
		Statement st = null;
		try
		{
			st = conn.createStatement();
			st.execute(validationQuery);
		} catch (Exception e)
		{
			return false;
		} finally
		{
			if (st != null)
			{
				try
				{
					st.close();
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
				st = null;
			}
		}
		return true;
	}

	/**
	 * 
	 * @param args String[]
	 */
	public static void main(String[] args)
	{
		Connection lConn = null;
		try
		{
			IDBConnectPool dbPool = new DBCPConnectPool();
			// 驱动、URL、用户、密码取自参数，缺省为本机的MariaDB
			String[] lsArgs = args.length >= 4 ? args : new String[] { "org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/evar", "evar", "evar" };
			SimpleDatabaseContext dbContext = new SimpleDatabaseContext(
					"eet.evar.res.SimpleDatabaseContext", lsArgs[0], lsArgs[1], lsArgs[2], lsArgs[3], 5);

			dbContext.setValidationQuery("select '1' from dual");
			dbPool.initConnectPool(dbContext);
			// Ten rounds of borrow, validate and release, each followed by a 5-second pause.
			for (int i = 0; i < 10; i++)
			{
				try
				{
					lConn = dbPool.getConnection("eet.evar.res.SimpleDatabaseContext");
					if (testConnection(lConn, dbContext.getValidationQuery()))
					{
						System.out.println("Connection valid");
					}
					dbPool.releaseConnection("eet.evar.res.SimpleDatabaseContext", lConn);
				} catch (Exception e)
				{
					dbPool.releaseConnection("eet.evar.res.SimpleDatabaseContext", lConn);
					e.printStackTrace();
				} finally
				{
					Thread.sleep(5000);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * checkLicense
	 *
	 * @return boolean
	 */
	private boolean checkLicense()
	{
		// Always returns true, so getConnection never stops here.
		return true;
	}
}
