/*
 * Answers get requests for one fixed object type by running AlarmWebInfo's checks in order: three
 * pairs, each a web check and then a database check. The first check that returns text becomes the
 * response body with "|1" appended. If no check reports, the reply is instead built from the
 * matching MIB's fields and marked "可用" with IINMS.TRAP_NO_NEED. The method returns null for a
 * null command, an unregistered type, any other type, or an exception.
 */
package eet.evar.inms;

import eet.evar.inms.agent.example.AlarmWebInfo;
import eet.evar.net.messagepkg.Command;
import eet.evar.tool.Logger;

/**
 * 监控WEB应用的Agent，依次检查各WEB应用及其数据库的告警信息
 */
public class AgentWebApp extends SimpleAgent {

	/**
	 * SimpleAgent.equals compares this name, so every AgentWebApp instance equals every other one.
	 */
	public AgentWebApp(){
		super.name="AgentWebApp";
	}
	
	/**
	 * 对象类型的请求，获得要检测的数据返回NM组件 
	 */
	public Command onGet(Command getCmd) {
		Logger.debugLog("onGet :pos=AgentWebApp: cmd="+getCmd);
		Command respCmd = null;
		String cmdBody="";
		
		if (getCmd != null){
			// Field 0 holds the object type; getMIB only finds it if a MIB with that type was
			// added to this agent.
			String objType = getCmd.getField(0);//取命令中的对象类型，查找对应的mib
			MIB mib = getMIB(objType);
			if(mib!=null){
				// Only this type is served; another registered type skips every branch and the
				// method returns null.
				if(objType.equals("1.3.6.1.4.1.255.20")){
					try{
						AlarmWebInfo alarmWebInfo = new AlarmWebInfo();
						
						// A null result means this check has nothing to report, and the next check
						// runs; non-null text ends the method.
						cmdBody = alarmWebInfo.alarmAdminWeb();
						if(cmdBody!=null){
							respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
									cmdBody+"|"+1, getCmd.getServiceID(),0);
							return respCmd;
						} else {
							cmdBody = alarmWebInfo.alarmAdminDatabase();
							if(cmdBody!=null){
								respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
										cmdBody+"|"+1, getCmd.getServiceID(),0);
								return respCmd;
							}
						}
						
						cmdBody = alarmWebInfo.alarmEvarbbsWeb();
						if(cmdBody!=null){
							respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
									cmdBody+"|"+1, getCmd.getServiceID(),0);
							return respCmd;
						} else {
							cmdBody = alarmWebInfo.alarmEvarbbsDatabase();
							if(cmdBody!=null){
								respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
										cmdBody+"|"+1, getCmd.getServiceID(),0);
								return respCmd;
							}
						}
						
						cmdBody = alarmWebInfo.alarmEvarmtkWeb();
						if(cmdBody!=null){
							respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
									cmdBody+"|"+1, getCmd.getServiceID(),0);
							return respCmd;
						} else {
							cmdBody = alarmWebInfo.alarmEvarmtkDatabase();
							if(cmdBody!=null){
								respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
										cmdBody+"|"+1, getCmd.getServiceID(),0);
								return respCmd;
							}
						}
						// Seven pipe-separated fields: name, type, "可用", access, status, an empty
						// field, then TRAP_NO_NEED.
						cmdBody=mib.getObjectName() + "|"
								+mib.getObjectType() + "|"
								+"可用"+ "|"
								+mib.getAccess()  + "|"
								+mib.getStatus()  + "|"
								+"" + "|"
								+IINMS.TRAP_NO_NEED ;
						respCmd = Command.StatusCommandResp(getCmd.getCommandSeq() ,Command.createRespCommandID(getCmd.getCommandID()) ,
									cmdBody, getCmd.getServiceID(),0);
					}catch(Exception e){
						// An exception thrown by any check leaves respCmd null, so the caller
						// receives null.
						Logger.warnLog("WEB服务器告警Agent：获得Respone消息失败");
					}
				}
			}else{
				Logger.warnLog("WEB服务器告警Agent：对象类型错误：ObjType="+objType);
			}
		}
		return respCmd;
	}
	
}
