/*
 * Stores alarm commands in TA_ALARM_INF, marks them cleared, and logs GET responses in
 * TA_ALARM_LOG. The key is field 3 of the command, its object type. appendAlarm and clearAlarm
 * both start with getAlarmSeq, which looks for an uncleared row with that object type. appendAlarm
 * inserts a row only when none exists, and clearAlarm stamps CLEAR_TIME on the row it finds. Each
 * operation opens and closes its own connection from _dbConnContext. Database failures are logged,
 * not thrown, and "-1" means nothing was done.
 */
package eet.evar.inms.appender;

import eet.evar.framework.query.DBConnectPara;
import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.framework.query.dbpkg.dynsql.DynQueryTask;
import eet.evar.inms.IINMS;
import eet.evar.net.messagepkg.Command;
import eet.evar.tool.IdGenerator_20141202;
import eet.evar.tool.Logger;

import java.sql.SQLException;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 实现数据库方式的告警管理
 */
public class AlarmInfoDBAppender implements IAlarmInfoAppender {
	/*
	 * 数据库连接的上下文
	 */
	private String _dbConnContext = DBConnectPara._sDBContext;

	public String getDbConnContext() {
		return _dbConnContext;
	}

	/**
	 * The new context is used from the next operation on, since each one connects afresh.
	 */
	public void setDbConnContext(String connContext) {
		this._dbConnContext = connContext;
	}

	@Override
	public String clearAlarm(Command alarmCmd) {
		Logger.debugLog("清除告警信息");

		String mReturnStr = "-1";
		String tmpSql = "";

		// A null command, or one whose ID is not the alarm message ID, returns "-1" without
		// touching the database.
		if (null != alarmCmd
				&& alarmCmd.getCommandID().equals(Command.MsgIDToStr(IINMS.EMTP_INMS_ALARM))) {
			mReturnStr = getAlarmSeq(alarmCmd.getField(3));

			if (mReturnStr.equals("-1"))// 没有原始的告警Trap记录，不需要清除
			{
				Logger.warnLog("清除告警Trap失败：没有原始的告警Trap记录");
				return mReturnStr;
			}

			// ALARM_ID comes from the database lookup, so it is inserted without escaping.
			tmpSql = "update TA_ALARM_INF set CLEAR_TIME=sysdate where ALARM_ID='"
					+ mReturnStr + "'";

			DatabaseFacade lDatabaseFacade = new DatabaseFacade();
			try {
				lDatabaseFacade.DBConnection(_dbConnContext);
				lDatabaseFacade.dealSQL(tmpSql);
			} catch (Exception e) {
				Logger.warnLog("清除告警Trap失败：" + e);
			} finally {
				if (lDatabaseFacade != null) {
					// Releases the connection whether or not the update succeeded.
					lDatabaseFacade.closeDBResource();
					lDatabaseFacade = null;
				}
			}
		}

		return mReturnStr;
	}

	@Override
	public String appendAlarm(Command alarmCmd) {
		Logger.debugLog("记录告警信息");

		String mReturnStr = "-1";
		String tmpSql = "";

		if (null != alarmCmd
				&& alarmCmd.getCommandID().equals(Command.MsgIDToStr(IINMS.EMTP_INMS_ALARM))) {
			mReturnStr = getAlarmSeq(alarmCmd.getField(3));

			// An open alarm for the same object type suppresses the insert, so repeated traps do
			// not create duplicate rows.
			if (!mReturnStr.equals("-1"))// 存在原始的告警记录
			{
				return "-1";
			}

			// Command fields map to columns as follows: 0 to DN, 1 to ORG_TYPE, 2 to ORG_SEVERITY,
			// 5 to PROBLEM_CAUSE, 4 to TITLE, 6 to ALARM_TEXT, 7 to ALARM_LOG_ID and 3 to
			// OBJ_TYPE. TRAP_FLAG is always 1.
			mReturnStr = genAlarmSeq();

			// 0.ALARM_ID 1.DN 2.OCCUR_TIME 3.CLEAR_TIME 4.ORG_TYPE
			// 5.ORG_SEVERITY 6.PROBLEM_CAUSE 7.TITLE 8.ALARM_TEXT 9.TRAP_FLAG
			// 10.ALARM_LOG_ID 11.OBJ_TYPE
			tmpSql = "insert into TA_ALARM_INF(ALARM_ID,DN,OCCUR_TIME,CLEAR_TIME,ORG_TYPE,ORG_SEVERITY,PROBLEM_CAUSE,TITLE,ALARM_TEXT,TRAP_FLAG,ALARM_LOG_ID,OBJ_TYPE) values ('"
					+ mReturnStr
					+ "','"
					+ escapeSql(alarmCmd.getField(0))
					+ "',sysdate,null,'"
					+ escapeSql(alarmCmd.getField(1))
					+ "','"
					+ escapeSql(alarmCmd.getField(2))
					+ "','"
					+ escapeSql(alarmCmd.getField(5))
					+ "','"
					+ escapeSql(alarmCmd.getField(4))
					+ "','"
					+ escapeSql(alarmCmd.getField(6))
					+ "',1,"
					+ toSqlLiteral(alarmCmd.getField(7))
					+ ",'"
					+ escapeSql(alarmCmd.getField(3)) + "')";

			DatabaseFacade lDatabaseFacade = new DatabaseFacade();
			try {
				lDatabaseFacade.DBConnection(_dbConnContext);
				lDatabaseFacade.dealSQL(tmpSql);
			} catch (Exception e) {
				Logger.warnLog("告警Trap入库失败：" + e);
			} finally {
				if (lDatabaseFacade != null) {
					lDatabaseFacade.closeDBResource();
					lDatabaseFacade = null;
				}
			}
		}

		// The generated ID is returned even if the insert threw, because that exception is only
		// logged.
		return mReturnStr;
	}

