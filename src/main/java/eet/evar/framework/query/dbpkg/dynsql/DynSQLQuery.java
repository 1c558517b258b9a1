/*
 * Runs one SQL text through a DatabaseFacade and turns each row into a ParsedDataLine of string
 * fields, converting each column according to the ColumeDef list. doQuery streams the rows to
 * Observers as DynQueueResult objects tagged with the queue number, bracketed by START_QUERY and
 * STOP_QUERY lines and with a null result on error. query instead collects the rows into a Vector,
 * demands an exact column-count match and closes the facade afterwards. Callers set the SQL,
 * column definitions and observers before querying, and reset clears them for reuse.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.Base;
import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.tool.DateFormat;
import eet.evar.tool.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.Observable;
import java.util.Vector;

/**
 * @ClassName: DynSQLQuery
 * @Description: 实现动态查询SQL
 */
public class DynSQLQuery extends Observable implements IDynSQLQuery {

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
     * When neither null nor empty, string-like column values are passed through Base.toGBK with
     * this charset name; setting it to null or "" turns that conversion off.
     */
    private String characterJDBC="ISO8859_1";
    /**
     * 查询对应的队列号
     */
    private int _queueNo;
    
    /**
     * 查询的记录数
     */
    private int _rowNum = 0;
    /**
     * 构造函数
     * 
     * @Title: DynSQLQuery
     * @Description: 通过连接构造DAO
     * @param conn
     *            数据库连接
     * @throws Exception
     */
    public DynSQLQuery(Connection conn) throws Exception {
        // Starts with an empty definition list; until definitions are added, doQuery reads every
        // column as a raw string and query throws on any non-empty result.
        _vColumeDefList = new Vector(10);
        _DatabaseFacade = new DatabaseFacade(conn);
    }
    
    /**
     * 构造函数
     * 
     * @Title: DynSQLQuery
     * @Description: 通过DatabaseFacade构造DAO
     * @param databaseFacade
     */
    public DynSQLQuery(DatabaseFacade databaseFacade) {
        // Shares the given facade rather than creating one, so query's closeDBResource and close's
        // release act on that shared facade.
        _vColumeDefList = new Vector(10);
        _DatabaseFacade = databaseFacade;
    }    
    

    public void setCharacterJDBC(String characterJDBC) {
        this.characterJDBC = characterJDBC;
    }

