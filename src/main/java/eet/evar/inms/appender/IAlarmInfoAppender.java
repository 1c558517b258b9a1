package eet.evar.inms.appender;

import eet.evar.net.messagepkg.Command;

/**
 * 一个接口类，方便实现插件式的告警管理，比如: UDP,TCP,MQ,WebService方式的告警管理等等
 */
public interface IAlarmInfoAppender {
	/**
	 * 插入告警消息
	 * @param alarmCmd 告警消息
	 * @return 记录告警的返回值
	 */
	public String appendAlarm(Command alarmCmd);

	/**
	 * 插入get反馈
	 * @param respCmd 反馈消息
	 * @return 记录反馈的返回值
	 */
	public String appendResponse(Command respCmd);

	/**
	 * 清除告警
	 * @param alarmCmd 告警消息
	 * @return 清除告警的返回值
	 */
	public String clearAlarm(Command alarmCmd);

	/**
	 * 启动Appender
	 */
	public void startAppender();

	/**
	 * 停止Appender
	 */
	public void stopAppender();

	/**
	 * 判断自身是否是默认的Appender
	 * @return 是默认的Appender则返回true，否则返回false
	 */
	public boolean isDefaltAppeder();
}
