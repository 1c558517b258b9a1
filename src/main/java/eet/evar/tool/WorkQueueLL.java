/*
 * Runs submitted Runnable tasks on a fixed set of worker threads that all pull from one shared
 * LinkedList, which is also the lock and wait/notify monitor. Producers call execute, which
 * appends under the list's lock and wakes waiting workers. Each PoolWorker removes the head, runs
 * it outside the lock and marks itself idle again. Tasks can be queued before startAllWorkers but
 * are only consumed after it. stopAllWorkers clears the list and wakes every worker so each loop
 * ends on the cleared run flag. Repeat refusal compares a new task by equals against waiting tasks
 * and tasks being run, and the 10-second logging timer curTime is shared by execute and every
 * worker.
 */
package eet.evar.tool;

import java.util.LinkedList;

/**
 * <pre>
 * 采用LinkedList实现的工作队列
 * </pre>
 */
public class WorkQueueLL implements WorkQueueI {

    private String sName = "";
    private final int nThreads;
    private final PoolWorker[] threads;
    /**
     * Shared with every PoolWorker; every add, remove and clear, and all wait/notify calls, happen
     * while synchronized on this list, so it is the one lock between producers and consumers.
     */
    private final LinkedList queue;
    /**
     * Set by startAllWorkers and cleared by stopAllWorkers; while false, the loops over threads in
     * getCurWorkCount, isAllConsumeThreadIdle and isCurExecutedTask stop at once, since the array
     * slots stay null until the first start.
     */
    private boolean isActive = false;
    /**
     * Loop condition of every worker; once false, a worker finishes its current task and exits,
     * and a waiting worker leaves its wait after notifyAll.
     */
    private boolean bWillRun = true;
    // 是否允许重复任务
    private boolean allowRepetitiveTask = false;
    private int maxQueueSize = DEFAULT_MAX_QUEUE_SIZE;
    private int warnQueueSize = 100000;
    /**
     * Start of the current 10-second logging window; execute and every worker compare against it
     * and reset it, so a log from either side postpones the next check on the other.
     */
    private long curTime = System.currentTimeMillis();
    /**
     * Counts tasks accepted by execute, incremented under the queue lock; refused repeats and
     * tasks dropped for size are not counted.
     */
    private long totalCount = 0;
    // 重复任务是否记录日志
    private boolean repetitiveTaskWarnLog = true;
    // 是否串行化任务执行
    private boolean bSerializationExecute = false;

    private static int DEFAULT_MAX_QUEUE_SIZE = 200000;

    /**
     * 构造队列
     * <P>默认不允许重复任务
     * <P>默认队列允许最大长度:200000
     * <P>默认告警长度:100000
     * <P>默认不打印重复任务警告日志
     *
     * @param asName   队列名
     * @param nThreads 消费线程数
     */
    public WorkQueueLL(String asName, int nThreads) {
        this(asName, nThreads, false, DEFAULT_MAX_QUEUE_SIZE);
    }

    /**
     * 构造队列
     * <P>默认队列允许最大长度:200000
     * <P>默认告警长度:100000
     * <P>默认不打印重复任务警告日志
     *
     * @param asName             队列名
     * @param nThreads           消费线程数
     * @param allowRepetitiveTask 是否允许重复
     */
    public WorkQueueLL(String asName, int nThreads, boolean allowRepetitiveTask) {
        this(asName, nThreads, allowRepetitiveTask, DEFAULT_MAX_QUEUE_SIZE);
    }

    /**
     * 构造队列
     * <P>默认告警长度:100000
     * <P>默认不打印重复任务警告日志
     *
     * @param asName             队列名
     * @param nThreads           消费线程数
     * @param allowRepetitiveTask 是否允许重复
     * @param maxQueueSize       队列允许最大长度
     */
    public WorkQueueLL(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize) {
        this(asName, nThreads, allowRepetitiveTask, maxQueueSize, 100000);
    }

    /**
     * 构造队列
     * <P>默认不打印重复任务警告日志
     *
     * @param asName             队列名
     * @param nThreads           消费线程数
     * @param allowRepetitiveTask 是否允许重复
     * @param maxQueueSize       队列允许最大长度
     * @param warnQueueSize      队列长度达到多少告警
     */
    public WorkQueueLL(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize, int warnQueueSize) {
        this(asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, false);
    }

