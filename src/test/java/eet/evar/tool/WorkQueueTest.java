/*
 * JUnit tests that start a work queue, submit SimpleWork tasks in bulk, sleep so workers can drain
 * them, and stop the queue. They assert nothing; outcomes are read from the log and from printed
 * timing lines. Several tests time how fast execute accepts tasks and how fast getCurWorkCount
 * answers under load. perfTest runs the same load through three WorkQueueI implementations in
 * turn.
 */
package eet.evar.tool;

import junit.framework.TestCase;

import org.junit.Test;

public class WorkQueueTest extends TestCase {

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Submits 10000 tasks 2 ms apart, so submission spans at least 20 s with the warning level
     * lowered to 1000; the 20 s sleep afterwards gives workers time to drain before stop.
     */
    public void testWorkQueueNormal() {
        Logger.instance();
        WorkQueue lWorkQueue = null;
        lWorkQueue = new WorkQueue("test", 2);
        lWorkQueue.setWarnQueueSize(1000);
        lWorkQueue.startAllWorkers();

        for (int i = 0; i < 10000; i++) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            lWorkQueue.execute(new SimpleWork("SimpleWork."));
        }

        try {
            Thread.sleep(20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();
    }

    /**
     * Submits one task built with the extra arguments 0L and true, and sleeps 20 s so its run and
     * any logged exception happen before stop.
     */
    public void testLogException() {
        Logger.instance();
        WorkQueue lWorkQueue = null;
        lWorkQueue = new WorkQueue("test", 2);
        lWorkQueue.startAllWorkers();
        lWorkQueue.execute(new SimpleWork("SimpleWork.", 0L, true));

        try {
            Thread.sleep(20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();
    }

    /**
     * Repeats allowed and a maximum size of 2, then 10 tasks submitted at once; return codes of
     * execute are not checked, so any refusals show only in the log.
     */
    public void testWorkQueueMaxQueueSize() {
        Logger.instance();
        WorkQueue lWorkQueue = null;

        lWorkQueue = new WorkQueue("test", 2, true, 2);
        lWorkQueue.startAllWorkers();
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

    public void testWorkQueueQueueWarnSize() {
        Logger.instance();
        WorkQueue lWorkQueue = null;

        // Warning level 2 with repeat warnings on, so ten quick submissions can pass the warning
        // level as soon as workers fall behind.
        lWorkQueue = new WorkQueue("test", 2, true, 100000, 2, true);
        lWorkQueue.startAllWorkers();
        for (int i = 0; i < 10; i++) {
            lWorkQueue.execute(new SimpleWork("SimpleWork."));
        }
        try {
            Thread.sleep(20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();
    }

    @Test
    public void testWorkQueueAllowRepeat() {
        Logger.instance();
        WorkQueue lWorkQueue = null;

        String msgId = "B";
        final String hex = "0123456789ABCDEF";
        int num = (byte) hex.indexOf(msgId.toCharArray()[msgId.length() - 1]) % 8;

        // Four workers, repeats allowed, limit 100000, warning at 2000; task names carry the
        // index.
        lWorkQueue = new WorkQueue("test", 4, true , 100000, 2000, true);
        lWorkQueue.startAllWorkers();

        long time1 = System.currentTimeMillis();
        int num1 = 100000;
        for (int i = 0; i < num1; i++)
        {
            lWorkQueue.execute(new SimpleWork("SimpleWork."+ i));
        }
        // The rate divides before scaling: e.g. 100000 tasks in 300 ms gives 100000 / 300 = 333,
        // times 1000 = 333000 per second, losing the remainder.
        System.out.println("put : " + num1 + " 个任务，耗时" + (System.currentTimeMillis() - time1)
                + "毫秒，" + (num1 / (System.currentTimeMillis() - time1) * 1000) + "条/秒");

        {
            long time2 = System.currentTimeMillis();
            int num2 = 10000;
            for (int i = 0; i < num2; i++)
            {
                // Calls getCurWorkCount 10000 times while the queue is loaded, to time the query
                // alone.
                lWorkQueue.getCurWorkCount();
            }
            System.out.println("查询: " + num2 + " 次队列，耗时" + (System.currentTimeMillis() - time2) + "毫秒: "
                    + lWorkQueue.getCurWorkCount());
        }

        // Switches to refusing repeats mid-run, so the second batch is timed with repeat refusal
        // on; its names use the prefix SimpleWork1. plus the index.
        lWorkQueue.setAllowRepetitiveTask(false);
        time1 = System.currentTimeMillis();
        for (int i = 0; i < num1; i++)
        {
            lWorkQueue.execute(new SimpleWork("SimpleWork1."+ i));
        }
        System.out.println("put : " + num1 + " 个任务，耗时" + (System.currentTimeMillis() - time1)
                + "毫秒，" + (num1 / (System.currentTimeMillis() - time1) * 1000) + "条/秒");

        try
        {
            Thread.sleep(20000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();
    }

    @Test
    public void testWorkQueueAllowRepeatX() {
        Logger.instance();
        WorkQueue lWorkQueue = null;

        String msgId = "B";
        final String hex = "0123456789ABCDEF";
        int num = (byte) hex.indexOf(msgId.toCharArray()[msgId.length() - 1]) % 8;

        lWorkQueue = new WorkQueue("test", 4, true , 500000, 2000, true);
        lWorkQueue.startAllWorkers();

        long time1 = System.currentTimeMillis();
        // num1 is long here, so num1 * 1000 is computed in long before the division: 10000000
        // tasks in 5000 ms gives 10000000000 / 5000 = 2000000 per second.
        long num1 = 10000000;
        for (int i = 0; i < num1; i++)
        {
            lWorkQueue.execute(new SimpleWork("SimpleWork."+ i));
        }
        System.out.println("put : " + num1 + " 个任务，耗时" + (System.currentTimeMillis() - time1)
                + "毫秒，" + (num1 * 1000 / (System.currentTimeMillis() - time1)) + "条/秒");

        try
        {
            Thread.sleep(20000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        {
            long time2 = System.currentTimeMillis();
            int num2 = 10000;
            for (int i = 0; i < num2; i++)
            {
                lWorkQueue.getCurWorkCount();
            }
            System.out.println("查询: " + num2 + " 次队列，耗时" + (System.currentTimeMillis() - time2) + "毫秒: "
                    + lWorkQueue.getCurWorkCount());
        }

        // Stops the first queue, then builds a second with four workers and repeats refused and
        // runs the same 10 million submissions and query timing against it.
        lWorkQueue.stopAllWorkers();
        lWorkQueue = new WorkQueue("test", 4, false , 500000, 2000, true, 0);
        lWorkQueue.startAllWorkers();
        time1 = System.currentTimeMillis();
        for (int i = 0; i < num1; i++)
        {
            lWorkQueue.execute(new SimpleWork("SimpleWork1."+ i));
        }
        System.out.println("put : " + num1 + " 个任务，耗时" + (System.currentTimeMillis() - time1)
                + "毫秒，" + (num1 * 1000 / (System.currentTimeMillis() - time1)) + "条/秒");

        try
        {
            Thread.sleep(20000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        {
            long time2 = System.currentTimeMillis();
            int num2 = 10000;
            for (int i = 0; i < num2; i++)
            {
                lWorkQueue.getCurWorkCount();
            }
            System.out.println("查询: " + num2 + " 次队列，耗时" + (System.currentTimeMillis() - time2) + "毫秒: "
                    + lWorkQueue.getCurWorkCount());
        }
        try
        {
            Thread.sleep(20000);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();
    }

    /**
     * No test prefix, so the JUnit 3 runner does not call it. Puts 10000 tasks through three queue
     * types, each built with one worker, false and 65536, logging the put rate and sleeping 20 s
     * before stopping each.
     */
    public void perfTest() {
        Logger.instance();
        WorkQueueI lWorkQueue = null;
        lWorkQueue = new WorkQueueDisruptor("test", 1, false, 65536);
        lWorkQueue.setRepetitiveTaskWarnLog(true);
        lWorkQueue.startAllWorkers();
        long time1 = System.currentTimeMillis();
        int num1 = 10000;
        for (int i = 0; i < num1; i++) {
            lWorkQueue.execute(new SimpleWork("SimpleWork."+ i));
        }
        Logger.infoLog("WorkQueueDisruptor : put : " + num1 + " 个任务，耗时" + (System.currentTimeMillis() - time1)
                + "毫秒，" + (num1 / (System.currentTimeMillis() - time1) * 1000) + "条/秒");
        try {
            Thread.sleep(20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();

        // For WorkQueueLL, false refuses repeats and 65536 is maxQueueSize, so each execute scans
        // the waiting tasks for an equal one.
        lWorkQueue = new WorkQueueLL("test", 1, false, 65536);
        lWorkQueue.setRepetitiveTaskWarnLog(true);
        lWorkQueue.startAllWorkers();
        time1 = System.currentTimeMillis();
        for (int i = 0; i < num1; i++) {
            lWorkQueue.execute(new SimpleWork("SimpleWork."+ i));
        }
        Logger.infoLog("WorkQueueLL : put : " + num1 + " 个任务，耗时" + (System.currentTimeMillis() - time1)
                + "毫秒，" + (num1 / (System.currentTimeMillis() - time1) * 1000) + "条/秒");
        try {
            Thread.sleep(20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();

        lWorkQueue = new WorkQueueCDBQ("test", 1, false, 65536);
        lWorkQueue.setRepetitiveTaskWarnLog(true);
        lWorkQueue.startAllWorkers();
        time1 = System.currentTimeMillis();
        for (int i = 0; i < num1; i++) {
            lWorkQueue.execute(new SimpleWork("SimpleWork."+ i));
        }
        Logger.infoLog("WorkQueueCDBQ : put : " + num1 + " 个任务，耗时" + (System.currentTimeMillis() - time1)
                + "毫秒，" + (num1 / (System.currentTimeMillis() - time1) * 1000) + "条/秒");
        try {
            Thread.sleep(20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lWorkQueue.stopAllWorkers();

    }

}
