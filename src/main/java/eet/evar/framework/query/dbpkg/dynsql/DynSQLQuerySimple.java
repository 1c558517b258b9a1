package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.tool.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Observable;
import java.util.Vector;

import sun.jdbc.rowset.CachedRowSet;

/**
 * @ClassName: DynSQLQuerySimple
 * @Description: 实现动态查询SQL
 */
public class DynSQLQuerySimple extends Observable implements IDynSQLQuery {

    /**
     * 字段定义列表
     */
    private Vector _vColumeDefList;
    /**
     * Dynamic SQL
     */
    private String DynSQL;
    private DatabaseFacade _DatabaseFacade = null;
    
    /**
     * 查询对应的队列号
     */
    private int _queueNo;
    
    /**
     * 构造函数
     * 
     * @Title: DynSQLQuerySimple
     * @Description: 通过连接构造DAO
     * @param conn
     *            数据库连接
     */
    public DynSQLQuerySimple(Connection conn) {
        _vColumeDefList = new Vector(10);
        _DatabaseFacade = new DatabaseFacade(conn);
    }
    
    /**
     * 构造函数
     * 
     * @Title: DynSQLQuerySimple
     * @Description: 通过DatabaseFacade构造DAO
     * @param databaseFacade
     */
    public DynSQLQuerySimple(DatabaseFacade databaseFacade) {
        _vColumeDefList = new Vector(10);
        _DatabaseFacade = databaseFacade;
    }    
    

    /**
     * Ignored; rows are passed on in a CachedRowSet without charset conversion.
     */
    public void setCharacterJDBC(String characterJDBC) {
        
    }

    /**
     * @Title: addColumeDef
     * @Description: 添加DB字段定义
     * @param columeDef
     * @return void
     */
    public void addColumeDef(ColumeDef columeDef) {
        if (columeDef != null) {
            _vColumeDefList.add(columeDef);
        }
    }

    /**
     * @Title: setColumeDefs
     * @Description: 设置DB字段定义数组
     * @param columeDefs
     * @return void
     */
    public void setColumeDefs(Vector columeDefs) {
        if (columeDefs != null) {
            for (int i = 0; i < columeDefs.size(); i++) {
                if (columeDefs.elementAt(i) instanceof ColumeDef) {
                    _vColumeDefList.add(columeDefs.elementAt(i));
                }
            }
        }
    }
    /**
     * @Title: getColumeDefs
     * @Description: return the columeDefs
     * @return Vector
     */
    public Vector getColumeDefs() {
        return _vColumeDefList;
    }
    
    /**
     * @Title: getQueueNo
     * @Description: 获取查询对应的队列号
     * @return int
     */
    public int getQueueNo() {
        return _queueNo;
    }
    
    /**
     * @Title: setQueueNo
     * @Description: 设置查询对应的队列号
     * @param queueNo
     */
    public void setQueueNo(int queueNo) {
        _queueNo = queueNo;
    }

    /**
     * @Title: doQuery
     * @Description: 查询动态SQL，并以CachedRowSet通知观察者查询结果
     * 
     * @param asColumeDataSpilit
     * @throws Exception
     */
    public void doQuery(String asColumeDataSpilit) throws Exception {

        // Observers get START_QUERY, then one result holding the whole CachedRowSet (or a null
        // result on failure), then STOP_QUERY. Column definitions are not used.
        PreparedStatement lPreparedStatement = null;
        ResultSet lResultSet = null;
        ResultSetMetaData rsmd = null;
        ParsedDataLine lParsedDataLine = null;

        try {
            Logger.infoLog("start query[SQL=" + DynSQL + "] ...");
            
            lParsedDataLine = new ParsedDataLine(asColumeDataSpilit);
            //发送开始查询通知
            lParsedDataLine.addField("START_QUERY");
            notifyControls(new DynQueueResult(_queueNo, lParsedDataLine));
            
            lPreparedStatement = _DatabaseFacade.genPrepareStatement(DynSQL);
            lResultSet = lPreparedStatement.executeQuery();
            
            // populate copies every row into memory. It must run before the finally block closes
            // the result set, and observers then read this disconnected copy.
            CachedRowSet lCachedRowSet = new CachedRowSet();
            lCachedRowSet.populate(lResultSet);
            notifyControls(new DynQueueResult(_queueNo, lCachedRowSet));

            Logger.infoLog("query[SQL=" + DynSQL + "] done");
        } catch (Exception e) {
        	e.printStackTrace();
        	if(_DatabaseFacade!=null){
        		Logger.infoLog(_DatabaseFacade.toString());
        	}
            Logger.warnLog("query error:" + e + " [SQL=" + DynSQL + "]");
            notifyControls(new DynQueueResult(_queueNo, null));//通知观察者，队列返回值为null
            throw new Exception(e);
        } finally {
            if (rsmd != null) {
                rsmd = null;
            }
            if (lResultSet != null) {
                lResultSet.close();
                lResultSet = null;
            }
            if (lPreparedStatement != null) {
                lPreparedStatement.close();
                lPreparedStatement = null;
            }

            // STOP_QUERY goes out before the facade is released, the reverse of the order in
            // DynSQLQuery.
            lParsedDataLine.reset();
            lParsedDataLine.addField("STOP_QUERY");
            notifyControls(new DynQueueResult(_queueNo, lParsedDataLine));
            _DatabaseFacade.releaseDBResource();
        }
    }

    /**
     * @Title: query
     * @Description: 不支持，始终返回null
     * 
     * @param asColumeDataSpilit
     * @return Vector
     * @throws Exception
     */
    public Vector query(String asColumeDataSpilit) throws Exception {
    	// Always null; results are available only through doQuery and an observer.
    	return null;
    }
    
    /**
     * @Title addObserver
     * @Description: 添加观察者
     * @param dynSQLQueryObserver
     * @return void
     */
    public void addObserver(DynSQLQueryObserver dynSQLQueryObserver) {
        super.addObserver(dynSQLQueryObserver);
    }
    /**
     * @Title: reset
     * @Description: 释放重要资源和变量
     * @return void
     */
    public void reset() {
        if (_vColumeDefList != null) {
            _vColumeDefList.clear();
        }
        DynSQL = "";
        super.deleteObservers();
    }
    /**
     * @Title: close
     * @Description: 关闭资源
     * @return void
     */
    public void close() {
        // Clears definitions and observers, then releases the facade and drops the reference.
        reset();
        if (_DatabaseFacade != null) {
            _DatabaseFacade.releaseDBResource();
            _DatabaseFacade = null;
        }
    }
    
    /**
     * @Title: getRowNum
     * @Description: 不统计记录数，始终返回0
     * @return int
     */
    public int getRowNum(){
    	// Rows are not counted here, so this is always 0.
    	return 0;
    }

    /**
     * @Function: finalize
     * @Description: 释放资源
     */
    protected void finalize() {
        close();
    }

    /**
     * @Title: setDynSQL
     * @Description: 设置动态SQL
     * @param dynSQL
     * @return void
     */
    public void setDynSQL(String dynSQL) {
        DynSQL = dynSQL;
    }
    

    /**
     * @Title: notifyControls
     * @Description: 通知所有观察者
     * @return void
     */
    public void notifyControls() {
        super.setChanged();
        super.notifyObservers();
    }

    /**
     * @Title: notifyControls
     * @Description: 通知所有观察者
     * @param arg
     * @return void
     */
    public void notifyControls(Object arg) {
        if (arg != null) {
            super.setChanged();
            super.notifyObservers(arg);
        }
    }
}
