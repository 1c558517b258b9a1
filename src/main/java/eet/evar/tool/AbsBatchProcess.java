/*
 * Buffers items passed to batch() in a concurrent queue, and a worker thread hands them to the
 * subclass's process in groups of at most batchSize. A second thread, the inner SecScanf, checks
 * every 2 ms and wakes the worker once the queue holds batchSize items or maxWaitTime ms have
 * passed since the last batch ended. Producers that push the queue past maxQueueSize are slowed by
 * a short sleep. Nothing is processed until start() runs, and stop() clears the flags and wakes
 * the worker so its loop can exit.
 */
package eet.evar.tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 批量处理类框架
 * 对象先放入队列，达到批量大小或超过最长等待时间后
 * 批量交给子类处理。
 * 子类继承后需要实现process(List<T> entity).
 */
public abstract class AbsBatchProcess<T> implements Runnable {

    public static final int DEFALT_BATCH_SIZE = 20;// 默认批量大小
    public static final int DEFALT_MAX_WAIT_TIME = 500;//队列中一个对象最多存在时间
    public static final int DEFALT_MAX_QUEUE_SIZE = 200;//队列中空间
    protected int maxQueueSize = DEFALT_MAX_QUEUE_SIZE;
    protected int batchSize = DEFALT_BATCH_SIZE;
    protected long maxWaitTime = DEFALT_MAX_WAIT_TIME;
    private volatile boolean started;// 启动标志
    private volatile boolean running;// 运行标志
    private java.util.Queue<T> queue;
    private long lastTime;
    private SecScanf scanf;

    public AbsBatchProcess(){
        this(DEFALT_BATCH_SIZE,DEFALT_MAX_WAIT_TIME,DEFALT_MAX_QUEUE_SIZE);
    }

    public AbsBatchProcess(int batchSize) {
        this(batchSize, DEFALT_MAX_WAIT_TIME,DEFALT_MAX_QUEUE_SIZE);
    }

    public AbsBatchProcess(int batchSize, int maxWaitTimeMilSec) {
        this(batchSize, maxWaitTimeMilSec,DEFALT_MAX_QUEUE_SIZE);
    }


    public AbsBatchProcess(int batchSize, int maxWaitTimeMilSec,int maxQueueSize) {
        this.batchSize = batchSize;
        this.maxWaitTime = maxWaitTimeMilSec;
        this.maxQueueSize = maxQueueSize;
        // batch() divides by maxQueueSize, so it is kept at 1 or more.
        if (this.maxQueueSize < 1) {
            this.maxQueueSize = 1;
        }
        started = false;
        running = false;
        queue = new ConcurrentLinkedQueue<T>();
        // The first timeout is measured from construction.
        lastTime = System.currentTimeMillis();
        scanf = new SecScanf();
        Logger.infoLog("BatchProcess: batchSize=" + batchSize + ", maxWaitTime(ms)=" + maxWaitTime+"，maxQueueSize="+maxQueueSize);
    }

    public final void start() {
        // While started is set, repeated calls do not spawn extra thread pairs.
        if (!started) {
            started = true;
            running = true;
            new Thread(this).start();
            // Reset so the scanner can run again after an earlier stop().
            scanf.stop = false;
            new Thread(scanf).start();
        }
    }

    public final void stop() {
        running = false;
        scanf.stop = true;
        started = false;
        // notifyAll needs the queue's monitor, and it wakes a worker blocked in wait so it
        // rechecks running.
        synchronized (queue) {
            queue.notifyAll();
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        while (running) {
            synchronized (queue) {
                // The worker waits only on an empty queue, so leftover items are taken at once and
                // a batch may be smaller than batchSize.
                if (queue.size() <= 0) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            T entity = null;
            int count = 0;
            List<T> entitys=new ArrayList<T>();
            // count is checked before poll, so no item is removed beyond the batch limit.
            while (count < batchSize && (entity = queue.poll()) != null) {
                count++;
                entitys.add(entity);
            }
            // A timeout wake-up with nothing queued passes an empty list, and exceptions are only
            // printed so the loop keeps running.
            try {
                process(entitys);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This restarts the maxWaitTime window that the scanner checks.
            lastTime = System.currentTimeMillis();
        }
        Logger.infoLog("BatchProcess stoped");
    }

    /**
     * 批量处理方法，需要子类进行实现
     *
     * @param entity
     */
    protected abstract void process(List<T> entity);

    /**
     * 添加对象到批量处理处理队列中
     *
     * @param entity
     */
    public final void batch(T... entity) {
        if (entity != null) {
            queue.addAll(Arrays.asList(entity));
            int queueSize=queue.size();
            if(queueSize>maxQueueSize){
                try{
                    // For example, with maxQueueSize 200 and 450 queued, 2 * (450 / 200) = 4 ms,
                    // and the sleep is capped at 500 ms.
                    Thread.sleep(2 * (queueSize / maxQueueSize) > 500 ? 500 : 2 * (queueSize / maxQueueSize));
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }

    private class SecScanf implements Runnable {
        volatile boolean stop = false;

        @Override
        public void run() {
            while (!stop) {
                long current = System.currentTimeMillis();
                if (queue.size() >= batchSize ||
                        (current - lastTime) > maxWaitTime) {
                    synchronized (queue) {
                        queue.notifyAll();
                    }
                }
                try {
                    // This 2 ms poll sets how precisely maxWaitTime and batchSize are noticed.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.infoLog("SecScanf stoped");
        }

    }
}
