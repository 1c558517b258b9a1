/*
 * Turns notifications from an observed query into callbacks: a DynQueueResult whose result is a
 * ParsedDataLine reading START_QUERY or STOP_QUERY calls startQuery or stopQuery, and any other
 * non-null argument goes to dataQuery; update is final, so subclasses override only these empty
 * callbacks.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import java.util.Observable;
import java.util.Observer;

public class DynSQLQueryObserver implements Observer{

    /**
     * @Function: update
     * @Description: 更新
     * @param o
     * @param obj
     */
    public final void update(Observable o, Object obj) {
        ParsedDataLine lParsedDataLine = null;
        DynQueueResult lDynQueueResult = null;
        Object lResult = null;
        String lsDataLine = "";

        // A null argument produces no callback at all.
        if (obj != null) {
            if(obj instanceof DynQueueResult){
                lDynQueueResult = (DynQueueResult)obj;
                lResult = lDynQueueResult.getResult();
                if(lResult instanceof ParsedDataLine){
                    lParsedDataLine = (ParsedDataLine)lResult;
                    lsDataLine = lParsedDataLine.getParsedDataLine();
                    // The markers are matched exactly and case-sensitively, so "start_query" would
                    // reach dataQuery as data.
                    if (lsDataLine.equals("START_QUERY")) {
                        startQuery();
                    }else if(lsDataLine.equals("STOP_QUERY")){
                        stopQuery();
                    }else{
                        // dataQuery receives the original notification object, not the extracted
                        // string.
                        dataQuery(obj);
                    }
                }else{
                    dataQuery(obj);
                }
            }else{
            	dataQuery(obj);
            }
        }
    }
    
	/**
	 * @Title: startQuery
	 * @Description: 查询开始时回调
	 * @return void
	 */
	public void startQuery(){}
	
	/**
	 * @Title: stopQuery
	 * @Description: 查询结束时回调
	 * @return void
	 */
	public void stopQuery(){}
	
	
	/**
	 * @Title: dataQuery
	 * @Description: 收到查询数据时回调
	 * @param obj
	 */
	public void dataQuery(Object obj){}
	
}
