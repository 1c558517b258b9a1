/*
 * Central network manager that polls registered agents on a schedule and records their replies,
 * raised alarms and cleared alarms through a list of appenders. init reads one or more
 * configuration files; each adds a database appender, a configured appender, a MIB injector and a
 * poll cycle. start only runs when the appender at index 0 reports itself as the default. It then
 * starts the injector and appenders and schedules PoolGetTask. Each poll asks every agent for its
 * request commands and sends them synchronously through send. Each reply goes to
 * SimpleResponseListener, which writes it to every appender and reuses IDs returned by the first
 * appender to link entries in the others.
 */
package eet.evar.inms;

import eet.evar.framework.query.ThreadQueueUtil;
import eet.evar.inms.agent.IAgent;
import eet.evar.inms.appender.AlarmInfoDBAppender;
import eet.evar.inms.appender.IAlarmInfoAppender;
import eet.evar.net.ServiceID;
import eet.evar.net.messagepkg.Command;
import eet.evar.res.SysConfiguration;
import eet.evar.tool.Configuration;
import eet.evar.tool.Logger;
import eet.evar.tool.scheduling.Scheduler;
import eet.evar.tool.scheduling.SchedulerTask;
import eet.evar.tool.scheduling.examples.iterators.simpleOffsetIterator;

import java.util.Vector;

/**
 * 
 *        集中网管程序 (INMS);
 */

public class SimpleINMS implements IINMS {
	/**
	 * 被管网元（Agent）集合；
	 */
	private Vector agents = new Vector();

    /**
     * 管理信息注入者
     */
	private IMIBInjector mibInjector = null;

	/**
	 * 告警信息输出对象；
	 */
	private Vector alarmInfoAppenders = new Vector();

	/**
	 * 环路查询周期/ms；
	 */
	private int pollCycle = 10 * 60 * 1000;

	/**
	 * MIB值响应处理器；
	 */
	private ResponseListener responseListener = new SimpleResponseListener();

	/**
	 * 基于MIB对象的环路查询调度器；
	 */
	private Scheduler pollGetScheduler = new Scheduler();

  /**
   * 本身的ServiceID
   */
	private ServiceID serviceId;

  public ServiceID getServiceId() {
    return serviceId;
  }
  public void setServiceId(ServiceID serviceId) {
    this.serviceId = serviceId;
  }

	public SimpleINMS() {
	}

	/**
	 * INMS状态初始化，读取配置等
	 * 
	 * @param arg
	 *            初始化数据指针数组
	 * @return 初始化成功标志
	 */
	public boolean init(Object[] arg) {
		// Configurations are applied in order and the loop stops at the first failure, so later
		// entries are skipped; a null or empty array counts as success.
		boolean initState = true;
		int i = 0;
		while ((arg != null) && (i < arg.length) && initState) {
			initState = initConfig(arg[i]);
			i++;
		}

		return initState;
	}

	/**
	 * INMS状态初始化，读取配置等
	 * 
	 * @param arg
	 *            初始化数据对象
	 * @return 初始化成功标志
	 */
	public boolean init(Object arg) {
		return initConfig(arg);
	}

	/**
	 * 启动INMS
	 */
	public void start() {
		// Only index 0 is checked, and initConfig places an AlarmInfoDBAppender there before
		// reading any file, so whether start proceeds depends on how that class answers
		// isDefaltAppeder.
		if (!hasDefaultAppender()) { // 没有配置DefaltAppeder不启动
			Logger.warnLog("SimpleINMS：启动失败：没有配置DefaultAppender！");
			return;
		}

		// The injector is bound to this instance before it starts, so it can already reach this
		// INMS once injection begins.
		if (mibInjector != null) {
			mibInjector.setIINMS(this);
			mibInjector.startInject();
		}

		for (int i = 0; i < alarmInfoAppenders.size(); i++) {
			((IAlarmInfoAppender) alarmInfoAppenders.elementAt(i))
					.startAppender();
		}

		// Polling is scheduled last, after injector and appenders are running, and reads pollCycle
		// at this moment, so setPollCycle only affects polling if called before start.
		this.pollGetScheduler.schedule(new PoolGetTask(), new simpleOffsetIterator(14,
				this.pollCycle));
	}

