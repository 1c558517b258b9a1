/*
 * Runs submitted Runnable tasks on a fixed set of worker threads that share one queue. The queue
 * is either a LinkedList guarded by its own monitor with wait/notifyAll, or a
 * CircularDoubleBufferedQueue that the workers poll. execute can reject a task equal to one
 * already queued or being run by a worker, and about every 10 seconds it checks the queue length
 * against the maximum and warning sizes. startAllWorkers must run before any task is consumed;
 * stopAllWorkers drops pending tasks and clears the flag each worker loop tests. bWillRun,
 * isActive and curTime are shared between the queue and its workers.
 */
package eet.evar.tool;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class WorkQueueCDBQ implements WorkQueueI {
	private String sName = "";
	private final int nThreads;
	private final PoolWorker[] threads;
	private final CircularDoubleBufferedQueue queueX;
	/**
	 * Only one of queue and queueX is non-null, chosen by queueType in the constructor, and every
	 * method branches on queueType to pick it.
	 */
	private final LinkedList queue;
	private boolean isActive = false;
	/**
	 * Loop condition of every worker; stopAllWorkers sets it false so workers leave their loop
	 * after the current task or wait.
	 */
	private boolean bWillRun = true;
	private boolean allowRepetitiveTask = false;
	private int maxQueueSize = Integer.MAX_VALUE - 1;
	private int warnQueueSize = 100000;
	/**
	 * Time of the last periodic check or log; execute and every worker both read and reset it, so
	 * they share one 10-second interval.
	 */
	private long curTime = System.currentTimeMillis();
	/**
	 * Counts tasks accepted by execute; tasks dropped for length or as duplicates are not counted.
	 */
	private long totalCount = 0;
	/**
	 * Empty array used only as the monitor for totalCount increments on the double-buffered path,
	 * where no queue monitor is held.
	 */
	private byte[] totalCountLock = new byte[0];
	private boolean repetitiveTaskWarnLog = true;
	@SuppressWarnings("unused")
	private boolean bSerializationExecute = false;
	public static int QUEUE_TYPE_LINKLIST = 0;
	public static int QUEUE_TYPE_CDBQ = 1;
	private final int queueType;
	/**
	 * Maximum size used by the constructors that take none.
	 */
	private static int DEFAULT_MAX_QUEUE_SIZE = 200000;

	public WorkQueueCDBQ(String asName, int nThreads) {
		this(asName, nThreads, false, DEFAULT_MAX_QUEUE_SIZE);
	}

	public WorkQueueCDBQ(String asName, int nThreads,
			boolean isRepetitiveTask) {
		this(asName, nThreads, isRepetitiveTask, DEFAULT_MAX_QUEUE_SIZE);
	}

	public WorkQueueCDBQ(String asName, int nThreads,
			boolean isRepetitiveTask, int maxQueueSize) {
		this(asName, nThreads, isRepetitiveTask, maxQueueSize, 100000);
	}

	public WorkQueueCDBQ(String asName, int nThreads,
			boolean isRepetitiveTask, int maxQueueSize, int warnQueueSize) {
		this(asName, nThreads, isRepetitiveTask, maxQueueSize, warnQueueSize,
				false);
	}

	/**
	 * Sets queueType to QUEUE_TYPE_CDBQ, so the LinkedList branch below is not taken here; the
	 * seven-argument constructor lets the caller choose.
	 */
	public WorkQueueCDBQ(String asName, int nThreads,
			boolean isRepetitiveTask, int maxQueueSize, int warnQueueSize,
			boolean repetitiveTaskWarnLog) {
		this.sName = asName;
		this.nThreads = nThreads;
		this.threads = new PoolWorker[nThreads];
		this.bWillRun = true;
		this.allowRepetitiveTask = isRepetitiveTask;
		this.maxQueueSize = maxQueueSize;
		this.warnQueueSize = warnQueueSize;
		this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;
		this.queueType = QUEUE_TYPE_CDBQ; // 缺省为双缓冲队列
		if (queueType == QUEUE_TYPE_LINKLIST) {
			queue = new LinkedList();
			queueX = null;
		} else { // 默认为双缓冲队列
			queueX = new CircularDoubleBufferedQueue(maxQueueSize);
			queue = null;
		}
	}

	/**
	 * Any queueType other than QUEUE_TYPE_LINKLIST gives the double-buffered queue.
	 */
	public WorkQueueCDBQ(String asName, int nThreads,
			boolean isRepetitiveTask, int maxQueueSize, int warnQueueSize,
			boolean repetitiveTaskWarnLog, int queueType) {
		this.sName = asName;
		this.nThreads = nThreads;
		this.threads = new PoolWorker[nThreads];
		this.bWillRun = true;
		this.allowRepetitiveTask = isRepetitiveTask;
		this.maxQueueSize = maxQueueSize;
		this.warnQueueSize = warnQueueSize;
		this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;
		this.queueType = queueType;
		if (this.queueType == WorkQueueCDBQ.QUEUE_TYPE_LINKLIST) {
			queue = new LinkedList();
			queueX = null;
		} else { // 默认为双缓冲队列
			queueX = new CircularDoubleBufferedQueue(maxQueueSize);
			queue = null;
		}
	}

	/**
	 * Does nothing while already active. Each start creates new threads named sName.WorkQueue.i,
	 * e.g. test.WorkQueue.0 and test.WorkQueue.1 for name test and two threads.
	 */
	public synchronized void startAllWorkers() {
		if (!this.isActive) {
			bWillRun = true;
			for (int i = 0; i < nThreads; i++) {
				if (queueType == QUEUE_TYPE_CDBQ)
					threads[i] = new PoolWorkerX(this.sName + ".WorkQueue." + i,
							queueX);
				else
					threads[i] = new PoolWorker(this.sName + ".WorkQueue." + i,
							queue);
				threads[i].start();
			}
			this.isActive = true;
			Logger.infoLog("队列" + sName + "已启动，线程数量[" + nThreads + "]，最大队列长度["
					+ maxQueueSize + "]，队列长度超过[" + warnQueueSize
					+ "]将告警，是否允许重复任务[" + allowRepetitiveTask + "]，重复任务是否打印告警日志["
					+ repetitiveTaskWarnLog + "]，队列类型["
					+ (queueType == QUEUE_TYPE_CDBQ ? "双缓冲队列" : "LinkLisk队列")
					+ "]");
		}
	}

	/**
	 * isActive and bWillRun are cleared before the queue is emptied, so pending tasks are dropped
	 * and not run. The logged processed count is totalCount minus pending, e.g. 10 accepted with 3
	 * pending logs 7, so a task still running counts as processed.
	 */
	public synchronized void stopAllWorkers() {
		this.isActive = false;
		this.bWillRun = false;
		int curQueueSize = 0;
		if (queueType == QUEUE_TYPE_CDBQ) {
			curQueueSize = queueX.size();
			queueX.clear();
		} else {
			// notifyAll runs under the queue monitor after bWillRun is false, so workers blocked
			// in wait recheck the flag and exit.
			synchronized (queue) {
				curQueueSize = queue.size();
				queue.clear();
				// 唤醒等待中的工作线程，使其能够退出
				queue.notifyAll();
			}
		}

		for (int i = 0; i < nThreads; i++) {
			Logger.infoLog("线程" + threads[i].sName + "：处理任务数："
					+ threads[i]._executedTaskCount);
		}
		Logger.infoLog("队列" + sName + "已停止：未处理任务数为" + curQueueSize + ", 已处理任务数为"
				+ (totalCount - curQueueSize));
	}

	/**
	 * Returns 0 when the task is queued and -1 when it is dropped for length or as a duplicate.
	 * The length check runs only when more than 10 seconds have passed since curTime, so between
	 * checks tasks are added without it.
	 */
	public int execute(Runnable r) {
		/**
		 * 判断队列长度，如果超过最大长度限制，则抛弃该任务，并记录日志供分析处理
		 */
		if ((System.currentTimeMillis() - curTime) > 10000) {
			int curQueueSize = 0;
			if (queueType == QUEUE_TYPE_CDBQ)
				curQueueSize = queueX.size();
			else
				curQueueSize = queue.size();

			if (curQueueSize >= maxQueueSize) {
				Logger.errorLog("队列" + sName + "已到最大长度限制" + maxQueueSize
						+ "，任务被丢弃：" + r);
				return -1;
			}

			/**
			 * 判断队列长度，如果超过警告长度，则记录日志，供分析处理
			 */
			Logger.infoLog("队列" + sName + "当前长度为" + curQueueSize + ", 总处理数为"
					+ (totalCount - curQueueSize));
			if (curQueueSize >= this.warnQueueSize) {
				Logger.warnLog("队列" + sName + "已达到或超过告警长度"
						+ this.warnQueueSize);
			}
			curTime = System.currentTimeMillis();
		}

		if (queueType == QUEUE_TYPE_CDBQ) {
			try {
				// Duplicates are found with equals against queued tasks and the task each worker
				// is running; allowRepetitiveTask skips this check.
				if (allowRepetitiveTask
						|| ((!queueX.contains(r)) && (!isCurExecutedTask(r)))) {
					// A false result from offer within its 5000 ms timeout is treated as the queue
					// being full.
					if (!queueX.offer(r, 5000, TimeUnit.MILLISECONDS)) {
						Logger.errorLog("队列" + sName + "已到最大长度限制" + maxQueueSize
								+ "，任务被丢弃：" + r);
						return -1;
					}
					synchronized (totalCountLock) {
						totalCount++;
					}
					return 0;
				} else {
					if (repetitiveTaskWarnLog) {
						Logger.warnLog(this.getClass().getName() + "：重复的任务："
								+ r);
					}
					return -1;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return 0;
		} else {
			// Holding the queue monitor makes the duplicate check, append and count one step with
			// respect to workers removing tasks, and notifyAll wakes a worker blocked in wait.
			synchronized (queue) {
				if (allowRepetitiveTask
						|| ((!queue.contains(r)) && (!isCurExecutedTask(r)))) {
					totalCount++;
					queue.addLast(r);
					queue.notifyAll();
					return 0;
				} else if (repetitiveTaskWarnLog) {
					Logger.warnLog(this.getClass().getName() + "：重复的任务："
							+ r);
				}
			}
			return -1;
		}
	}

	public int getMaxQueueSize() {
		return maxQueueSize;
	}

	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}

	/**
	 * 是否在投递重复任务时打印告警日志。
	 */
	public boolean isRepetitiveTaskWarnLog() {
		return repetitiveTaskWarnLog;
	}

	/**
	 * 设置是否在投递重复任务时打印告警日志。
	 */
	public void setRepetitiveTaskWarnLog(boolean repetitiveTaskWarnLog) {
		this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;
	}

	public int getWarnQueueSize() {
		return warnQueueSize;
	}

	public void setWarnQueueSize(int warnQueueSize) {
		this.warnQueueSize = warnQueueSize;
	}

	/**
	 * 是否允许重复任务。如果为false，则不允许投递以经存在于队列（包括正在执行的任务）中的任务。
	 */
	public boolean isAllowRepetitiveTask() {
		return allowRepetitiveTask;
	}

	/**
	 * 设置是否允许重复任务。如果为false，则不允许投递以经存在于队列（包括正在执行的任务）中的任务。
	 */
	public void setAllowRepetitiveTask(boolean isAllowRepetitiveTask) {
		this.allowRepetitiveTask = isAllowRepetitiveTask;
	}

	public boolean isActive() {
		return isActive;
	}

	public int getWorkerCount() {
		return nThreads;
	}

	/**
	 * Pending tasks plus workers running a task; e.g. 5 queued and 2 busy workers give 7. Workers
	 * are counted only while active.
	 */
	public int getCurWorkCount() {
		int queueSize = 0;
		if (queueType == QUEUE_TYPE_CDBQ)
			queueSize = queueX.size();
		else
			queueSize = queue.size();
		for (int i = 0; i < nThreads && isActive; i++)
			if (!threads[i].isIdle())
				queueSize++;
		return queueSize;
	}

	/**
	 * 判断是否所有的消费线程都是空闲的
	 * 
	 * @return boolean true - 如果所有消费线程都是空闲的；否则返回false。
	 */
	public boolean isAllConsumeThreadIdle() {
		// Returns true when the queue is not active, because the loop then does not run.
		for (int i = 0; i < nThreads && isActive; i++)
			if (!threads[i].isIdle())
				return false;
		return true;
	}

	/**
	 * 获得队列已投递的任务总数。 队列投递的任务总数是指在队列启动后（包括启动过程）至目前（初始为0），队列成功投递的任务数总和。
	 */
	public long getProductedTaskCount() {
		return totalCount;
	}

	/**
	 * Returns false whenever the queue is not active, so before startAllWorkers only queued tasks
	 * are checked for duplicates.
	 */
	private boolean isCurExecutedTask(Runnable task) {
		for (int i = 0; i < nThreads && isActive; i++)
			if (threads[i].isCurExecutedTask(task))
				return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	private class PoolWorkerX extends PoolWorker {
		private CircularDoubleBufferedQueue queue;

		public PoolWorkerX(String asName, CircularDoubleBufferedQueue queue) {
			super(asName, null);
			this.queue = queue;
		}

		public boolean isCurExecutedTask(Runnable task) {
			if (_task != null && task.equals(_task))
				return true;
			return false;
		}

		public boolean isIdle() {
			return _isIdle;
		}

		public void run() {
			while (bWillRun) {
				try {
					// Polls with a 1 microsecond timeout; with no task the worker sleeps 2 ms and
					// retries, so an idle worker rechecks bWillRun about every 2 ms.
					_task = (Runnable) queue.poll(1, TimeUnit.MICROSECONDS);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (_task == null) {
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				// _isIdle is still true between taking the task and this line; duplicate checks
				// read _task, which is already set.
				_isIdle = false;
				try {
					_task.run();
					if (Logger.isDebugEnabled())
						Logger.debugLog("工作线程 " + sName + " now is idle");
				} catch (Exception e) {
					// Exceptions from a task are logged and the worker continues; the task still
					// counts as executed.
					Logger.warnLog("工作线程 " + sName + " Catch Exception: ", e);
				}
				_task = null;
				_isIdle = true;
				_executedTaskCount++;

				// Because curTime is shared with execute and the other workers, usually only one
				// of them logs per 10-second window.
				if (System.currentTimeMillis() - curTime > 10000
						&& Logger.isInfoEnabled()) {
					Logger.infoLog("工作线程 " + sName + " 已处理任务数为 "
							+ _executedTaskCount);
					curTime = System.currentTimeMillis();
				}
			}
			if (Logger.isDebugEnabled())
				Logger.debugLog("工作线程 " + sName + " has stoped");
		}

		public String toString() {
			return this.getClass().getName() + "[Name=" + sName + "]";
		}
	}

	@SuppressWarnings("unchecked")
	private class PoolWorker extends Thread {
		protected String sName = "";
		protected boolean _isIdle = false;
		protected Runnable _task = null;
		protected long _executedTaskCount = 0;
		private LinkedList queue;// 全局定义了一个Runnable队列

		public PoolWorker(String asName, LinkedList queue) {
			super(asName);
			this.sName = asName;
			_isIdle = true;
			this.queue = queue;
		}

		public boolean isCurExecutedTask(Runnable task) {
			if (_task != null && task.equals(_task))
				return true;
			return false;
		}

		public boolean isIdle() {
			return _isIdle;
		}

		public void run() {
			while (bWillRun) {
				synchronized (queue) {
					// Waiting in a loop means a wakeup that finds the queue empty waits again; it
					// leaves when a task arrives or bWillRun is cleared.
					while (queue.isEmpty() && bWillRun) {
						try {
							queue.wait(); // while..condition, 队列为空时无法处理，需等待
						} catch (InterruptedException ignored) {
							ignored.printStackTrace();
						}
					}
					// 取出队列最前面的一个任务来处理
					if (bWillRun) {
						// bWillRun is checked again after waking because stopAllWorkers empties
						// the queue and notifies; then _task stays null and the outer loop ends.
						_task = (Runnable) queue.removeFirst(); // //
																// task被赋值具体的请求对象，
					} else {
						_task = null;
					}
				}
				if (_task == null)
					continue;

				_isIdle = false;
				try {
					_task.run(); // 执行任务
					if (Logger.isDebugEnabled())
						Logger.debugLog("工作线程 " + sName + " now is idle");
				} catch (Exception e) {
					Logger.warnLog("工作线程 " + sName + " Catch Exception: ", e);
				}
				_task = null;
				_isIdle = true;
				_executedTaskCount++;

				if (System.currentTimeMillis() - curTime > 10000
						&& Logger.isInfoEnabled()) {
					Logger.infoLog("工作线程 " + sName + " 已处理任务数为 "
							+ _executedTaskCount);
					curTime = System.currentTimeMillis();
				}
			}
			if (Logger.isDebugEnabled())
				Logger.debugLog("工作线程 " + sName + " has stoped");
		}

		public String toString() {
			return this.getClass().getName() + "[Name=" + sName + "]";
		}
	}

	/**
	 * Demo with two workers: ten tasks with duplicates rejected, then ten more with duplicates
	 * allowed, each batch given 10 seconds before the workers stop.
	 */
	public static void main(String[] args) {
		Logger.instance();

		WorkQueueCDBQ lWorkQueue = null;

		lWorkQueue = new WorkQueueCDBQ("test", 2, false);
		lWorkQueue.setRepetitiveTaskWarnLog(true);
		lWorkQueue.startAllWorkers();
		for (int i = 0; i < 10; i++) {
			lWorkQueue.execute(new SimpleWork("SimpleWork."));
		}
		try {
			Thread.currentThread().sleep(10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lWorkQueue.setAllowRepetitiveTask(true);
		lWorkQueue.setRepetitiveTaskWarnLog(true);
		for (int i = 0; i < 10; i++) {
			lWorkQueue.execute(new SimpleWork("SimpleWork."));
		}
		try {
			Thread.currentThread().sleep(10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lWorkQueue.stopAllWorkers();
	}

}
