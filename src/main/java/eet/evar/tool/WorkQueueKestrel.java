/*
 * Runs Runnable tasks through a Kestrel queue server, reached with an XMemcached client that uses
 * the Kestrel command factory. execute stores a task with set, using the pool name as the queue
 * key, and each PoolWorker thread loops calling get on that same key and runs whatever it
 * receives. startAllWorkers must come first: it builds one shared client from the servers array,
 * then creates and starts nThreads workers that all use it. stopAllWorkers ends the work by
 * clearing bWillRun, which every worker loop reads, and by shutting the client down and dropping
 * it. A task counts as a repeat only when it equals one that a worker is running at that moment.
 */
package eet.evar.tool;

import eet.evar.StringDeal;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.command.KestrelCommandFactory;
import net.rubyeye.xmemcached.exception.MemcachedException;

/**
 * 基于Kestrel的工作队列：任务通过XMemcached的set放入队列，由工作线程通过get取出并执行。
 * 
 * @Title: WorkQueueKestrel
 */
public class WorkQueueKestrel implements WorkQueueI {

    /*
     * 工作线程
     */
    private class PoolWorker extends Thread {
        protected String sName = ""; // 线程名
        protected final String queueName;
        /**
         * Starts true and, after a task, returns to true only after more than five empty polls in
         * a row, so a worker that has just finished still reports busy for a short while.
         */
        protected boolean _isIdle = false; // 是否空闲
        protected int idleTimes = 0; // 空闲次数
        protected Runnable _task = null; // 线程当前执行的任务
        protected long _executedTaskCount = 0; // 消费的任务数

        private MemcachedClient mcc;

        public PoolWorker(String asName, String queueName, MemcachedClient mcc) {
            super(asName);
            sName = asName;
            _isIdle = true;
            this.mcc = mcc;
            this.queueName = queueName;
        }

