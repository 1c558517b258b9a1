/*
 * Runs a batch of SQL queries in parallel on the shared thread queue and gathers their results in
 * queue-number order. Each addDynQueryTask wraps the SQL in a DynQueryWork with its own
 * DynSQLQuerySimple on the shared facade and registers this task as that query's observer. execute
 * numbers every work from a process-wide sequence and submits it. Results arrive through
 * dataQuery, while startQuery and stopQuery raise counters that isDone compares with the number
 * submitted. getQueryResult waits for isDone, then sorts and unwraps the results; reset empties
 * the batch for reuse.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.framework.query.ThreadQueueUtil;
import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.tool.DateFormat;
import eet.evar.tool.Logger;

import java.sql.Connection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class DynQueryTask extends DynSQLQueryObserver implements IDynQueryTask{
  protected Vector _vQueryResult = null;
  protected Vector _vDynQueryWork = null;
  protected Vector _vColumeDefs = null;
  protected int _iStartQueryCount = 0;
  protected int _iStopQueryConnt = 0;
  protected int _iExecutedCount = 0;
  protected boolean _isExecuted = false;
  /**
   * Read by each work when it runs, so a change before execute also applies to works already
   * added.
   */
  protected String _columeDataSpilit = "|";
  protected DatabaseFacade _databaseFacade = null;
  /**
   * Copied into each work when it is added, so a later setCharacterJDBC affects only works added
   * after it.
   */
  protected String _characterJDBC = "gb2312";
  /**
   * Static, so queue numbers are drawn from one counter shared by every task in the process and
   * differ across tasks.
   */
  protected static int _QueueTaskSeq = 0;
  
  /**
   * @param dbConnectContext : configure file name
   * @throws NullPointerException
   * @throws DBConnectException
   */	
  public DynQueryTask(String dbConnectContext) throws NullPointerException,DBConnectException {
    //Connect to database through configure file
    _databaseFacade = new DatabaseFacade(true);
    _databaseFacade.DBConnection(dbConnectContext);
    _vQueryResult = new Vector();
    _vDynQueryWork = new Vector();
    _vColumeDefs = new Vector();
  }
  
  public DynQueryTask(Connection conn){
    //use valid database connection
    _databaseFacade = new DatabaseFacade(conn);
    _vQueryResult = new Vector();
    _vDynQueryWork = new Vector();
    _vColumeDefs = new Vector();
  }
  
  /**
   * Leaves _databaseFacade null; setConnection or setDBConnectContext must come before
   * addDynQueryTask, which hands the facade to each new query.
   */
  public DynQueryTask(){
    super();
    _vQueryResult = new Vector();
    _vDynQueryWork = new Vector();
    _vColumeDefs = new Vector();
  }
  
  
  /**
   * Keeps an existing facade; only a task without one takes the given connection.
   */
  public synchronized void setConnection(Connection conn){
    if(_databaseFacade == null){
      _databaseFacade = new DatabaseFacade(conn);
    }
  }
  
  public synchronized void setDBConnectContext(String dbConnectContext) throws NullPointerException,DBConnectException {
    if(_databaseFacade == null){
      _databaseFacade = new DatabaseFacade(true);
      _databaseFacade.DBConnection(dbConnectContext);	
    }
  }
  
  /**
   * Null or blank SQL is dropped silently; the column definitions go to the work, which keeps its
   * own copy.
   */
  public void addDynQueryTask(String sql,String taskName,Vector columeDefs){
    DynQueryWork dynQueryWork = null;
    if (sql == null || sql.trim().equals(""))
      return;
    dynQueryWork = new DynQueryWork(sql,this,new DynSQLQuerySimple(_databaseFacade));
    dynQueryWork.setColumeDefs(columeDefs);
    dynQueryWork.setCharacterJDBC(this._characterJDBC);
    dynQueryWork.setQueueName(taskName);
    _vDynQueryWork.addElement(dynQueryWork);
  }
  
  /**
   * Linear search by queue number, null if no work has it. Before execute every work still has
   * number 0, so 0 matches the first work.
   */
  public Vector getColDefs(int queueNo) {
    DynQueryWork dynQueryWork = null;
    for(int i=0;i<_vDynQueryWork.size();i++) {
      dynQueryWork = (DynQueryWork)_vDynQueryWork.elementAt(i);
      if(dynQueryWork.getQueueWorkNo() == queueNo) {
        return dynQueryWork.getColumeDefs();
      }
    }
    return null;
  }
  
	public void addDynQuerySQL(String sql){
	  addDynQueryTask(sql,"",null);
	}
	
  public void setCharacterJDBC(String characterJDBC){
    this._characterJDBC = characterJDBC;
  }
  
  public void reset() {
    _vQueryResult.clear();
    _vDynQueryWork.clear();
    _vColumeDefs.clear();
    _iStartQueryCount = 0;
    _iStopQueryConnt = 0;
    _iExecutedCount = 0;
    _isExecuted = false;
  }
  
  /**
   * True only after execute ran and the executed, started and stopped counts are equal; with three
   * works it needs three starts and three stops.
   */
  public boolean isDone(){
    if (_isExecuted && _iExecutedCount == _iStopQueryConnt && _iStopQueryConnt == _iStartQueryCount)
      return true;
    return false;
  }
  
  public Vector getQueryResult(){
  	int i=0;
    Vector resultSets = new Vector();
    // Polls every 100 ms for at most 3000 rounds, about five minutes; on timeout it logs a warning
    // and returns whatever results have arrived.
    while (isDone() == false && i<3000) {
    	i++;
      try{
        Thread.sleep(100);
      }catch (InterruptedException e){
        e.printStackTrace();
      }
    }
    if(i>=3000) {
    	Logger.warnLog("类[DynQueryTask]: 查询超时返回！");
    }
    /**
     * 排序
     * @see DynQueueResult
     */    
    Collections.sort(_vQueryResult,new QueueResultComparator());
    for(int k=0;k<_vQueryResult.size();k++){
    	resultSets.add(((DynQueueResult)_vQueryResult.elementAt(k)).getResult());
    }
    return resultSets;
  }
  
  /**
   * Each work is counted and given the next global queue number before it is submitted, so results
   * can be matched to it. _isExecuted is set only after all are submitted, keeping isDone false
   * meanwhile.
   */
  @SuppressWarnings("unchecked")
  public void execute(){
    DynQueryWork dynQueryWork = null;
    int queueWorkNo = 0;
    _vQueryResult.clear();
    for(int i=0;i<_vDynQueryWork.size();i++){
      dynQueryWork = (DynQueryWork) _vDynQueryWork.elementAt(i);
      _iExecutedCount++;
      queueWorkNo = genQueryTaskSeq();
      dynQueryWork.setQueueWorkNo(queueWorkNo);
      ThreadQueueUtil.execute(dynQueryWork);
    }

    _isExecuted = true;
  }
  
  public void setColumeDataSpilit(String columeDataSpilit) {
    this._columeDataSpilit = columeDataSpilit;
  }  
  
  /**
   * Post-increment returns the old value: the first call in a process gives 0, the next 1.
   */
  public static synchronized int genQueryTaskSeq(){
    return _QueueTaskSeq++;
  }
  
  public synchronized void startQuery() {
    _iStartQueryCount++;
    Logger.debugLog("start Query@"+ DateFormat.getNowByFormatString("yyyyMMddHHmmss"));
  }
  
  public synchronized void stopQuery() {
    _iStopQueryConnt++;
    Logger.debugLog("stop query@"+ DateFormat.getNowByFormatString("yyyyMMddHHmmss"));
  }
  
  /**
   * Called concurrently from workers, hence synchronized; anything but a DynQueueResult is
   * ignored.
   */
  public synchronized void dataQuery(Object obj) {
    DynQueueResult dynQueueResult = null;
    if (obj != null && obj instanceof DynQueueResult) {
      dynQueueResult = (DynQueueResult) obj;
      _vQueryResult.addElement(dynQueueResult);
    }
  }
  
  /**
   * One query run on a worker thread; it reports to the task passed in as observer and reads the
   * outer column separator when it runs.
   */
  protected class DynQueryWork implements Runnable{
    private IDynSQLQuery _dynSQLQuery = null;
    private Vector _columeDefs = null;
    private String _sqlQueue = "";
    private int _queueWorkNo = 0;
    private String _queueTaskName = "";
    
    public DynQueryWork(String sqlQueue,DynSQLQueryObserver dynSQLQueryObserver,IDynSQLQuery dynSQLQuery){
      _sqlQueue = sqlQueue;
      _dynSQLQuery = dynSQLQuery;
      _dynSQLQuery.setDynSQL(_sqlQueue);
      _dynSQLQuery.addObserver(dynSQLQueryObserver);
    }
    
    public void setCharacterJDBC(String characterJDBC) {
      _dynSQLQuery.setCharacterJDBC(characterJDBC);
    }
    
    public void setColumeDefs(Vector columeDefs){
      _dynSQLQuery.setColumeDefs(columeDefs);
      //run()结束时会释放查询对象，字段定义另存一份
      _columeDefs = new Vector(_dynSQLQuery.getColumeDefs());
    }
    
    public Vector getColumeDefs(){
      return _columeDefs;
    }
    
    public int getQueueWorkNo() {
      return _queueWorkNo;
    }
    
    /**
     * The number is also pushed into the query so the results it reports carry it.
     */
    public void setQueueWorkNo(int queueWorkNo) {
      this._queueWorkNo = queueWorkNo;
      _dynSQLQuery.setQueueNo(queueWorkNo);
    }    
    public void setQueueName(String queueTaskName) {
      _queueTaskName = queueTaskName;
    }
    public String getQueueTaskName() {
      return _queueTaskName;
    }
    public int getRowNum() {
      return _dynSQLQuery.getRowNum();
    }
    
    /**
     * Runs at most once: the query is closed and dropped in finally, so a second run does nothing;
     * exceptions from doQuery are printed, not propagated.
     */
    public void run() {
      if(_dynSQLQuery != null) {
      	try{
      		_dynSQLQuery.doQuery(_columeDataSpilit);
      	}catch(Exception e){
      	  e.printStackTrace();
      	}finally{
  	      _dynSQLQuery.close();
  	      _dynSQLQuery = null;    	  
      	}
      }
    }
    
    public String toString(){
      StringBuilder sb = new StringBuilder(this.getClass().getName());
      sb.append("[");
      sb.append("QueueWorkNo=").append(_queueWorkNo);
      sb.append(",QueueSql=").append(_sqlQueue);
      sb.append("]");
      
      return sb.toString();
    }
    
    /**
     * Two works are equal when their queue numbers match, so before execute all works, still
     * numbered 0, compare equal.
     */
    public boolean equals(Object obj){
      if(obj == this){
        return true;
      }else if(obj instanceof DynQueryWork){
        if(((DynQueryWork)obj).getQueueWorkNo() == this.getQueueWorkNo()){
          return true;
        }
        return false;
      }else{
        return false;
      }
    }
  }//class
  
  protected class QueueResultComparator implements Comparator {
    public int compare(Object o1,Object o2){
      if(o1 instanceof DynQueueResult && o2 instanceof DynQueueResult){
        // Ascending by queue number: for 7 and 5 it returns 2, putting 5 first; pairs that are not
        // both DynQueueResult compare as equal.
        return ((DynQueueResult)o1).getQueueNo() - ((DynQueueResult)o2).getQueueNo();
      }
      return 0;
    }
  }
}
