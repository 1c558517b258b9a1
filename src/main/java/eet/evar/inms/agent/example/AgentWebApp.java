/*
 * Answers a get request by checking the web-alarm sources in a fixed order and returning the first
 * alarm found. Only the object type "1.3.6.1.4.1.255.20" is handled. If no check reports an alarm,
 * the reply describes the MIB object as available. Any other path returns null.
 */
package eet.evar.inms.agent.example;

import eet.evar.inms.MIB;
import eet.evar.inms.SimpleAgent;
import eet.evar.net.messagepkg.Command;
import eet.evar.tool.Logger;

/**
 * 
 *        WEB应用服务器告警Agent；
 */

public class AgentWebApp extends SimpleAgent {
  public AgentWebApp() {
    // Sets the agent name in the field inherited from SimpleAgent.
    this.name = "AgentWebApp";
  }

  /**
   * 查询MIB，根据MIB返回Command
   *
   * @param getCmd 指定查询对应命令
   * @return 对应该命令反馈
   */
  public Command onGet(Command getCmd) {
    Logger.debugLog("onGet :pos=AgentWebApp: cmd=" + getCmd);
    // Stays null, and is returned as null, for a null request, an unregistered type, any other
    // registered type, or an exception.
    Command respCmd = null;
    String cmdBody = "";

    if(getCmd != null) {
      // Field 0 carries the object identifier, used both for the MIB lookup and for the branch
      // choice below.
      String objType = getCmd.getField(0);
      MIB mib = getMIB(objType);	// MIB具体查询

      if( mib != null ) {
        if (objType.equals("1.3.6.1.4.1.255.20")) { // MIB为[web服务用户执行状态]
          try {

            AlarmWebInfo alarmWebInfo = new AlarmWebInfo();
            cmdBody = alarmWebInfo.alarmAdminWeb();	// 管理站点WEB的告警信息
            // A null body means this check found no alarm. Otherwise "|1" is appended as the
            // needTrap flag, so a body "X" becomes "X|1".
            if (cmdBody != null) {
              // 处理反馈包，body/status/needTrap
              respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                            Command.createRespCommandID(getCmd.getCommandID()),
                            cmdBody + "|" + 1, getCmd.getServiceID(), 0);
              return respCmd;					// 反馈命令返回
            }

            // 没有告警则继续检查下面的站点
            cmdBody = alarmWebInfo.alarmAdminDatabase();
            if (cmdBody != null) {
              respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                            Command.createRespCommandID(getCmd.getCommandID()),
                            cmdBody + "|" + 1, getCmd.getServiceID(), 0);
              return respCmd;
            }

            cmdBody = alarmWebInfo.alarmEvarbbsWeb();
            if (cmdBody != null) {
              respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                            Command.createRespCommandID(getCmd.getCommandID()),
                            cmdBody + "|" + 1, getCmd.getServiceID(), 0);
              return respCmd;
            }

            cmdBody = alarmWebInfo.alarmEvarbbsDatabase();
            if (cmdBody != null) {
              respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                            Command.createRespCommandID(getCmd.getCommandID()),
                            cmdBody + "|" + 1, getCmd.getServiceID(), 0);
              return respCmd;
            }

            cmdBody = alarmWebInfo.alarmEvarmtkWeb();
            if (cmdBody != null) {
              respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                            Command.createRespCommandID(getCmd.getCommandID()),
                            cmdBody + "|" + 1, getCmd.getServiceID(), 0);
              return respCmd;
            }

            cmdBody = alarmWebInfo.alarmEvarmtkDatabase();
            if (cmdBody != null) {
              respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                            Command.createRespCommandID(getCmd.getCommandID()),
                            cmdBody + "|" + 1, getCmd.getServiceID(), 0);
              return respCmd;
            } else {
              // Produces "name|type|可用|access|status||0", with an empty field before the trailing
              // 0, which tells the receiver not to raise a trap.
              cmdBody = mib.getObjectName() + "|" + mib.getObjectType()+ "|"+
                  "可用"+ "|" + mib.getAccess() + "|" + mib.getStatus() + "|" +
                  "|" + 0;

              respCmd = Command.StatusCommandResp(getCmd.getCommandSeq(),
                            Command.createRespCommandID(getCmd.getCommandID()),
                            cmdBody, getCmd.getServiceID(), 0);
              return respCmd;
            }
          } catch(Exception e) {
            // An exception from any check or from building the reply is only logged, so null is
            // returned.
            Logger.warnLog("WEB服务器告警Agent：获得Respone消息失败");
          }

        }

      }else {
              Logger.warnLog("WEB服务器告警Agent：对象类型错误：ObjType=" + objType);
      }
    }
    return respCmd;
  }

}
