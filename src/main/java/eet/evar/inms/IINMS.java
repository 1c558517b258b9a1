package eet.evar.inms;

import eet.evar.inms.agent.IAgent;
import eet.evar.inms.appender.IAlarmInfoAppender;
import eet.evar.net.messagepkg.Command;

/**
 * INMS框架接口，用于外部组件对INMS系统组件的控制
 */
public interface IINMS {

	//命令类型：EMTP命令
	public final static int  EMTP_INMS = 0x1000;
	//命令类型：EMTP告警命令
	public final static int  EMTP_INMS_ALARM = 0x1001;

	//需要告警
	public final static int TRAP_NEED = 1;
	//不需要告警
	public final static int TRAP_NO_NEED = 0;
	//没有需要触发告警的值
	public final static String NO_TRAP_VAL="no_trap_val";
	
	/**
	 * 初始化，以参数的方式传递
	 * 
	 * @param args
	 *            以数组的形式读入参数
	 * @return 初始状态返回值
	 */
	boolean init(Object[] args);

	/**
	 * 初始化，以参数的方式传递
	 * 
	 * @param config
	 *            初始化参数
	 * @return 初始状态返回值
	 */
	boolean init(Object config);

	/**
	 * 启动服务
	 */
	void start();
	
	/**
	 * 停止服务
	 */
	void shutdown();

	/**
	 * 设置轮询周期
	 */
	void setPollCycle(int pollCycle);

	/**
	 * 
	 * @param cmd
	 *            发送的命令
	 * @param responseListener
	 *            命令返回的LISTENER
	 */
	void send(IAgent agent, Command cmd, ResponseListener responseListener);

	/**
	 * 设置告警信息添加器
	 * 
	 * @param appender
	 *            告警信息添加器
	 */
	void addAlarmInfoAppender(IAlarmInfoAppender appender);

	/**
	 * 供INMS框架调用，配置MIB获得器
	 * 
	 * @param injector
	 *            MIB获得器
	 */
	void configMIBInjector(IMIBInjector injector);

	/**
	 * 供MIB获得器调用，传入获得的MIB
	 * 
	 * @param agent
	 *            命令发送
	 * @param mib
	 *            MIB
	 */
	void addMIB(IAgent agent, MIB mib);

	/**
	 * 查询当前是否存在缺省告警信息添加器
	 * 
	 * @return boolean, 存在：true， 不存在：false
	 */
	boolean hasDefaultAppender();

}
