/*
 * Sends alarm and alarm-recovery notices as multi-line text blocks to every client connected to an
 * embedded QuickServer. startAppender loads the server settings and starts the server, and
 * stopAppender stops it. appendAlarm and clearAlarm build the same block from fields of a Command
 * and differ only in the second header field. Both send while holding the server's
 * client-identifier lock.
 */
package eet.evar.inms.appender;

import eet.evar.base.DataFormatDeal;
import eet.evar.net.messagepkg.Command;
import eet.evar.res.SysConfiguration;
import eet.evar.tool.DateFormat;
import eet.evar.tool.Logger;

import java.util.Iterator;

import org.quickserver.net.AppException;
import org.quickserver.net.server.ClientHandler;
import org.quickserver.net.server.QuickServer;

/**
 * 实现socket方式的告警管理
 */
public class AlarmInfoSocketAppender implements IAlarmInfoAppender {
	/**
	 * Shared by every method; it has no clients to send to until startAppender has started it.
	 */
	QuickServer inmsServer = new QuickServer();

	@Override
	public String appendAlarm(Command alarmCmd) {
		// A null command returns "-1" with nothing sent; any other command returns "0" even if
		// building or sending throws, because exceptions are only printed.
		if (null == alarmCmd) {
			return "-1";
		}

		try {
			StringBuffer msg = new StringBuffer();
			msg.append("+++    ETS_MULTITALK    ");
			// The format pattern ends in a newline, so the timestamp closes the header line.
			msg.append(DateFormat.getNowByFormatString("yyyy-MM-dd HH:mm:ss\n"));
			msg.append("ALARM");
			// Field 8 and, further on, the constant "0" both pass through strFillEmpty with 10 and
			// 1, so the second header line has the same layout as in clearAlarm.
			msg.append(DataFormatDeal.strFillEmpty(alarmCmd.getField(8), 10, 1));
			msg.append("    ");
			msg.append(alarmCmd.getField(1));
			msg.append("    ");
			msg.append(alarmCmd.getField(2));
			msg.append(DataFormatDeal.strFillEmpty("0", 10, 1));
			msg.append("\n");
			msg.append("    对象编号 = 100\n");
			msg.append("    对象名称 = ETS_MULTITALK\n");
			msg.append("    对象类型 = ABS\n");
			msg.append("    站点编号 = \n");
			msg.append("    网元编号 = 100\n");
			msg.append("    网元名称 = ETS_MULTITALK\n");
			msg.append("    网元类型 = ABS\n");
			msg.append("    模块编号 = 1\n");
			msg.append("    告警名称 = ").append(alarmCmd.getField(4)).append("\n");
			msg.append("    网管类型 = ").append(alarmCmd.getField(1)).append("\n");
			msg.append("    定位信息 = ").append(alarmCmd.getField(6)).append("\n");
			msg.append("    详细解释 = ").append(alarmCmd.getField(5)).append("\n");
			msg.append("    修复建议 = ").append("\n");
			msg.append("---    END\n");

			// 向所有已连接的客户端广播告警消息
			ClientHandler foundClientHandler = null;
			// Holding this lock while iterating keeps the client collection from changing as
			// clients connect or disconnect.
			Object syncObj = inmsServer.getClientIdentifier().getObjectToSynchronize();
			synchronized (syncObj) {
				Iterator iterator = inmsServer.findAllClient();
				while(iterator.hasNext()){  
					foundClientHandler = (ClientHandler) iterator.next();  
					foundClientHandler.sendClientMsg(msg.toString());  
				}  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "0";
	}

	@Override
	public String appendResponse(Command respCmd) {
		// Responses are never sent by this appender.
		return "-1";
	}

	@Override
	public String clearAlarm(Command alarmCmd) {
		// Unlike appendAlarm there is no null check, so a null command throws inside the try, is
		// printed, and "0" is still returned.
		try {
			StringBuffer msg = new StringBuffer();
			msg.append("+++    ETS_MULTITALK    ");
			msg.append(DateFormat.getNowByFormatString("yyyy-MM-dd HH:mm:ss\n"));
			msg.append("ALARM");
			msg.append(DataFormatDeal.strFillEmpty(alarmCmd.getField(8), 10, 1));
			msg.append("    ");
			// Fixed recovery text takes the place of field 1 in the header; field 1 still appears
			// further down the block.
			msg.append("恢复告警");
			msg.append("    ");
			msg.append(alarmCmd.getField(2));
			msg.append(DataFormatDeal.strFillEmpty("0", 10, 1));
			msg.append("\n");
			msg.append("    对象编号 = 100\n");
			msg.append("    对象名称 = ETS_MULTITALK\n");
			msg.append("    对象类型 = ABS\n");
			msg.append("    站点编号 = \n");
			msg.append("    网元编号 = 100\n");
			msg.append("    网元名称 = ETS_MULTITALK\n");
			msg.append("    网元类型 = ABS\n");
			msg.append("    模块编号 = 1\n");
			msg.append("    告警名称 = ").append(alarmCmd.getField(4)).append("\n");
			msg.append("    网管类型 = ").append(alarmCmd.getField(1)).append("\n");
			msg.append("    定位信息 = ").append(alarmCmd.getField(6)).append("\n");
			msg.append("    详细解释 = ").append(alarmCmd.getField(5)).append("\n");
			msg.append("    修复建议 = ").append("\n");
			msg.append("---    END\n");

			ClientHandler foundClientHandler = null;
			Object syncObj = inmsServer.getClientIdentifier().getObjectToSynchronize();
			synchronized (syncObj) {
				Iterator iterator = inmsServer.findAllClient();
				while(iterator.hasNext()){  
					foundClientHandler = (ClientHandler) iterator.next();  
					foundClientHandler.sendClientMsg(msg.toString());  
				}  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "0";
	}

	@Override
	public void startAppender() {
		// If the config lookup throws, config stays null and is still passed to initService.
		Object[] config = null;
		try {
			config = new Object[] {
					SysConfiguration.getParamFromCfg(
							"ConfigureFile", "INMSServer")
			};
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warnLog("AlarmInfoSocketAppender: 没有找到INMS的配置文件: " + e);
		}

		// The server starts only if initService returns true; a start failure is logged and not
		// rethrown.
		if(inmsServer.initService(config)) {
			try {
				inmsServer.setTimeout(-1);// You can set timeout value
				// using this method
				inmsServer.startServer();
			} catch (AppException e) {
				e.printStackTrace();
				Logger.warnLog("AlarmInfoSocketAppender: start QuickServer fail: " + e);
			}
		}
	}

	@Override
	public void stopAppender() {
		try {
			// A stop failure is logged and not rethrown, so callers see no error.
			inmsServer.stopServer();
		} catch (AppException e) {
			e.printStackTrace();
			Logger.warnLog("AlarmInfoSocketAppender: stop QuickServer fail: " + e);
		}
	}

	@Override
	public boolean isDefaltAppeder() {
		// Returns false, so this appender is never reported as the default one.
		return false;
	}
}
