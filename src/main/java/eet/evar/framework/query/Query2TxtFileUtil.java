/*
 * Builds a text-file export task tied to one configured database, looking up the connection by its
 * number through QueryUtil and handing the resulting context to the inherited export task.
 */
package eet.evar.framework.query;

import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.dynsql.DynExportTxtFileTask;

import java.sql.SQLException;

/**
 * 
 * 描述:采集文件类
 */
public class Query2TxtFileUtil extends DynExportTxtFileTask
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
    public Query2TxtFileUtil(int dbconnectId) throws NullPointerException, DBConnectException, SQLException
    {
        // QueryUtil.initConnection returns null when the number is unknown or setup fails, so the
        // chained getDatabaseContext call then throws NullPointerException.
        setDBConnectContext(QueryUtil.initConnection(dbconnectId).getDatabaseContext());
    }
}