	/**
	 * 停止INMS
	 */
	public void shutdown() {
		// Injector and scheduler references are cleared once stopped, while the appenders stay in
		// the list after stopAppender.
		if (this.mibInjector != null) {
			this.mibInjector.stopInject();
			this.mibInjector = null;
		}
		for (int i = 0; i < this.alarmInfoAppenders.size(); i++) {
			((IAlarmInfoAppender) this.alarmInfoAppenders.elementAt(i))
					.stopAppender();
		}
		if (this.pollGetScheduler != null) {
			this.pollGetScheduler.cancel();
			this.pollGetScheduler = null;
		}

	}

	/**
	 * 设置环路查询周期
	 * 
	 * @param pollCycle
	 *            查询周期/ms
	 */
	public void setPollCycle(int pollCycle) {
		// Milliseconds; the default is 10 * 60 * 1000 = 600000, ten minutes.
		this.pollCycle = pollCycle;
	}

	/**
	 * 添加告警信息输出对象；
	 * 
	 * @param alarmInfoAppender
	 *            告警信息输出对象
	 */
	public void addAlarmInfoAppender(IAlarmInfoAppender alarmInfoAppender) {
		// Null is ignored; order matters because index 0 must be the default appender and its
		// returned IDs are reused for the others.
		if (alarmInfoAppender != null) {
			this.alarmInfoAppenders.add(alarmInfoAppender);
		}
	}

	/**
	 * 指定网管MIB注入方案
	 * 
	 * @param mibInjector
	 *            注入者
	 */
	public void configMIBInjector(IMIBInjector mibInjector) {
		this.mibInjector = mibInjector;
	}

	/**
	 * 添加MIB
	 * 
	 * @param agent
	 *            MIB所属网元
	 * @param mib
	 *            需要添加的MIB信息
	 */
	public void addMIB(IAgent agent, MIB mib) {
		if ((agent != null) && (mib != null)) {
			// indexOf compares with equals, so for an agent equal to one already held the MIB goes
			// to the stored instance and the passed object is not kept.
			int index = this.agents.indexOf(agent);
			if (index >= 0) {
				IAgent oneAgent = (IAgent) this.agents.elementAt(index);
				oneAgent.addMIB(mib);
			} else {
				agent.addMIB(mib);
				this.agents.add(agent);
			}
		}
	}

	/**
	 * 向指定网元发送信息
	 * 
	 * @param agent
	 *            目的Agent
	 * @param getCmd
	 *            查询命令
	 * @param responseListener
	 *            应答监听器
	 */
	public void send(IAgent agent, Command getCmd,
			ResponseListener responseListener) {
		if ((agent != null) && (getCmd != null)) {
      // Writing the ID into the shared command object means the agent sees it when reading the
      // request.
      if (this.serviceId != null) { // 设置了serviceId才写入命令
        getCmd.setServiceID(serviceId.getServiceID());
      }
			// The call is synchronous: the agent answers inline and the reply, which may be null,
			// goes straight to the listener on the caller's thread.
			Command respCmd = agent.onGet(getCmd); // 调用Agent的get方法
			if (responseListener != null) {
				responseListener.onResponse(agent, respCmd);
			} else {
				Logger.warnLog("没有配置ResponseListener：pos=SimpleINMS");
			}
		}
	}

	/**
	 * 判断任务是否配置DefaltAppeder
	 * 
	 * @return 判断结果
	 */
	public boolean hasDefaultAppender() {
		if (alarmInfoAppenders.size() < 1) {
			return false;
		}

		if (((IAlarmInfoAppender) alarmInfoAppenders.elementAt(0)).isDefaltAppeder()) {
			return true;
		}

		return false;
	}