    /**
     * @Title: addColumeDef
     * @Description: 添加DB字段定义
     * @param columeDef
     * @return void
     */
    public void addColumeDef(ColumeDef columeDef) {
        // Null definitions are ignored, and each definition is matched to the result column at the
        // same position.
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
        // Appends rather than replaces, and skips elements that are not ColumeDef; calling it
        // twice doubles the list, which then no longer matches the column count.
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
        // Returns the live list, so changes made through it change what later queries use.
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
     * @Description: 查询动态SQL，并逐行通知观察者查询结果；每一行是一个ParsedDataLine对象，包含字段值
     * 
     * @param asColumeDataSpilit
     * @throws Exception
     */
    public final void doQuery(String asColumeDataSpilit) throws Exception {

        PreparedStatement lPreparedStatement = null;
        ResultSet lResultSet = null;
        ResultSetMetaData rsmd = null;
        ColumeDef lColumeDef = null;
        String lsColumeType = "";
        String lsColumeValue = "";
        ParsedDataLine lParsedDataLine = null;

        // One DynQueueResult and one ParsedDataLine are reused for every row instead of new
        // objects per row, so an observer that keeps a row after its update call should keep a
        // copy.
        DynQueueResult lDynQueueResult = new DynQueueResult(-1,null);
        int colNums=0;

        try {
            Logger.infoLog("start query[SQL=" + DynSQL + "] ...");
            
            lParsedDataLine = new ParsedDataLine(asColumeDataSpilit);
            //发送开始查询通知
            lParsedDataLine.addField("START_QUERY");
            // The start marker is sent before the statement is prepared, and the finally block
            // always sends STOP_QUERY, so observers see a start/stop pair even when the query
            // fails.
            notifyControls(new DynQueueResult(_queueNo, lParsedDataLine));
            
            lPreparedStatement = _DatabaseFacade.genPrepareStatement(DynSQL);

            // A JDBC hint asking the driver to fetch up to 5000 rows per round trip.
            lPreparedStatement.setFetchSize(5000);

            lResultSet = lPreparedStatement.executeQuery();

            if (lResultSet != null) {
            	Logger.debugLog("FetchSize="+lResultSet.getFetchSize());
            	
                rsmd = lResultSet.getMetaData();
                
                colNums = rsmd.getColumnCount();
                //判断是否已指定了列定义
                
                boolean noColumeDef = false;
                
                // On any mismatch, including an empty definition list, every column is read with
                // getString plus charset conversion; for example, 3 definitions against 4 result
                // columns switches to this raw mode.
                if (_vColumeDefList.size() != colNums) {
                	noColumeDef = true ;
                	Logger.debugLog("realry queryed colnums not equas to defined colnums("
                            + Integer.toString(rsmd.getColumnCount()) + "!=" + Integer.toString(_vColumeDefList.size())
                            + ")");
                }
                
                while (lResultSet.next()) {
                    // Counts across calls rather than per call, since only reset sets it back to
                    // 0.
                    _rowNum ++;
                	lParsedDataLine.reset();
                	for (int i = 0; i < colNums; i++) {
                        // 根据字段列表定义的字段类型，取得真正的字段值
                		if(!noColumeDef) {
                			lColumeDef = (ColumeDef) _vColumeDefList.elementAt(i);
                            lsColumeType = lColumeDef.getColumeType();
                            lsColumeValue = "";
                            
                            // A sequence column sets the line's sequence number and, through
                            // continue, adds no field; definitions [seq, NUMBER, VARCHAR2] give
                            // lines of 2 fields.
                            if (((ColumeDef) _vColumeDefList.elementAt(i)).isSeq()) {
                                // 序列类型的字段作为序列号，不加入字段值
                                lsColumeValue = lResultSet.getString(i + 1);
                                lParsedDataLine.setSeqNo(lsColumeValue);
                                continue;
                            } else {
	                            // A definition with no type gets the raw string without charset
	                            // conversion, unlike the final else branch.
	                            if (lsColumeType == null) {
	                                lsColumeValue = lResultSet.getString(i + 1);
	                            }
	                            else if (lsColumeType.equals("NUMBER")) {// number
	                                // Types are matched exactly here, so "NUMBER(10)" falls to the
	                                // final else branch; a null number becomes "0", and
	                                // toPlainString writes 1E+3 as 1000.
	                                lsColumeValue = lResultSet.getBigDecimal(i + 1) == null ? "0" : lResultSet.getBigDecimal(i + 1).toPlainString();
	                            }
	                            else if (lsColumeType.equals("VARCHAR2")) {// string
	                                lsColumeValue = lResultSet.getString(i + 1);
	                                if(characterJDBC!=null && !characterJDBC.equals("")){
	                                	lsColumeValue = Base.toGBK(lsColumeValue, characterJDBC);
	                                }
	                            }
	                            else if (lsColumeType.equals("DATE")) {// date
	                                // A null date gives "" when the definition allows null, and
	                                // otherwise the current time; non-null values become 14 digits
	                                // in yyyyMMddHHmmss.
	                                if (lResultSet.getTimestamp(i + 1)==null) {
	                                    if (lColumeDef.getCanNull()) {
	                                        lsColumeValue  = "";
	                                    }else{
	                                        lsColumeValue = DateFormat.getNowByFormatString("yyyyMMddHHmmss");
	                                    }
	                                }else{
	                                    lsColumeValue = DateFormat.getTimestampString(new Timestamp(lResultSet.getTimestamp(i + 1)
	                                            .getTime()), "yyyyMMddHHmmss");
	                                }
	                            }else {
	                                lsColumeValue = lResultSet.getString(i + 1);
	                                if(characterJDBC!=null && !characterJDBC.equals("")){
	                                	lsColumeValue = Base.toGBK(lsColumeValue, characterJDBC);
	                                }	                                
	                            }
                            }            		    
                		}else {
                            lsColumeValue = lResultSet.getString(i + 1);
                            if(characterJDBC!=null && !characterJDBC.equals("")){
                            	lsColumeValue = Base.toGBK(lsColumeValue, characterJDBC);
                            }	  
                		}

                        lParsedDataLine.addField(lsColumeValue);
                    }
                	
                	//通知观察者
                	lDynQueueResult.reset();
                	lDynQueueResult.setQueueNo(_queueNo);
                	lDynQueueResult.setResult(lParsedDataLine);
                	notifyControls(lDynQueueResult);
                }
            }

        } catch (Exception e) {
            // Observers receive a result with a null payload before the STOP_QUERY line, and the
            // error is rethrown wrapped in a new Exception.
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

            // Only releases the facade here, whereas query also closes it, so doQuery can be run
            // again on the same facade.
            _DatabaseFacade.releaseDBResource();

            lParsedDataLine.reset();
            lParsedDataLine.addField("STOP_QUERY");
            notifyControls(new DynQueueResult(_queueNo, lParsedDataLine));
            Logger.infoLog("query[SQL=" + DynSQL + "] done");
        }
    }

    /**
     * @Title: query
     * @Description: 查询动态SQL，并返回查询结果
     * 
     * @return Vector = 行向量：每一行是一个ParsedDataLine对象，包含字段值
     * 
     * @param asColumeDataSpilit
     * @throws Exception
     */
    public Vector query(String asColumeDataSpilit) throws Exception {
        PreparedStatement lPreparedStatement = null;
        ResultSet lResultSet = null;
        ResultSetMetaData rsmd = null;
        ColumeDef lColumeDef = null;
        String lsColumeType = "";
        String lsColumeValue = "";
        ParsedDataLine lParsedDataLine = null;
        Vector lvRows = new Vector(20);

        try {
            /**
             * 把查询SQL发向数据库，获得ResultSet，根据字段列表定义的字段类型，
             * 将对应的结果转换成相应的字符串，并将此字符数组放入到Vector集合当中
             **/
            lPreparedStatement = _DatabaseFacade.genPrepareStatement(DynSQL);
            // A null statement is only logged here; the following executeQuery call then fails
            // inside this try block.
            if(lPreparedStatement==null){
            	Logger.errorLog("lPreparedStatement is null");
            }
            Logger.debugLog("start query[SQL=" + DynSQL + "] ...");
            lResultSet = lPreparedStatement.executeQuery();

            if (lResultSet != null) {
                rsmd = lResultSet.getMetaData();
                // Stricter than doQuery: any count mismatch throws, with the message giving the
                // result count first and the defined count second.
                if (rsmd.getColumnCount() != _vColumeDefList.size()) {
                    throw new Exception("realry queryed colnums not equas to defined colnums("
                        + Integer.toString(rsmd.getColumnCount()) + "!=" + Integer.toString(_vColumeDefList.size())
                        + ")");
                }

                while (lResultSet.next()) {
                    // A new line per row keeps the returned rows independent of each other.
                    lParsedDataLine = new ParsedDataLine(asColumeDataSpilit);
                    // isSeq is not checked here, so a sequence column becomes an ordinary field.
                    for (int i = 0; i < _vColumeDefList.size(); i++) {
                        // 根据字段列表定义的字段类型，取得真正的字段值
                        lColumeDef = (ColumeDef) _vColumeDefList.elementAt(i);
                        lsColumeType = lColumeDef.getColumeType();

                        lsColumeValue = "";
                        if (lsColumeType == null) {
                            lsColumeValue = lResultSet.getString(i + 1);
                        }
                        else if (lsColumeType.indexOf("NUMBER") > -1) {//number
                            lsColumeValue = lResultSet.getBigDecimal(i + 1) == null ? "0" : lResultSet.getBigDecimal(i + 1).toPlainString();
                        }
                        else if (lsColumeType.indexOf("VARCHAR2") > -1) {//string
                            lsColumeValue = lResultSet.getString(i + 1);
                            if(characterJDBC!=null && !characterJDBC.equals("")){
                            	lsColumeValue = Base.toGBK(lsColumeValue, characterJDBC);
                            }
                        }
                        else if (lsColumeType.indexOf("DATE") > -1) {//date
                        	
                        	if(lResultSet.getTimestamp(i + 1)==null){
                        		if(lColumeDef.getCanNull()){
                        			lsColumeValue  = "";
                        		}else
                        			lsColumeValue = DateFormat.getNowByFormatString("yyyyMMddHHmmss");
                        	}else
                        		lsColumeValue = DateFormat.getTimestampString(new Timestamp(lResultSet.getTimestamp(i + 1)
                                .getTime()), "yyyyMMddHHmmss");
                        }
                        else {
                            lsColumeValue = lResultSet.getString(i + 1);
                            if(characterJDBC!=null && !characterJDBC.equals("")){
                            	lsColumeValue = Base.toGBK(lsColumeValue, characterJDBC);
                            }
                        }
                        lParsedDataLine.addField(lsColumeValue);
                    }
                    lvRows.add(lParsedDataLine);
                }
            }
            
            // Overwrites the count with this call's rows, unlike doQuery, which adds to it.
            _rowNum = lvRows.size();
            
            Logger.debugLog("stop query[RowCount=" + lvRows.size() + "|SQL=" + DynSQL + "]");
        } catch (Exception e) {
            Logger.errorLog("[DynSQL=" + DynSQL + "]" + e);
            // The new exception carries the SQL and the original error only as message text.
            throw new Exception("[DynSQL=" + DynSQL + "]" + e);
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

            // Both release and close the facade, so a shared facade is closed after each query
            // call.
            _DatabaseFacade.releaseDBResource();
            _DatabaseFacade.closeDBResource();
        }
        return lvRows;
    }
    
    /**
     * @Title addObserver
     * @Description: 添加观察者
     * @param dynSQLQueryObserver
     * @return void
     */
    public void addObserver(DynSQLQueryObserver dynSQLQueryObserver) {
        // Accepts DynSQLQueryObserver for the interface and registers it with Observable, which
        // notifies every registered observer on each notifyControls call.
        super.addObserver(dynSQLQueryObserver);
    }
    /**
     * @Title: reset
     * @Description: 释放重要资源和变量
     * @return void
     */
    public void reset() {
        // Clears definitions, SQL, row count and observers but keeps the facade, queue number and
        // charset setting.
        if (_vColumeDefList != null) {
            _vColumeDefList.clear();
        }
        DynSQL = "";
        _rowNum = 0;
        super.deleteObservers();
    }
    /**
     * @Title: close
     * @Description: 关闭资源
     * @return void
     */
    public void close() {
        // After reset the facade is released and nulled, so this instance can run no further
        // queries.
        reset();
        if (_DatabaseFacade != null) {
            _DatabaseFacade.releaseDBResource();
            _DatabaseFacade = null;
        }
    }
    
    /**
     * @Title: getRowNum
     * @Description: 获取查询的记录数
     * @return int
     */
    public int getRowNum(){
    	return _rowNum;
    }

    /**
     * @Function: finalize
     * @Description: 释放资源
     */
    protected void finalize() {
        // Calls close when the object is collected; close checks for a null facade, so an earlier
        // explicit close does not make this fail.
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
        // setChanged is needed because Observable.notifyObservers does nothing unless the changed
        // flag is set; observers receive a null argument.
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
        // A null argument is dropped without notifying anyone, so error reports use a
        // DynQueueResult whose payload is null rather than null itself.
        if (arg != null) {
            super.setChanged();
            super.notifyObservers(arg);
        }
    }
}
