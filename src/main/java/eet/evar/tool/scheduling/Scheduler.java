/*
 * Runs SchedulerTask objects repeatedly on one java.util.Timer, taking each run time from a
 * ScheduleIterator. schedule books the first run, and each SchedulerTimerTask runs the task and
 * then calls reschedule. reschedule asks the iterator for the next Date and books a fresh timer
 * task, so the chain lasts until the iterator returns null or the task's state becomes 2. A task's
 * state and timerTask change only under its lock. In single mode a ZooKeeper LeaderLatch lets only
 * the current leader among same-named schedulers run the task, while non-leaders keep rescheduling
 * and can take over later.
 */
package eet.evar.tool.scheduling;

import eet.evar.tool.logger.Logger;
import eet.evar.tool.logger.LoggerFactory;
import eet.evar.tool.scheduling.examples.iterators.CronIterator;
import eet.evar.tool.scheduling.examples.iterators.simpleOffsetIterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.leader.LeaderLatch;
import org.apache.curator.retry.ExponentialBackoffRetry;

/**
 * 定时调度器。 可以完成两项功能：
 * <li>对于一个task（在用Java编写的）执行定时调度(重复执行)。</li>
 * <li>
 * 调度有两种方式，一种是通过cron表达式完成,另外一种是指定时间单位(field)的偏移量(offset)。</li>
 * <li>此外它还可以在多个实例中，通过选择机制使只有一个实例实际被执行到。</li>
 * 
 */
public class Scheduler implements Serializable {

	private static final Logger logger = LoggerFactory
			.getLogger(Scheduler.class);
	/**
	 * A Timer uses one background thread for all its tasks, so a long task run delays every later
	 * run of this scheduler.
	 */
	private final java.util.Timer timer;
	/**
	 * Set only by cancel and read by the timer thread in reschedule, which is why it is volatile.
	 */
	private volatile boolean cancled = false;

	/**
	 * Non-null only after the single-mode constructor finds a ZooKeeper address; cancel closes it
	 * and sets it back to null.
	 */
	private CuratorFramework client = null;
	private LeaderLatch latch = null;
	private boolean single = false;

	/**
	 * 生成定时类对象
	 */
	public Scheduler() {
		cancled = false;
		timer = new java.util.Timer("Scheduler-Timer");
	}

	/**
	 * 生成定时类对象
	 * 
	 * @param single
	 *            :是否单例模式, 默认false
	 * @param name
	 *            :调度器名称, 集群时相同名称只有一个调度器被执行到
	 * 
	 */
	public Scheduler(boolean single, String name) throws Exception {
		cancled = false;
		this.single = single;
		if (single) {
			// Used only in the log message when no configuration is found; otherwise the system
			// property zookeeper.server, or else the file's value, replaces it.
			String zookeeperServer = "127.0.0.1:2181";
			String configFile = "zookeeper.properties";
			Properties properties = getZookeeperProperties(configFile);
			// A missing file or missing key falls back to plain mode, and the timer is created
			// before the early return because a final field must be assigned on every path.
			if (properties == null
					|| properties.getProperty("zookeeper.server") == null) {
				// 找不到配置就不做处理
				logger.info("Scheduler未找到配置文件" + configFile + "，不能进入单实例模式："
						+ zookeeperServer);
				this.single = false;
				timer = new java.util.Timer("Scheduler-Timer:" + name);
				return;
			} else
				zookeeperServer = System.getProperty("zookeeper.server", properties.getProperty("zookeeper.server"));

			// zookeeper配置
			RetryPolicy retryPolicy = new ExponentialBackoffRetry(1000, 3);
			// The retry policy starts at 1000 ms and retries at most 3 times, and both the session
			// and connection timeouts are 10 s.
			client = CuratorFrameworkFactory.builder()
					.connectString(zookeeperServer).sessionTimeoutMs(10000)
					.connectionTimeoutMs(10000).retryPolicy(retryPolicy)
					.build();

			// Schedulers with the same name share one latch path, for example "test1" gives
			// "/evar/scheduler/test1", so only one of them leads at a time.
			latch = new LeaderLatch(client, "/evar/scheduler/" + name);

			// The client starts before the latch, which works through the client's connection.
			client.start();
			latch.start();
			logger.info("Scheduler使用单实例模式, 调度器名称: " + name
					+ ", zookeeper地址: " + zookeeperServer);
		}

		timer = new java.util.Timer("Scheduler-Timer:" + name);
	}