    /**
     * 构造队列
     *
     * @param asName               队列名
     * @param nThreads             消费线程数
     * @param allowRepetitiveTask   是否允许重复
     * @param maxQueueSize         队列允许最大长度
     * @param warnQueueSize        队列长度达到多少告警
     * @param repetitiveTaskWarnLog 是否记录重复任务警告日志
     */
    public WorkQueueLL(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize, int warnQueueSize, boolean repetitiveTaskWarnLog) {
        sName = asName;
        this.nThreads = nThreads;
        queue = new LinkedList();
        // Only the slots are made here; startAllWorkers creates and starts the threads.
        threads = new PoolWorker[nThreads];
        bWillRun = true;
        this.allowRepetitiveTask = allowRepetitiveTask;
        this.maxQueueSize = maxQueueSize;
        this.warnQueueSize = warnQueueSize;
        this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;
    }

    /**
     * start work threads
     */
    public synchronized void startAllWorkers() {
        // A second call while active does nothing, so workers are not started twice; after
        // stopAllWorkers a call creates a fresh set of threads on the same list.
        if (isActive)
            return;
        bWillRun = true;
        for (int i = 0; i < nThreads; i++) {
            threads[i] = new PoolWorker(sName + ".WorkQueue."
                    + i, queue);
            threads[i].start();
        }
        isActive = true;
        Logger.infoLog("队列"
                + sName
                + "已启动，线程数量["
                + nThreads
                + "]，最大队列长度["
                + maxQueueSize
                + "]，队列长度超过["
                + warnQueueSize
                + "]将告警，是否允许重复任务["
                + allowRepetitiveTask
                + "]，重复任务是否打印告警日志["
                + repetitiveTaskWarnLog
                + "]，队列类型[LinkLisk队列]");
    }

    /**
     * stop work threads
     */
    public synchronized void stopAllWorkers() {
        // The run flag is cleared before the notifyAll below, so woken workers see it false and
        // exit instead of waiting again.
        isActive = false;
        bWillRun = false;
        // Read before the clear so the log can report unprocessed tasks; the processed figure is
        // totalCount minus this size, e.g. 50 accepted with 8 waiting logs 42, a figure that also
        // includes tasks still running.
        int curQueueSize = queue.size();
        synchronized (queue) {
            queue.clear();
            queue.notifyAll();
        }
        Logger.infoLog("队列" + sName + "已停止：未处理任务数为" + curQueueSize
                + ", 已处理任务数为" + (totalCount - curQueueSize));
    }

    /**
     * add one work to queue
     */
    public int execute(Runnable r) {
        // 队列长度每10秒检查一次
        if (System.currentTimeMillis() - curTime > 10000) {
            int curQueueSize = queue.size();
            if (curQueueSize >= maxQueueSize) {
                Logger.errorLog("队列" + sName + "已到最大长度限制" + maxQueueSize
                        + "，任务被丢弃：" + r);
                return -1;
            }
            Logger.infoLog("队列" + sName + "当前长度为" + curQueueSize
                    + ", 总处理数为" + (totalCount - curQueueSize));
            if (curQueueSize >= warnQueueSize) {
                Logger.warnLog("队列" + sName + "已达到或超过告警长度" + warnQueueSize);
            }
            curTime = System.currentTimeMillis();
        }
        synchronized (queue) {
            // Repeats are found with equals, so with Object's default equals only the same
            // instance counts; the scan covers the whole waiting list and then each active
            // worker's current task.
            if (!allowRepetitiveTask) // 不允许重复
            {
                if (queue.contains(r) ||  // 等待中的任务有相同的
                        isCurExecutedTask(r))  //正在执行的任务有相同的
                {
                    if (repetitiveTaskWarnLog)
                        Logger.warnLog(this.getClass().getName()
                                + "：重复的任务：" + r);
                    // Refused repeats return -1, the same code as a size rejection.
                    return -1;
                }
            }
            ++totalCount;
            queue.addLast(r);
            // Wakes every waiting worker for one task; those that find the list empty again go
            // back to waiting.
            queue.notifyAll();
            return 0;
        }
    }

    public int getMaxQueueSize() {
        return maxQueueSize;
    }

    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    public boolean isRepetitiveTaskWarnLog() {
        return repetitiveTaskWarnLog;
    }

    public void setRepetitiveTaskWarnLog(boolean repetitiveTaskWarnLog) {
        this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;
    }

    public int getWarnQueueSize() {
        return warnQueueSize;
    }

    public void setWarnQueueSize(int warnQueueSize) {
        this.warnQueueSize = warnQueueSize;
    }

    public boolean isAllowRepetitiveTask() {
        return allowRepetitiveTask;
    }

