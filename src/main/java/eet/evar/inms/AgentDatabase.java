/*
 * Answers a get command by reading the current free space of the USERS and INDX tablespaces and
 * checking each one against the MIB trap threshold. The object type in the command selects the
 * MIB, and the database query runs only for one object type. Each result row is turned into a
 * pipe-delimited body holding the MIB fields, the free megabytes, a message and the trap flag. The
 * method returns the first row that needs a trap, otherwise the last row's response.
 */
package eet.evar.inms;

import eet.evar.framework.query.DBConnectPara;
import eet.evar.framework.query.dbpkg.dynsql.DynQueryTask;
import eet.evar.net.messagepkg.Command;
import eet.evar.tool.Logger;

import java.sql.SQLException;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 监控数据库的Agent，用于监控表空间的空闲空间。
 */
public class AgentDatabase extends SimpleAgent {

	/**
	 * 对象类型的请求，获得表空间占用情况返回给NM组件 
	 */
	public Command onGet(Command getCmd) {
		Logger.debugLog("onGet :pos=AgentDatabase: cmd="+getCmd);
		Command respCmd = null;
		String cmdBody="";
		int needTrap = 0;
		
		if (getCmd != null){
			String objType = getCmd.getField(0);//取命令中的对象类型，查找对应的mib
			MIB mib = getMIB(objType);
			if(mib!=null){
				// Other object types with a known MIB fall through, so respCmd stays null.
				if(objType.equals("1.3.6.1.4.1.255.30")){
					//空闲空间状态检测
					// 空闲空间 = 数据文件总大小 - 数据文件使用存储容量
					DynQueryTask dataFileState=null;
					CachedRowSet cachedRowSetDataFileState = null;
				
					try{
						dataFileState = new DynQueryTask(DBConnectPara._sDBContext);
						// The inner query works out used and free bytes per data file, and the
						// outer query sums them per tablespace in units of 1000*1000. For example,
						// 2,000,000,000 bytes with 150,000,000 free gives columns 2000, 1850, 150
						// and 7.5.
						String sql = "select \"Tablespace_name\", round(sum(\"Bytes\")/1000/1000,2), round(sum(\"Used\")/1000/1000,2),round(sum(\"Free\")/1000/1000,2),round(sum(\"Free\")/sum(\"Bytes\")*100,2)"	+
							  "from (select a.file_id \"FileNo\",a.file_name,a.tablespace_name \"Tablespace_name\", a.bytes \"Bytes\",a.bytes-sum(nvl(b.bytes,0)) \"Used\", sum(nvl(b.bytes,0)) \"Free\", sum(nvl(b.bytes,0))/a.bytes*100 \"%free\" from dba_data_files a, dba_free_space b where a.file_id=b.file_id(+) group by a.tablespace_name , a.file_id,a.bytes,a.file_name order by a.tablespace_name )" +
							  "where \"Tablespace_name\" in ('USERS','INDX') group by \"Tablespace_name\"";
						dataFileState.addDynQuerySQL(sql);
						dataFileState.execute();
						// One SQL statement was added, so its result is the first element.
						cachedRowSetDataFileState = (CachedRowSet)dataFileState.getQueryResult().elementAt(0);
						
						while(cachedRowSetDataFileState.next()){
							String tableSpaceName = cachedRowSetDataFileState.getString(1);
							float freeSize = cachedRowSetDataFileState.getFloat(4);
							cachedRowSetDataFileState.getFloat(5);
							
							// A trap is needed when the threshold is at least the free value, so
							// threshold "200" with 150.0 free gives a trap.
							if(this.needTrap(mib.getTrapVal(),String.valueOf(freeSize))){
								needTrap=IINMS.TRAP_NEED;
								cmdBody=mib.getObjectName() + "|"
									+mib.getObjectType() + "|"
									+freeSize + "|"
									+mib.getAccess()  + "|"
									+mib.getStatus()  + "|"
									+"表空间["+tableSpaceName+"]空闲空间低于阀值" + "|"
									+needTrap;
								
								respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
										cmdBody, getCmd.getServiceID(),0);
								// Returning here stops the loop, so later tablespaces are not
								// examined.
								return respCmd;
							} else {
								cmdBody = mib.getObjectName() + "|"
									+ mib.getObjectType() + "|"
									+ freeSize + "|"
									+ mib.getAccess() + "|"
									+ mib.getStatus() + "|"
									+ "表空间["+ tableSpaceName + "]"+"|"
									+ needTrap ;
								
								// Rows without a trap overwrite respCmd, so the last row wins.
								respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
										cmdBody, getCmd.getServiceID(),0);
							}
						}
					}catch(Exception e){
						// After a failure, respCmd keeps whatever an earlier row set, or stays
						// null.
						e.printStackTrace();
					}
					finally{
						try {
							if (cachedRowSetDataFileState != null)
								cachedRowSetDataFileState.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						cachedRowSetDataFileState = null;
					}
				}
			}else{
				Logger.warnLog("AgentDatabase：对象类型错误：ObjType="+objType);
			}
		}
		// This is null for a null command, an unknown MIB, another object type, or an empty
		// result.
		return respCmd;
	}
	
	
	  /**
	   * 判断是否需要Trap
	   * @param trapVal
	   * @param val
	   * @return
	   */
	  private boolean needTrap(String trapVal, String val){
	    boolean needed = false;
	    try{
	      // A value that is not numeric, such as NO_TRAP_VAL, throws here and is swallowed, so the
	      // result stays false.
	      if (Double.parseDouble(trapVal) >= Double.parseDouble(val))
	        needed = true;
	    }catch (Exception ex){
	    }
	    return needed;
	  }
}
