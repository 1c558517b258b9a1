/*
 * Database agent that answers one object type by measuring free space in the USERS and INDX
 * tablespaces and comparing it with the MIB threshold. onGet finds the MIB by the request's field
 * 0, runs an aggregate query through DynQueryTask and builds a pipe-separated reply whose last
 * field is the trap flag read by the INMS listener. needTrap decides a trap when the threshold is
 * at least the measured value.
 */
package eet.evar.inms.agent.example;

import eet.evar.framework.query.DBConnectPara;
import eet.evar.framework.query.dbpkg.dynsql.DynQueryTask;
import eet.evar.inms.IINMS;
import eet.evar.inms.MIB;
import eet.evar.inms.SimpleAgent;
import eet.evar.net.messagepkg.Command;
import eet.evar.tool.Logger;

import java.sql.SQLException;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 
 *        数据库服务器告警Agent；
 */

public class AgentDatabase extends SimpleAgent {

  /**
   * 构造函数
   */
  public AgentDatabase() {
     // Do Nothing;
  }

  /**
   * 根据请求信息返回相应结果；
   *
   * @param getCmd 请求信息
   */
  public Command onGet(Command getCmd) {
    Logger.debugLog("onGet :pos=AgentDatabase: cmd=" + getCmd);
    Command respCmd = null;
    String cmdBody = "";
    int needTrap = 0;

    if(getCmd != null) {
    	// 对象类型确定
    	String objType = getCmd.getField(0);
      MIB mib = getMIB(objType);

      if( mib != null ) {
        // Only this object type is queried; any other type that has a registered MIB returns null.
        if(objType.equals("1.3.6.1.4.1.255.30")) {
          String sql;
          // JDBC连接
          DynQueryTask dataFileState  = null;
          CachedRowSet	cachedRowSetDataFileState = null;
          try {
            dataFileState = new DynQueryTask(DBConnectPara._sDBContext);
            // Per tablespace the columns are name, total, used and free in millions of bytes,
            // rounded to two decimals, then free percentage; data comes from the dba_data_files
            // and dba_free_space views.
            sql = "select \"Tablespace_name\", round(sum(\"Bytes\")/1000/1000,2), round(sum(\"Used\")/1000/1000,2)," +
            		"round(sum(\"Free\")/1000/1000,2),round(sum(\"Free\")/sum(\"Bytes\")*100,2)" +
            		"from (select a.file_id \"FileNo\",a.file_name,a.tablespace_name \"Tablespace_name\", " +
            		"a.bytes \"Bytes\",a.bytes-sum(nvl(b.bytes,0)) \"Used\", sum(nvl(b.bytes,0)) \"Free\", " +
            		"sum(nvl(b.bytes,0))/a.bytes*100 \"%free\" from dba_data_files a, dba_free_space b " +
            		"where a.file_id=b.file_id(+) group by a.tablespace_name , a.file_id,a.bytes,a.file_name " +
            		"order by a.tablespace_name )where \"Tablespace_name\" " +
            		"in ('USERS','INDX') group by \"Tablespace_name\"";
            dataFileState.addDynQuerySQL(sql);
            dataFileState.execute();
            // Only the first result set is read, since the task holds a single query.
            cachedRowSetDataFileState = (CachedRowSet)dataFileState.getQueryResult().elementAt(0);
            
            // 遍历 返回结果集
            while(cachedRowSetDataFileState.next()) {
            	String tableSpaceName = cachedRowSetDataFileState.getString(1);
            	float freeSize = cachedRowSetDataFileState.getFloat(4);
            	float fFreeRatio = cachedRowSetDataFileState.getFloat(5);
              // The first tablespace at or below the threshold ends the method with a trap reply;
              // otherwise respCmd is overwritten per row, so it describes the last row, and stays
              // null with no rows.
              if( needTrap(mib.getTrapVal(), String.valueOf(freeSize)) ) {
                needTrap = IINMS.TRAP_NEED;
                cmdBody = mib.getObjectName() + "|" + mib.getObjectType()+ "|"+ 
                    freeSize + "|" + mib.getAccess() + "|" + mib.getStatus() + "|" + 
                    "表空间[" + tableSpaceName + "]空闲空间低于阀值" + "|" + needTrap;          	
                // The reply reuses the request's sequence number and service ID and derives its
                // command ID from the request's.
                respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                    Command.createRespCommandID(getCmd.getCommandID()),
                    cmdBody, getCmd.getServiceID(), 0);
                // 出现告警立即返回
                return respCmd;
              }
              cmdBody = mib.getObjectName() + "|" + mib.getObjectType()+ "|"+ 
              freeSize + "|" + mib.getAccess() + "|" + mib.getStatus() + "|" + 
              "表空间[" + tableSpaceName + "]" + "|" + needTrap;   	
              respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                  Command.createRespCommandID(getCmd.getCommandID()),
                  cmdBody, getCmd.getServiceID(), 0);	
            }
            return respCmd;
          } catch (Exception e) {
			// On error the trace is printed and control falls through to return whatever respCmd
			// holds, null if no row was processed.
			e.printStackTrace();
		}finally {
			// 关闭JDBC连接
			try {
				// The row set is closed whether the query succeeded, returned early or failed.
				if (cachedRowSetDataFileState != null) {
					cachedRowSetDataFileState.close();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
				cachedRowSetDataFileState = null;
		}
        }

      }else {
		  Logger.warnLog("AgentDatabase：对象类型错误：ObjType=" + objType);
      }
    }
    return respCmd;
  }

  /**
   * 判断是否需要告警 needTrap
   *
   * @param trapVal 用于比较的阀值
   * @param val 实际值
   * @return 判断结果
   */
  private boolean needTrap(String trapVal, String val) {
    boolean needed = false;
    try {
      // Threshold "500" against value "320.5" gives 500 >= 320.5, a trap; equal values also trap,
      // and an unparsable string on either side gives false.
      if (Double.parseDouble(trapVal) >= Double.parseDouble(val)) {
        needed = true;
      }
    } catch (Exception e) {
    }

    return needed;
  }
}