	/**
	 * 取消
	 */
	public void cancel() {
		// A second call does nothing, so cancel can be called more than once.
		if (!cancled) {
			cancled = true;
			// Cancelling the Timer drops all scheduled runs, and a run already in progress is
			// allowed to finish.
			timer.cancel();

			// The latch closes before the client so that leadership is released while the
			// connection is still open.
			if (latch != null) {
				try {
					latch.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				latch = null;
			}

			if (client != null) {
				client.close();
				client = null;
			}
		}
	}

	/**
	 * 执行给定的定时任务根据给定的迭代器。
	 * 
	 * @param schedulerTask
	 * @param iterator
	 */
	public void schedule(SchedulerTask schedulerTask,
			ScheduleIterator iterator) {
		// A null first time cancels the task without booking anything, and the iterator is
		// advanced even if this scheduler is already cancelled.
		Date time = iterator.next();
		if (time == null) {
			schedulerTask.cancel();
		} else {
			if (cancled)
				return;
			synchronized (schedulerTask.lock) {
				// 0: 尚未调度
				if (schedulerTask.state != 0) {
					// The same task object can be scheduled only once and never again after it is
					// cancelled.
					throw new IllegalStateException(
							"Task already scheduled or cancelled");
				}
				// 1: 已调度
				schedulerTask.state = 1;
				schedulerTask.timerTask = new SchedulerTimerTask(schedulerTask,
						iterator);
				// This is a one-shot booking at an absolute time, and repetition comes only from
				// reschedule; a time already in the past fires at once.
				timer.schedule(schedulerTask.timerTask, time);
			}
		}
	}

	/**
	 * 根据给定的迭代器为任务安排下一次执行
	 * 
	 * @param schedulerTask
	 * @param iterator
	 */
	private void reschedule(SchedulerTask schedulerTask,
			ScheduleIterator iterator) {
		// Called on the timer thread after every firing, whether or not the task actually ran.
		Date time = iterator.next();
		if (time == null) {
			schedulerTask.cancel();
		} else {
			if (cancled)
				return;
			synchronized (schedulerTask.lock) {
				// 2: 已取消
				if (schedulerTask.state != 2) {
					// State 2 means the task was cancelled between runs, so no new timer task is
					// booked and the chain ends here.
					schedulerTask.timerTask = new SchedulerTimerTask(
							schedulerTask, iterator);
					timer.schedule(schedulerTask.timerTask, time);
				}
			}
		}
	}

	/**
	 * 普通的java定时任务。
	 * 
	 */
	class SchedulerTimerTask extends TimerTask implements Serializable {
		private SchedulerTask schedulerTask;
		private ScheduleIterator iterator;

		public SchedulerTimerTask(SchedulerTask schedulerTask,
				ScheduleIterator iterator) {
			this.schedulerTask = schedulerTask;
			this.iterator = iterator;
		}

		@Override
		public void run() {
			boolean shouldRun = true;

			// Leadership is checked on every firing, so the instance that runs the task can change
			// from one run to the next.
			if (single) {
				if (latch.hasLeadership()) { // 如果是leader则运行
					shouldRun = true;
					if (logger.isDebugEnabled())
						logger.debug("I am leader, run task: "
								+ this.schedulerTask);
				} else {
					shouldRun = false; // 不是leader则不运行
					if (logger.isDebugEnabled())
						logger.debug("I am not leader, ignore task: "
								+ this.schedulerTask);
				}
			}
			if (shouldRun) {
				// Only a RuntimeException is caught and logged, so the next run is still booked
				// after a failing run.
				try {
					schedulerTask.run();
				} catch (RuntimeException e) {
					logger.error("Scheduler task failed: " + this.schedulerTask, e);
				}
			}
			// The next time is computed only after the run finishes.
			reschedule(schedulerTask, iterator);
		}
	}

	/**
	 * 读取zookeeper配置信息
	 * 
	 * @param configFile
	 * @return
	 */
	private Properties getZookeeperProperties(String configFile) {
		// Looks up the file at the class path root and returns null if it is missing or cannot be
		// opened; if reading fails, the Properties object is still returned.
		InputStream is = null;
		try {
			URL url = getClass().getResource("/" + configFile);
			if (url == null)
				return null;
			try {
				is = url.openStream();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Properties properties = new Properties();
			try {
				properties.load(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return properties;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 测试
	public static void main(String[] args) throws Exception {
		// Two schedulers with different names each lead their own latch: one fires every 2 s, the
		// other on each minute's second 0, for 3 minutes.
		Scheduler s = new Scheduler(true, "test1");
		s.schedule(new SchedulerTask() {
			int times = 0;

			@Override
			public void run() {
				System.out.println("task " + times++ + ", Thread "
						+ Thread.currentThread().getName());
			}
		}, new simpleOffsetIterator(Calendar.SECOND, 2));

		Scheduler s1 = new Scheduler(true, "test2");
		s1.schedule(new SchedulerTask() {
			int times = 0;

			@Override
			public void run() {
				System.out.println("task " + times++ + ", Thread "
						+ Thread.currentThread().getName());
			}
		}, new CronIterator("0 */1 * * * ?"));
		Thread.sleep(3 * 60 * 1000);

		s.cancel();
		s1.cancel();
	}
}