	/**
	 * 设置网管内核参数；
	 * 
	 * @param arg
	 *            指定配置文件位置/路径名
	 * @return 相应配置是否完成
	 */
	private boolean initConfig(Object arg) {
		// Each call appends a new AlarmInfoDBAppender before reading anything, so two config files
		// leave two database appenders besides the configured ones, and even a failing file still
		// adds one.
		boolean initState = false;
		String appPara = "INMS"; // 配置文件中参数区title
		// 默认初始化
		alarmInfoAppenders.add(new AlarmInfoDBAppender());
        Logger.debugLog("从文件[" + arg + "]读取配置");
		try {
			// 系统配置(evarvno.xml)：数据库连接、INMSServer配置文件；查询(DynQueryTask)的执行队列
			SysConfiguration.instance();
			// System configuration and the SQL work queue are set up again on every call, before
			// the file named by arg is opened.
			ThreadQueueUtil.initThreadQueue("INMS SQL work queue", 5);
			// 从参数指定配置文件获取
			Configuration conf = new Configuration((String)arg);

            // AlarmInfoAppender
            String alarmInfoAppenderClass = conf.getParamFromCfg(appPara, "AlarmInfoAppender");
            // A missing or wrong class name makes forName, newInstance or the cast throw; the
            // catch then returns false while appenders added earlier stay in the list.
            IAlarmInfoAppender alarmInfoAppender = (IAlarmInfoAppender)Class.forName(alarmInfoAppenderClass).newInstance();
            alarmInfoAppenders.add(alarmInfoAppender);
            // mib injector
            String mibInjectorClass = conf.getParamFromCfg(appPara, "MIBInjector");
            // The cycle is read from the key PoolCycle in milliseconds; a non-numeric value fails
            // init after the injector has already been replaced.
            mibInjector = (IMIBInjector)Class.forName(mibInjectorClass).newInstance();
            // pollCycle
            pollCycle = Integer.parseInt(conf.getParamFromCfg(appPara, "PoolCycle"));
            // OK
			initState = true;
		} catch (Exception e) {
			initState = false;
			Logger.warnLog("initConfig: " + e);
		}
		return initState;
	}

	/**
	 * 网管中心内部调度处理主类
	 */
	private class PoolGetTask extends SchedulerTask {

		public PoolGetTask() {

		}