    public void setAllowRepetitiveTask(boolean allowRepetitiveTask) {
        this.allowRepetitiveTask = allowRepetitiveTask;
    }

    /**
     * 队列是否已经启动
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * 获取所有工作线程数量
     */
    public int getWorkerCount() {
        return nThreads;
    }

    /**
     * 获取未处理完的任务数（含正在执行的任务）
     */
    public int getCurWorkCount() {
        // Adds one for each busy worker to the waiting count; e.g. 5 waiting and 2 of 4 workers
        // busy gives 7. While inactive only the list size is counted.
        int queueSize = 0;
        synchronized (queue) {
            queueSize = queue.size();
        }
        for (int i = 0; i < nThreads && isActive; i++) {
            if (!threads[i].isIdle())
                ++queueSize;
        }
        return queueSize;
    }

    /**
     * Returns true while inactive, since the loop then does not run.
     */
    public boolean isAllConsumeThreadIdle() {
        for (int i = 0; i < nThreads && isActive; i++) {
            if (!threads[i].isIdle())
                return false;
        }
        return true;
    }

    public long getProductedTaskCount() {
        return totalCount;
    }

    /**
     * Called by execute while it holds the queue lock; a worker sets its current task inside that
     * same lock, so a task just taken from the list is still seen as a repeat.
     */
    private boolean isCurExecutedTask(Runnable task) {
        for (int i = 0; i < nThreads && isActive; i++) {
            if (threads[i].isCurExecutedTask(task))
                return true;
        }
        return false;
    }

    /**
     * Consumer thread on the outer queue; its current task and idle flag are read by the outer
     * class for repeat checks and work counts.
     */
    private class PoolWorker extends Thread {

        private String sName = "";
        private boolean _isIdle;
        private Runnable _task;
        private long _executedTaskCount = 0;
        private LinkedList queue;

        public PoolWorker(String asName, LinkedList queue) {
            super(asName);
            sName = asName;
            _isIdle = false;
            _task = null;
            _isIdle = true;
            this.queue = queue;
        }

        public boolean isCurExecutedTask(Runnable task) {
            // task.equals is called on the argument, as LinkedList.contains does, so waiting and
            // running tasks are matched by the same equals rule.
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
                    // Loops because one notifyAll wakes all workers for a single task and another
                    // worker may take it first.
                    while (queue.isEmpty() && bWillRun) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ignored) {
                            ignored.printStackTrace();
                        }
                    }

                    // After stop no task is taken, so _task stays null and the outer loop then
                    // ends.
                    if (bWillRun)
                        _task = (Runnable) queue.removeFirst();
                    else
                        _task = null;
                }
                if (_task == null)
                    continue;

                // If we don't catch RuntimeException,
                // the pool could leak threads
                _isIdle = false;
                // Exceptions from a task are logged and swallowed so the thread keeps serving the
                // queue; throwables that are not Exceptions are not caught here.
                try {
                    _task.run();
                    if (Logger.isDebugEnabled())
                        Logger.debugLog("工作线程 " + sName
                                + " now is idle");
                } catch (Exception e) {
                    Logger.warnLog(
                            "工作线程 " + sName + " Catch Exception: ", e);
                }

                // Cleared before marking idle so the repeat check no longer matches the finished
                // task.
                _task = null;
                _isIdle = true;
                _executedTaskCount++;

                // The first worker whose check passes logs and resets the shared window, so other
                // workers and execute wait another 10 s.
                if (System.currentTimeMillis() - curTime > 10000 && Logger.isInfoEnabled()) {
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
     * for unit test
     */
    public static void main(String[] args) {
        // Starts two workers with repeats refused, submits ten tasks, then allows repeats and
        // submits ten more; how many of the first ten are refused depends on SimpleWork's equals.
        Logger.instance();
        WorkQueueLL lWorkQueue = null;
        lWorkQueue = new WorkQueueLL("test", 2, false);
        lWorkQueue.setRepetitiveTaskWarnLog(true);
        lWorkQueue.startAllWorkers();

        for (int i = 0; i < 10; i++) {
            lWorkQueue.execute(new SimpleWork("SimpleWork."));
        }
        try {
            Thread.sleep(10000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        lWorkQueue.setAllowRepetitiveTask(true);
        lWorkQueue.setRepetitiveTaskWarnLog(true);

        for (int i = 0; i < 10; i++) {
            lWorkQueue.execute(new SimpleWork("SimpleWork."));
        }
        try {
            Thread.sleep(10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();
    }

}