        /**
         * Uses equals, not identity, so a different object equal to the running task also matches;
         * between tasks _task is null and the result is false.
         */
        public boolean isCurExecutedTask(Runnable task) {
            if (_task != null && task.equals(_task)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return getClass().getName() + "[Name=" + sName + "]";
        }

        public boolean isIdle() {
            return _isIdle;
        }

        @Override
        public void run() {

            // bWillRun is the pool-wide flag, so every worker leaves its loop once it turns false,
            // but only after finishing its current poll or task.
            while (bWillRun) {
                _task = null;
                try {

                    // A null result and a silently swallowed timeout both leave _task null, and
                    // the code below treats them as an empty poll.
                    _task = (Runnable) mcc.get(this.queueName);

                } catch (TimeoutException e) {
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (MemcachedException e) {
                    e.printStackTrace();
                }

                if (_task == null) { // 若当前任务队列为空

                    // 判断是否空闲次数过多
                    idleTimes++;
                    // Example: after a task idleTimes is 0, and the sixth empty poll in a row
                    // makes it 6 and marks the worker idle, the state that isAllConsumeThreadIdle
                    // and getCurWorkCount read.
                    if (idleTimes > 5) {
                        _isIdle = true;
                    }

                    try {
                        // The short pause keeps a worker facing an empty queue from polling the
                        // server in a tight loop.
                        Thread.sleep(10); // 则让线程sleep一会儿
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else { // 有任务需要处理
                    _isIdle = false;
                    idleTimes = 0;

                    // 执行任务并且捕获所以可能出现的错误
                    try {
                        // Exceptions thrown by the task are logged and the worker keeps looping;
                        // an Error is not caught here and ends the thread.
                        _task.run();

                        if (Logger.isDebugEnabled()) {
                            Logger.debugLog("工作线程 " + sName + " now is idle");
                        }
                    } catch (Exception e) {
                        Logger.warnLog("工作线程 " + sName + " Catch Exception: ", e);
                    }
                    // Cleared as soon as the task ends, so execute's repeat check stops matching
                    // it from this point on.
                    _task = null;
                    _executedTaskCount++;

                    // curTime belongs to the enclosing queue and is shared by all workers and by
                    // execute, so the first thread to see ten seconds pass logs the progress; the
                    // reset happens only when info logging is enabled.
                    if ((System.currentTimeMillis() - curTime) > 10000) { // 超过10秒，打印工作进度
                        if (Logger.isInfoEnabled()) {
                            Logger.infoLog("工作线程 " + sName + " 已处理任务数为 " + _executedTaskCount);
                            curTime = System.currentTimeMillis();
                        }
                    }
                }
            } // while
            if (Logger.isInfoEnabled()) {
                Logger.infoLog("工作线程 " + sName + " has stoped：共处理任务数" + _executedTaskCount);
            }
        } // run()
    }

    /**
     * Set by startAllWorkers and shared by every worker and by execute; it is null before start,
     * after a failed build and after stop, and in those cases execute returns -1.
     */
    private MemcachedClient mcc = null;

    // Kestrel服务器(host:port,...)，缺省取系统属性kestrel.servers
    private String[] servers = StringDeal.split(System.getProperty("kestrel.servers", "127.0.0.1:22133"), ",");

    // 工作池名称、线程数量、工作线程数组
    private final String sName; // 名称
    private final int nThreads; // 线程数量
    private final PoolWorker[] threads; // 工作池线程数组

    private boolean isActive = false; // 本工作池是否已启动
    private volatile boolean bWillRun = true; // 本工作池是否将运行线程池
    private boolean allowRepetitiveTask = false;
    private int maxQueueSize = Integer.MAX_VALUE - 1; // 队列最大参考长度
    private int warnQueueSize = 100000; // 队列告警长度
    private long curTime = System.currentTimeMillis();

    private long totalCount = 0;
    /**
     * execute increments totalCount while holding this zero-length array's monitor, and
     * getProductedTaskCount reads the count without it.
     */
    private byte[] totalCountLock = new byte[0]; // totalCount的锁

    // 是否输出重复任务的告警日志
    private boolean repetitiveTaskWarnLog = true;

    private boolean bSerializationExecute = false;

    // 构造函数
    public WorkQueueKestrel(String asName, int nThreads) {
        this(asName, nThreads, false, DEFAULT_MAX_QUEUE_SIZE);
    }

    public WorkQueueKestrel(String asName, int nThreads, boolean allowRepetitiveTask) {
        this(asName, nThreads, allowRepetitiveTask, DEFAULT_MAX_QUEUE_SIZE);
    }

    public WorkQueueKestrel(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize) {
        // The warning length defaults to 90 percent of the maximum, truncated: a maximum of 65536
        // gives 58982.
        this(asName, nThreads, allowRepetitiveTask, maxQueueSize, (int) (maxQueueSize * 0.9));
    }

    public WorkQueueKestrel(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize, int warnQueueSize) {

        // This constructor chain sets repetitive-task warnings to false, although the field's
        // initializer is true.
        this(asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, false);
    }

    public WorkQueueKestrel(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize, int warnQueueSize,
            boolean repetitiveTaskWarnLog) {
        // 初始化工作池：建立给定数量的线程数组，线程在启动时创建
        sName = asName;
        this.nThreads = nThreads;
        // The slots stay null until startAllWorkers fills them.
        threads = new PoolWorker[nThreads];
        bWillRun = true;
        this.allowRepetitiveTask = allowRepetitiveTask;
        this.maxQueueSize = maxQueueSize;
        this.warnQueueSize = warnQueueSize;
        this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;

    }

    /**
     * @return servers
     */

    public String[] getServers() {
        return servers;
    }

    /**
     * @param servers
     *            the servers to set
     */

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    @Override
    public synchronized void startAllWorkers() {
        // A call made while the queue is already active returns at once, so the client and the
        // workers are never built twice.
        if (isActive) {
            return;
        }

        MemcachedClientBuilder builder;
        List<InetSocketAddress> addrs = new ArrayList<InetSocketAddress>();
        // 解析服务器地址（host:port）
        for (String server : servers) {
            // A non-numeric port makes parseInt throw out of this method before any client is
            // built or thread started.
            String[] parts = StringDeal.split(server, ":");
            InetSocketAddress address = new InetSocketAddress(parts[0], Integer.parseInt(parts[1]));
            addrs.add(address);
        }
        builder = new XMemcachedClientBuilder(addrs);
        // 创建kestrel命令工厂
        builder.setCommandFactory(new KestrelCommandFactory());

        // One connection per five workers, clamped to the range 1 to 30: 32 workers give 6, 3
        // workers give 1 and 200 workers give 30.
        int poolSize = Math.max((nThreads / 5), 1);
        poolSize = Math.min(poolSize, 30);
        // 设置连接数量
        builder.setConnectionPoolSize(poolSize);

        try {
            mcc = builder.build();
            // 关闭get()的优化
            mcc.setOptimizeGet(false);
        } catch (IOException e) {
            e.printStackTrace();
            // When the client cannot be built, no worker starts and isActive stays false, so a
            // later call tries again.
            bWillRun = false;
            return;
        }

        bWillRun = true;
        // 启线程
        for (int i = 0; i < nThreads; i++) {
            // Every worker polls the queue named sName, the same key that execute writes to.
            threads[i] = new PoolWorker(sName + ".WorkQueue." + i, sName, mcc);
            threads[i].start();
        }
        isActive = true;
        Logger.infoLog("队列" + sName + "已启动，线程数量[" + nThreads + "]，最大队列长度[" + maxQueueSize + "]，队列长度超过[" + warnQueueSize
                + "]将告警，是否允许重复任务[" + allowRepetitiveTask + "]，重复任务是否打印告警日志[" + repetitiveTaskWarnLog + "]，队列类型[KESTREL队列]");
    }

    /**
     * @Description:
     * @see eet.evar.tool.WorkQueueI#stopAllWorkers()
     */
    @Override
    public synchronized void stopAllWorkers() {
        // Workers are not joined, so the counts logged below may still grow; clearing isActive
        // makes the duplicate and idle checks skip the worker array.
        isActive = false;
        bWillRun = false;
        int curQueueSize = 0;
        if (mcc != null) {
            try {
                mcc.shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mcc = null;
        }
        // 统计各工作线程处理的任务数
        long runedTask = 0;
        // The loop stops at the first empty slot, so a queue that was never started logs a total
        // of zero.
        for (int i = 0; i < nThreads && threads[i] != null; i++) {
            Logger.infoLog("线程" + threads[i].sName + "：处理任务数：" + threads[i]._executedTaskCount);
            runedTask += threads[i]._executedTaskCount;
        }

        Logger.infoLog("队列" + sName + "已停止：未处理任务数为：未知, 已处理任务数为" + runedTask);
    }

    /**
     * @Description:
     * @param task
     * @return 超过最大队列长度、重复任务或未能放入队列服务器返回-1，否则返回0
     * @see eet.evar.tool.WorkQueueI#execute(java.lang.Runnable)
     */
    @Override
    public int execute(Runnable task) {
        // This report runs only after ten seconds have passed since curTime was last reset,
        // whether that reset came from this method or from a worker.
        if ((System.currentTimeMillis() - curTime) > 10000) {// 超过10秒打印队列情况
            int curQueueSize = 0;
            if (curQueueSize >= maxQueueSize) {// 超过了队列最大长度，则取消往队列中加数据
                // 打印错误日志 和任务对象
                Logger.errorLog("队列" + sName + "已到最大长度限制" + maxQueueSize + "，任务被丢弃：" + task);
                return -1;
            } else {
                Logger.infoLog("队列" + sName + "当前长度为" + curQueueSize + ", 总处理数为" + (totalCount - curQueueSize));
                if (curQueueSize >= warnQueueSize) {
                    // 打印警告日志
                    Logger.warnLog("队列" + sName + "已达到或超过告警长度" + warnQueueSize);
                }
            }
            curTime = System.currentTimeMillis();
        }

        // An equal task that is still waiting on the queue server is not detected, and while the
        // queue is inactive nothing counts as a repeat.
        if (!allowRepetitiveTask && isCurExecutedTask(task)) {
            if (repetitiveTaskWarnLog) {
                Logger.warnLog(this.getClass().getName() + "：重复的任务：" + task);
            }
            return -1;
        }

        try {
            // set with expiry 0 stores the task under the queue name; a null client or a false
            // result returns -1 without counting the task.
            if (mcc == null || !mcc.set(sName, 0, task)) {
                return -1;
            }
            // The task is counted only after the server has accepted it.
            synchronized (totalCountLock) {
                totalCount++;
            }
            return 0;
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (MemcachedException e) {
            e.printStackTrace();
        }
        // Timeout, interruption and client errors all fall through to here and return -1.
        return -1;
    }

    @Override
    public int getMaxQueueSize() {
        return maxQueueSize;
    }

    /**
     * @return repetitiveTaskWarnLog
     */

    @Override
    public boolean isRepetitiveTaskWarnLog() {
        return repetitiveTaskWarnLog;
    }

    /**
     * @param repetitiveTaskWarnLog
     *            the repetitiveTaskWarnLog to set
     */

    @Override
    public void setRepetitiveTaskWarnLog(boolean repetitiveTaskWarnLog) {
        this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;
    }

    /**
     * @param maxQueueSize
     *            the maxQueueSize to set
     */

    @Override
    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    /**
     * @return warnQueueSize
     */

    @Override
    public int getWarnQueueSize() {
        return warnQueueSize;
    }

    /**
     * @param warnQueueSize
     *            the warnQueueSize to set
     */

    @Override
    public void setWarnQueueSize(int warnQueueSize) {
        this.warnQueueSize = warnQueueSize;
    }

    /**
     * @return allowRepetitiveTask
     */

    public boolean isAllowRepetitiveTask() {
        return allowRepetitiveTask;
    }

    /**
     * @param allowRepetitiveTask
     *            the allowRepetitiveTask to set
     */

    @Override
    public void setAllowRepetitiveTask(boolean allowRepetitiveTask) {
        this.allowRepetitiveTask = allowRepetitiveTask;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public int getWorkerCount() {
        return nThreads;
    }

    @Override
    public int getCurWorkCount() {
        int queueSize = 0;
        // This counts busy threads, not queued tasks, and returns 0 while the queue is inactive.
        for (int i = 0; i < nThreads && isActive; i++) {
            if (!threads[i].isIdle()) {
                queueSize++;
            }
        }
        return queueSize;
    }

    /** 判断所有消费线程是否空闲 */

    @Override
    public boolean isAllConsumeThreadIdle() {
        // An inactive queue, or one with zero threads, reports true.
        for (int i = 0; i < nThreads && isActive; i++) {
            if (!threads[i].isIdle()) {
                return false;
            }
        }
        return true;
    }

    /** 获取已放入队列的任务总数 */

    @Override
    public long getProductedTaskCount() {

        return totalCount;
    }

    // 判断任务是否有线程正在执行
    private boolean isCurExecutedTask(Runnable task) {

        // The isActive guard keeps this loop off the slots, which stay null until start.
        for (int i = 0; i < nThreads && isActive; i++) {
            if (threads[i].isCurExecutedTask(task)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 
     * WorkQueue测试函数
     * 
     */
    public static void main(String[] args) {
        Logger.instance();

        // With zero threads this instance only produces: its tasks go to the queue named test_abc,
        // and nothing in this process consumes them.
        WorkQueueKestrel workQueue = new WorkQueueKestrel("test_abc", 0);

        workQueue.startAllWorkers();

        for (int i = 0; i < 10; i++) {
            SimpleWork runner = new SimpleWork("KestrelWork_i");
            workQueue.execute(runner);
        }

        // 等待所有消费线程空闲
        do {
            try {
                Thread.sleep(1000000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } while (!workQueue.isAllConsumeThreadIdle());

        workQueue.stopAllWorkers();

        System.out.println("共执行任务：" + SimpleWork.runedTask);
    }

}