		/**
		 * Runs once per scheduled tick over the shared agents vector, including agents added by
		 * the injector since the last tick.
		 */
		public void run() {
			// 创建，得到SimpleAgent数据信息
			for (int i = 0; i < SimpleINMS.this.agents.size(); i++) {
				IAgent agent = (IAgent) SimpleINMS.this.agents.elementAt(i);
				// 遍历agent中所有MIB，看是否需要生成新命令
				Command[] requestCmds = agent.genRequest();
				// A null array means nothing to send; an exception from one command is discarded
				// so the remaining commands and agents are still polled.
				for (int j = 0; (requestCmds != null) && j < requestCmds.length; j++) {
					try {
						// 发送到指定的agents
						send(agent, requestCmds[j], responseListener);// 调用Agent的get方法
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * 自定义Respone监听器，设置Trap
	 */
	private class SimpleResponseListener extends ResponseListener {

		public SimpleResponseListener() {
			super();
		}
		public void onResponse(IAgent agent, Command respCmd) {
			int i;
			// "-1" marks an ID not yet obtained; each of these is set only by the appender at
			// index 0.
			int needTrap = 0;
			String respLogId = "-1";
			String warnLogId = "-1";
			String clearedWarnLogId = "-1";
			Logger.debugLog("处理反馈包：" + respCmd);
			if ((agent != null) && (respCmd != null)
					&& (SimpleINMS.this.alarmInfoAppenders.size() >= 1)) {

				// 从0开始，所有AlarmInfoAppender
				for (i = 0; i < SimpleINMS.this.alarmInfoAppenders.size(); i++) {
					Logger.debugLog("反馈包入库...");
					IAlarmInfoAppender alarmInfoAppender = (IAlarmInfoAppender) SimpleINMS.this.alarmInfoAppenders.elementAt(i);
					// 入库反馈包；
					if (i == 0) {
						// The first appender's ID is embedded in every alarm body below, so all
						// appenders point at the same response record.
						respLogId = alarmInfoAppender.appendResponse(respCmd);
					} else {
						// 用第一个入库的respLogID，其他入库不用
						alarmInfoAppender.appendResponse(respCmd);
					}
					
					Logger.debugLog("分析反馈包/入库...");
					// 解析反馈包，确定轮询告警状态
					try {
						// Field 6 carries the trap flag; a missing or non-numeric value counts as
						// 0, which is handled as no alarm.
						needTrap = Integer.parseInt(respCmd.getField(6));
					} catch (Exception e) {
						needTrap = 0;
					}
					
					// 从指定agent中根据OID找到对应的MIB
					MIB mib = agent.getMIB(respCmd.getField(1));
					// The MIB is found by field 1; when the agent has none, only the response is
					// written and no alarm or clear happens for this reply.
					NMMIB nmMIB = null;
					if (mib != null) {
						nmMIB = mib.getNmMIB();
					}
					// With a real threshold the description gains the current value from field 2,
					// e.g. "[当前值=320.5,告警阀值=500]"; when the MIB has NO_TRAP_VAL the plain
					// description is used.
					if ((needTrap == IINMS.TRAP_NEED) && (nmMIB != null)) {
						String alarmCmdBody = "";
						if (mib.getTrapVal().equals(IINMS.NO_TRAP_VAL)) {
							alarmCmdBody = nmMIB.getDN() + "|"
									+ nmMIB.getOrgType() + "|"
									+ nmMIB.getOrgSeverity() + "|"
									+ mib.getObjectType() + "|"
									+ mib.getObjectName() + "|"
									+ mib.getAlarmInf() + "|"
									+ respCmd.getField(5) + "|" + respLogId
									+ "|-1";
						} else {
							alarmCmdBody = nmMIB.getDN() + "|"
									+ nmMIB.getOrgType() + "|"
									+ nmMIB.getOrgSeverity() + "|"
									+ mib.getObjectType() + "|"
									+ mib.getObjectName() + "|"
									+ mib.getAlarmInf() + "[当前值="
									+ respCmd.getField(2) + ",告警阀值="
									+ mib.getTrapVal() + "]" + "|"
									+ respCmd.getField(5) + "|" + respLogId
									+ "|-1";
						}
						
						// The body has nine pipe-separated fields ending in a "-1" placeholder,
						// which later appenders overwrite at field 8.
						Command alarmCmd = Command.StatusCommand(0, 
							Command.MsgIDToStr(IINMS.EMTP_INMS_ALARM), alarmCmdBody, "", 0);
						
						// 入库网管MIB告警数据；
						if (i == 0) {
							// If appender 0 returns "42", each later appender gets the same alarm
							// with field 8 set to 42; if it returns "-1", the others are skipped.
							warnLogId = alarmInfoAppender.appendAlarm(alarmCmd);
						} else if (!warnLogId.equals("-1")) { 
              // 如果第一个入库不成功，也不用入库其他的
							alarmCmd.replaceField(8, warnLogId);
							alarmInfoAppender.appendAlarm(alarmCmd);
						}
					} else if (nmMIB != null) { // 无告警
						// A reply without a trap flag clears any alarm for this MIB, using the
						// same body layout and the same ID linking as a raised alarm.
						String alarmCmdBody = nmMIB.getDN() + "|" + nmMIB.getOrgType()
								+ "|" + nmMIB.getOrgSeverity() + "|"
								+ mib.getObjectType() + "|" + mib.getObjectName()
								+ "|" + mib.getAlarmInf() + "|"
								+ respCmd.getField(5) + "|" + respLogId + "|-1";
						Command alarmCmd = Command.StatusCommand(0,
								Command.MsgIDToStr(IINMS.EMTP_INMS_ALARM), alarmCmdBody, "", 0);
						// 入库网管MIB告警数据；
						if (i == 0) {
							clearedWarnLogId = alarmInfoAppender.clearAlarm(alarmCmd);
						} else if (!clearedWarnLogId.equals("-1")) { 
              // 如果第一个入库不成功，也不用入库其他的
							alarmCmd.replaceField(8, clearedWarnLogId);
							alarmInfoAppender.clearAlarm(alarmCmd);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 主函数
	 * 
	 * @param args
	 *            启动参数：日志配置，INMS配置文件
	 */
	public static void main(String[] args) {
		// args[0] is the logging configuration and args[1] the INMS configuration path; both must
		// be present or indexing throws.
		IINMS inms = new SimpleINMS();
		
		// 配置日志文件参数
		Logger.instance(args[0]);
		if (inms.init(args[1])) {
			inms.start();
		}
	}
}
