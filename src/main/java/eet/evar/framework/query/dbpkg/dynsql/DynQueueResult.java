/*
 * Pairs a queue number with an untyped result object, which is stored as given, so callers must
 * cast it.
 */
package eet.evar.framework.query.dbpkg.dynsql;

public class DynQueueResult {
  private int _queueNo = 0;
  private Object _result = null;
  
  public DynQueueResult(int queueNo,Object result){
    _queueNo = queueNo;
    _result = result;
  }
  
  /**
   * Sets the queue number to -1, unlike the field default of 0, and drops the result reference.
   */
  public void reset(){
    _queueNo = -1;
    _result = null;
  }
  
  public int getQueueNo() {
    return _queueNo;
  }
  
  public void setQueueNo(int queueNo) {
    this._queueNo = queueNo;
  }
  
  public Object getResult() {
    return _result;
  }
  
  public void setResult(Object result) {
    this._result = result;
  }
  
}
