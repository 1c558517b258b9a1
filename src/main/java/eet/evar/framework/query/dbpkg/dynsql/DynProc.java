/*
 * Calls a stored procedure whose inputs are all bound as strings and whose outputs are read back
 * as strings. Callers add input parameters, then output slots, then call configProcName so the
 * placeholder list matches the counts, and finally executeProc. executeProc wraps the configured
 * name in a JDBC call escape, binds inputs at positions 1..n and registers outputs after them. It
 * then runs the call and copies each output into _vExecutedValues for getExecutedValue. The
 * database facade comes from a constructor or setDBConnectContext and is released by close.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.tool.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Observable;
import java.util.Vector;

public class DynProc extends Observable {
  private Vector _vInParam=new Vector(); 
  private Vector _vOutParam=new Vector();
  private Vector _vExecutedValues = new Vector();
  private String _sConfigedProcName = "";
  /**
   * Null after the no-arg constructor and after close; executeProc needs it set first, for
   * instance through setDBConnectContext.
   */
  private DatabaseFacade _DatabaseFacade=null;
  private Connection conn = null;
  
  public DynProc(){
    
  }
  
  public DynProc(String asDBContext) throws Exception {
    _DatabaseFacade = new DatabaseFacade(true);
    _DatabaseFacade.DBConnection(asDBContext);
  }
  
  public DynProc(Connection conn) throws Exception {
    this.conn = conn;
    _DatabaseFacade = new DatabaseFacade(conn);
  }
  
	/**
	 * Connects only when no facade exists, so an already connected instance keeps its connection;
	 * after close it connects afresh.
	 */
	public synchronized void setDBConnectContext(String dbConnectContext) throws NullPointerException,DBConnectException {
  	if (_DatabaseFacade == null) {
      _DatabaseFacade = new DatabaseFacade(true);
      _DatabaseFacade.DBConnection(dbConnectContext);	
    }
  }
  
  /**
   * The statement is closed in finally whether or not the call succeeds. Errors from closing are
   * dropped, while a failure in preparing or running the call is printed and rethrown.
   */
  public void executeProc() throws Exception {
    CallableStatement lCallableStatement = null;
    try {
      lCallableStatement = _DatabaseFacade.genCallableStatement("{call " + getConfigedProcName() + "}");
      configCallableStatement(lCallableStatement);
      lCallableStatement.execute();
      getExecutedValues(lCallableStatement);
    }catch (Exception e) {
      e.printStackTrace();
      throw e;
    }finally {
      if(lCallableStatement != null){
        try {
          lCallableStatement.close();
        }catch (Exception e) {
        }
        lCallableStatement = null;
      }
    }
  }
  
  /**
   * Clears parameters, results and the configured name and removes all observers, but keeps the
   * database facade, so the object can be reused for another call.
   */
  public void reset(){
    _vInParam.clear();
    _vOutParam.clear();
    _vExecutedValues.clear();
    this._sConfigedProcName = "";
    super.deleteObservers();
  }
  
  public void close(){
    if(_DatabaseFacade != null){
      _DatabaseFacade.releaseDBResource();
      _DatabaseFacade = null;
    }
  }
  
  public void addInParam(String asInParam){
    _vInParam.add(asInParam);
  }
  
  public void addOutParam(){
    // Every output slot stores -1, the type code later passed to registerOutParameter.
    _vOutParam.add(new Integer(-1));
  }
  
  /**
   * Must be called after all addInParam and addOutParam calls, since the number of placeholders is
   * fixed here. Example: 2 inputs and 1 output on "p" give "p(?,?,?)"; no parameters give "p()".
   */
  public void configProcName(String asProcName) {
    int liAllParams = 0;
    String lsConfigedProcName = asProcName;
    liAllParams = _vInParam.size()+_vOutParam.size();
    lsConfigedProcName = lsConfigedProcName + "(";
    for (int i = 0; i < liAllParams; i++){
      if (i==liAllParams - 1){
        lsConfigedProcName = lsConfigedProcName + "?";
        continue;
      }
      lsConfigedProcName = lsConfigedProcName + "?,";
    }
    lsConfigedProcName = lsConfigedProcName + ")";
    _sConfigedProcName = lsConfigedProcName;
  }

  /**
   * A parameter that fails to bind or register is logged and skipped, so the call still executes
   * without it.
   */
  private void configCallableStatement(CallableStatement aCallableStatement) {
    int liInParams = 0;
    int liOutParams = 0;
    liInParams = _vInParam.size();
    liOutParams = _vOutParam.size();
    if(aCallableStatement != null) {
      //用于设置参数
      for (int i = 0; i < liInParams; i++){
        try {
          Logger.debugLog("DynProc: configCallableStatement: 输入参数["+ i +"]=" + _vInParam.elementAt(i));
          aCallableStatement.setString(i + 1,(String) _vInParam.elementAt(i));
        }catch (Exception e){
          Logger.stdLog("DynProc: configCallableStatement: 设置输入参数",e);
        }
      }
      //注册输出参数
      for (int j = 0; j < liOutParams; j++){
        try {        
          Logger.debugLog("DynProc: configCallableStatement: 输出参数["+ j +"]=" + _vOutParam.elementAt(j).getClass().getName());
          // Outputs follow the inputs: with 2 inputs, output j=0 is registered at position 3.
          aCallableStatement.registerOutParameter(j + 1 + liInParams,((Integer) _vOutParam.elementAt(j)).intValue());
        }catch (Exception e){
          Logger.stdLog("DynProc: configCallableStatement: 设置输出参数",e);
        }
      }
    }
  }
  
  public String getConfigedProcName() {
    return _sConfigedProcName;
  }
  
  public Vector getExecutedValues(){
    return _vExecutedValues;
  }
  
  /**
   * Returns "" for an index out of range or a non-String value instead of throwing.
   */
  public String getExecutedValue(int liIndex){
    String lsExecutedValue = "";
    try {
      lsExecutedValue = (String) _vExecutedValues.elementAt(liIndex);
    }catch (Exception e){
      lsExecutedValue = "";
    }
    return lsExecutedValue;
  }
  
  @SuppressWarnings("unchecked")
  private void getExecutedValues(CallableStatement aCallableStatement){
    int liInParams = _vInParam.size();
    _vExecutedValues.clear();
    if (aCallableStatement != null){
      for (int i = 0; i < _vOutParam.size(); i++){
        try {
          _vExecutedValues.add(aCallableStatement.getString(liInParams + i + 1));
        }catch (Exception e){
          System.out.println(e);
        }
      }
    }
  }
}
