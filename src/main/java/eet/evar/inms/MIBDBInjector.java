/*
 * Builds MIB definitions from TA_ALARM_MIB rows with MANAGER_FLAG=1 and registers each with the
 * INMS through addMIB, paired with an agent created by reflection from the row's class name. Each
 * MIB also carries the NMMIB found in TA_NM_MIB for the same object type. startInject loads once
 * synchronously and then schedules InjectMIBTask to repeat the load; stopInject cancels that
 * schedule. setIINMS must be called before startInject, because both loaders do nothing while inms
 * is null.
 */
package eet.evar.inms;

import eet.evar.framework.query.DBConnectPara;
import eet.evar.framework.query.dbpkg.dynsql.DynQueryTask;
import eet.evar.inms.agent.IAgent;
import eet.evar.tool.scheduling.Scheduler;
import eet.evar.tool.scheduling.SchedulerTask;
import eet.evar.tool.scheduling.examples.iterators.simpleOffsetIterator;

import java.sql.SQLException;

import sun.jdbc.rowset.CachedRowSet;

/**
 * MIB获得器实现类，从数据库TA_ALARM_MIB表中获得MIB信息。
 */
public class MIBDBInjector implements IMIBInjector {

	/**
	 * When this is null, injectMIB and queryNMMIB return without touching the database.
	 */
	private IINMS inms=null;
	//调度工具
	private Scheduler injectMIBScheduler =  new Scheduler();
	//轮询周期
	private int injectPollCycle=3600;
	//连接上下文
	private String _dbConnContext = DBConnectPara._sDBContext;

	public String getDbConnContext() {
		return _dbConnContext;
	}

	/**
	 * Each load builds a new DynQueryTask from this value, so a change applies from the next load
	 * on.
	 */
	public void setDbConnContext(String connContext) {
		_dbConnContext = connContext;
	}

	public void setIINMS(IINMS inms) {
		this.inms=inms;
	}

	public void startInject() {
		injectMIB();
		// injectPollCycle is read once here; changing the field later does not alter the running
		// schedule.
		injectMIBScheduler.schedule( new InjectMIBTask(),new simpleOffsetIterator(13, injectPollCycle));
	}

	public void stopInject() {
		injectMIBScheduler.cancel();
	}
	
	/**
	 * 注入MIB到inms对象中
	 */
    @SuppressWarnings("unchecked")
	private void injectMIB() {
      CachedRowSet cachedRowSetMIB=null;
      
      // Rows are read in AGENT_NAME, AGENT_CLASS order, and each row registers one MIB.
      if(inms!=null){
        try{
        	DynQueryTask mibInfo=new DynQueryTask(this._dbConnContext);
    		mibInfo.addDynQuerySQL("select AGENT_NAME,AGENT_CLASS,OBJ_TYPE,SYNTAX,ACCESS_STATE,STATUS,TRAP_VALUE,ALARM_INF,OBJ_NAME from TA_ALARM_MIB where MANAGER_FLAG=1 order by AGENT_NAME,AGENT_CLASS");
    		mibInfo.execute();
    		// The first result set in the task's result vector is the one for the single SQL
    		// statement added above.
    		cachedRowSetMIB= (CachedRowSet)mibInfo.getQueryResult().elementAt(0);
    		while (cachedRowSetMIB.next()){
    			String agentClass=cachedRowSetMIB.getString(2);
    			// A new agent instance is made for every row, so the class needs a public
    			// no-argument constructor. A missing class or a failed cast jumps to the catch,
    			// and the rows after it are skipped.
    			IAgent agent = (IAgent)Class.forName(agentClass).newInstance();
    			String objectType=cachedRowSetMIB.getString(3);
    			String syntax=cachedRowSetMIB.getString(4);
    			String access=cachedRowSetMIB.getString(5);
    			String status=cachedRowSetMIB.getString(6);
    			String trapVal=cachedRowSetMIB.getString(7);
    			String alarmInf=cachedRowSetMIB.getString(8);
    			String objName=cachedRowSetMIB.getString(9);
    			MIB mib=new MIB();
    			mib.setObjectType(objectType);
    			mib.setSyntax(syntax);
    			mib.setAccess(access);
    			mib.setStatus(status);
    			mib.setTrapVal(trapVal);
    			mib.setAlarmInf(alarmInf);
    			mib.setObjectName(objName);
    			// This can be null when TA_NM_MIB has no row for the type or that lookup fails.
    			mib.setNmMIB(this.queryNMMIB(objectType));
    			inms.addMIB(agent, mib);
    		}
        }catch(Exception e){
          // MIBs already added before the failure stay registered with inms.
          e.printStackTrace();
        }
        finally{
          try {
			// The row set is closed on both the success path and the failure path.
			if (cachedRowSetMIB != null)
				cachedRowSetMIB.close();
          } catch (SQLException e) {
			e.printStackTrace();
          }
          cachedRowSetMIB = null;
        }
      } 
    }

    /**
     * 根据对象类型从TA_NM_MIB表中取得NM所需要的MIB信息
     * @param objType
     * @return
     */
    @SuppressWarnings("unchecked")
	private NMMIB queryNMMIB(String objType)
    {
      CachedRowSet cachedRowSet=null;
      if(inms!=null){
        try{
		DynQueryTask dynQueryTask = new DynQueryTask(this._dbConnContext);
		// 单引号转义，防止SQL注入
		dynQueryTask.addDynQuerySQL("select DN,ORG_TYPE,ORG_SEVERITY from TA_NM_MIB where OBJ_TYPE='"+String.valueOf(objType).replace("'", "''")+"'");
		dynQueryTask.execute();
		cachedRowSet = (CachedRowSet) dynQueryTask.getQueryResult().elementAt(0);
		
		// Only the first matching row is used; if there is no row, the MIB gets no NMMIB.
		if(!cachedRowSet.next()){
			return null;
		}
		else{
			String DN=cachedRowSet.getString(1);
			String orgType=cachedRowSet.getString(2);
			String orgSeverity=cachedRowSet.getString(3);
			NMMIB nmMIB=new NMMIB();
			nmMIB.setDN(DN);
			nmMIB.setOrgType(orgType);
			nmMIB.setOrgSeverity(orgSeverity);
			nmMIB.setObjType(objType);
			return nmMIB;
		}
	}catch(Exception e){
		// A failed query falls through to the final return, so the result is null.
		e.printStackTrace();
	}finally{
		try {
			if (cachedRowSet != null)
				cachedRowSet.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		cachedRowSet = null;
	}
      }

      return null;
    }
    

	/**
	 * 注入MIB
	 */
	private class InjectMIBTask extends SchedulerTask {
		public void run() {
			// Runs on the scheduler's timing and repeats the full load, calling addMIB again for
			// every row.
			MIBDBInjector.this.injectMIB();
		}
	}
}
