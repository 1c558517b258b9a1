/*
 * Sets up and tears down the shared query environment and opens database connections described by
 * rows of table TQ006. init creates the helper singletons, fills the connection pool, starts a
 * 10-worker SQL queue and then opens every connection listed in TQ006; close releases the pool and
 * the queue. Each connection is built by initConnection(int), which reads one TQ006 row and picks
 * the Oracle, MySQL or Sybase factory by its type text. The constructor uses the same lookup to
 * bind this query task to one numbered connection.
 */
package eet.evar.framework.query;

import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.framework.query.dbpkg.dynsql.DynQueryTask;
import eet.evar.res.DBConnectPool;
import eet.evar.res.IDatabaseContext;
import eet.evar.res.SysConfiguration;
import eet.evar.tool.Logger;
import eet.evar.tool.SerialNumber;

import java.sql.SQLException;
import java.util.Vector;

import sun.jdbc.rowset.CachedRowSet;

public class QueryUtil extends DynQueryTask
{
    /**
     * 构造过程
     * 
     * @param dbconnectId
     *            连接数据库编号
     * @throws NullPointerException
     * @throws DBConnectException
     * @throws SQLException
     */
    public QueryUtil(int dbconnectId) throws NullPointerException, DBConnectException, SQLException
    {
        // Throws NullPointerException when the lookup yields null, for example for a number with
        // no TQ006 row.
        setDBConnectContext(initConnection(dbconnectId).getDatabaseContext());
    }

    /**
     * 描述: 初始化处理环境，包括日志环境、序列号生成环境、执行工作队列等
     * 
     * @throws Exception
     *             不允许被重载
     */
    public static void init() throws Exception
    {
        // The singletons are created before the pool is filled, and the connection lookups run
        // last, once the pool and queue exist.
        SerialNumber.instance();
        Logger.instance();
        SysConfiguration.instance();
        DBConnectPool.instance();
        DBConnectPool.InitConnectPool(new DBConnectPara());
        initQueryThreadQueue(10);
        initConnection();
    }
    
    /**
     * 描述: 释放处理环境，包括数据库连接、执行工作队列
     */
    public static void close()
    {
        // Connections are released before the work queue is stopped.
        DBConnectPool.closeAllConnecions();
        ThreadQueueUtil.close();
    }
    
    /**
     * 描述: 初始化SQL执行工作队列
     * 
     * @param threadNums
     *            SQL执行线程个数
     */
    protected static void initQueryThreadQueue(int threadNums)
    {
        ThreadQueueUtil.initThreadQueue("Sql execute work queue", threadNums);
    }

    /**
     * 描述: 初始化配置的所有数据库连接
     * 
     * @return 无
     * @exception SQLException
     */
    protected static void initConnection() throws SQLException
    {
        CachedRowSet resultSet = null;
        int dbconnectId = 0;
        try
        {
            // Every TQ006 query here and in initConnection(int) goes through
            // DBConnectPara._sDBContext, so the pool must already hold it.
            DynQueryTask lDynQueryTask = new DynQueryTask(DBConnectPara._sDBContext);
            lDynQueryTask.addDynQueryTask("select Q00601 from TQ006", "", null);
            lDynQueryTask.execute();
            Vector results = lDynQueryTask.getQueryResult();
            resultSet = (CachedRowSet) results.elementAt(0);
            // 获取所有可用的连接编号信息
            if(null != resultSet)
            {
                // The query result vector is read at index 0 only, one entry per added query.
                while(resultSet.next())
                {
                    dbconnectId = resultSet.getInt(1);
                    // The returned context is discarded here; a failure for one number is caught
                    // inside initConnection(int), so the loop moves on to the next row.
                    initConnection(dbconnectId);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure of the listing query is printed and swallowed, leaving the remaining
            // numbers unopened.
            e.printStackTrace();
        }
        finally
        {
            if(null != resultSet)
            {
                // Closing can throw SQLException, which is why this method declares it.
                resultSet.close();
                resultSet = null;
            }
        }
    }

    /**
     * 描述: 建立一个数据库连接
     * 
     * @param dbconnectId
     *            连接数据库编号
     * @return 数据库连接上下文，未建立时为null
     * @exception NullPointerException
     * @exception DBConnectException
     * @exception SQLException
     */
    protected static IDatabaseContext initConnection(int dbconnectId) throws NullPointerException,
                                                                     DBConnectException, SQLException
    {
        CachedRowSet resultSet = null;
        IDatabaseContext databaseContext = null;
        try
        {
            DynQueryTask lDynQueryTask = new DynQueryTask(DBConnectPara._sDBContext);
            // The connection number is appended to the SQL text as a decimal integer, e.g. 3 gives
            // "where Q00601=3".
            lDynQueryTask.addDynQueryTask("select Q00603,Q00604,Q00605,Q00606,Q00607,Q00608 from TQ006 where Q00601="
                                            + dbconnectId, "", null);
            lDynQueryTask.execute();
            Vector results = lDynQueryTask.getQueryResult();
            resultSet = (CachedRowSet) results.elementAt(0);
            if(null != resultSet)
            {
                // Only the first matching row is used; further rows with the same number are
                // ignored.
                if(resultSet.next())
                {
                    String dbType = resultSet.getString(1);// 数据库类型
                    String ipAdd = resultSet.getString(2);// 数据库地址
                    int port = resultSet.getInt(3);// 数据库连接端口
                    String serviceName = resultSet.getString(4);// 数据库服务名
                    String userName = resultSet.getString(5);// 数据库用户名
                    String passwd = resultSet.getString(6);// 数据库密码
                    // The comparison is case-sensitive: "Oracle" falls through to the warning and
                    // the method returns null; a null type throws NullPointerException, which the
                    // catch below prints.
                    if(dbType.equals("oracle"))
                    {
                        databaseContext = DatabaseFacade.initOracleConnection(ipAdd, port, serviceName, userName,
                            passwd);
                    }
                    else if(dbType.equals("mysql"))
                    {
                        databaseContext = DatabaseFacade.initMySQLConnection(ipAdd, port, serviceName, userName,
                            passwd);
                    }
                    else if(dbType.equals("sybase"))
                    {
                        // The Sybase factory takes no service name, so column Q00606 is read but
                        // unused on this path.
                        databaseContext = DatabaseFacade.initSysbaseConnection(ipAdd, port, userName, passwd);
                    }
                    else
                    {
                        Logger.warnLog("类[QueryUtil] 数据库类型错误，连接编号[" + dbconnectId + "]");
                    }
                }
                else
                {
                    Logger.warnLog("类[QueryUtil] 没有找到数据库连接信息，连接编号[" + dbconnectId + "]");
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions are printed rather than rethrown, so callers see only a null return.
            e.printStackTrace();
        }
        finally
        {
            if(null != resultSet)
            {
                resultSet.close();
                resultSet = null;
            }
        }
        // Null when the row is missing, the type is unknown, or any step above failed.
        return databaseContext;
    }

}