	@Override
	public String appendResponse(Command respCmd) {
		Logger.debugLog("记录GET反馈信息");

		String mReturnStr = "-1";
		String tmpSql = "";

		// Only responses whose ID is the response form of the INMS message ID are logged; fields 0
		// to 5 fill OBJ_NAME through DEFINITION in order.
		if (null != respCmd
				&& respCmd.getCommandID().equals(
						Command.createRespCommandID(Command
								.MsgIDToStr(IINMS.EMTP_INMS)))) {
			// 0.ALARM_LOG_ID 1.OBJ_NAME 2.OBJ_TYPE 3.SYNTAX
			// 4.ACCESS_STATE 5.STATUS 6.DEFINITION 7.CREATE_TIME
			mReturnStr = genRespLogId();

			tmpSql = "insert into TA_ALARM_LOG(ALARM_LOG_ID,OBJ_NAME,OBJ_TYPE,SYNTAX,ACCESS_STATE,STATUS,DEFINITION,CREATE_TIME) values ('"
					+ mReturnStr
					+ "','"
					+ escapeSql(respCmd.getField(0))
					+ "','"
					+ escapeSql(respCmd.getField(1))
					+ "','"
					+ escapeSql(respCmd.getField(2))
					+ "','"
					+ escapeSql(respCmd.getField(3))
					+ "','"
					+ escapeSql(respCmd.getField(4))
					+ "','"
					+ escapeSql(respCmd.getField(5)) + "',sysdate)";

			DatabaseFacade lDatabaseFacade = new DatabaseFacade();
			try {
				lDatabaseFacade.DBConnection(_dbConnContext);
				lDatabaseFacade.dealSQL(tmpSql);
			} catch (Exception e) {
				Logger.warnLog("告警日志入库失败：" + e);
			} finally {
				if (lDatabaseFacade != null) {
					lDatabaseFacade.closeDBResource();
					lDatabaseFacade = null;
				}
			}
		}

		// As with alarms, the generated log ID is returned whether or not the insert succeeded.
		return mReturnStr;
	}

	@Override
	public void startAppender() {
		// Do Nothing
	}

	@Override
	public void stopAppender() {
		// Do Nothing
	}

	@Override
	public boolean isDefaltAppeder() {
		return true;
	}

	private String genAlarmSeq() {
		// Use Customize Generator
		return IdGenerator_20141202.createId();
	}

	// 返回值为"-1"，代表没有查询到已存在的告警Trap
	private String getAlarmSeq(String objType) {
		// Only the first matching row is read; with no ORDER BY, which open row is returned is up
		// to the database.
		String mReturnStr = "-1";

		DynQueryTask dynQueryTask = null;
		CachedRowSet cachedRowSet = null;

		try {
			dynQueryTask = new DynQueryTask(_dbConnContext);
			dynQueryTask
					.addDynQuerySQL("select ALARM_ID from TA_ALARM_INF where OBJ_TYPE='"
							+ escapeSql(objType) + "' and CLEAR_TIME is null");
			dynQueryTask.execute();

			// The task holds one query, so its result set is the first element.
			cachedRowSet = (CachedRowSet) dynQueryTask.getQueryResult()
					.elementAt(0);
			if (cachedRowSet.next()) {
				mReturnStr = cachedRowSet.getString(1);
			}
		} catch (Exception e) {
			// A failed lookup returns "-1", which makes appendAlarm insert a new row and
			// clearAlarm skip the clear.
			e.printStackTrace();
			// 发生异常就按照没有原始的告警Trap处理
		} finally {
			try {
				if (cachedRowSet != null) {
					cachedRowSet.close();
				}
				cachedRowSet = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return mReturnStr;
	}

	private String genRespLogId() {
		return IdGenerator_20141202.createId();
	}

	// 单引号转义，避免拼接SQL时被注入
	private String escapeSql(String value) {
		// Doubles each quote, so "O'Neil" becomes "O''Neil". A null stays null and is then
		// concatenated as the text null inside quotes.
		return value == null ? null : value.replace("'", "''");
	}

	// 转为带引号的SQL字面量，空值保持为null
	private String toSqlLiteral(String value) {
		// Trims the value: " 12 " becomes '12'. Null or any casing of "null" becomes an unquoted
		// null, so the column gets SQL NULL.
		if (value == null || value.trim().equalsIgnoreCase("null")) {
			return "null";
		}
		return "'" + escapeSql(value.trim()) + "'";
	}

}
