/*
 * Tests WorkQueueKestrel against a KestrelServer started before each test and closed after it; the
 * server's port is published through the kestrel.servers property and passed to each queue with
 * setServers. perfTest starts one consuming queue, then producer threads that each build their own
 * zero-worker queue with the same name, push ten tasks and stop; it waits for producers to finish
 * and consumers to go idle, then logs throughput. The other tests check that a task equal to one
 * being run is refused, and that a queue whose server is unreachable returns -1 and counts
 * nothing.
 */
package eet.evar.tool;

import eet.evar.tool.filepkg.FileReadWrite;
import java.net.ServerSocket;

import net.lag.kestrel.KestrelServer;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class WorkQueueKestrelTest {

  static WorkQueueI lWorkQueue = null;
  static int consumeThreadNum = 32;
  static int productThreadNum = 32;
  /**
   * Counts producers still running; each producer decrements it under the class lock, while the
   * wait loop reads it without locking.
   */
  static volatile int productThreadNum1 = productThreadNum;
  static long[] productTimeAry = null;
  static KestrelServer kestrel = null; // Kestrel stand-in


  @Before
  public void setUp() throws Exception {
    kestrel = new KestrelServer(0);
    // The server runs on its own thread so that setUp can return, and its reported port is used as
    // the queue server address.
    new Thread(kestrel).start();
    System.setProperty("kestrel.servers", "127.0.0.1:" + kestrel.getPort());
  }

  @After
  public void tearDown() throws Exception {
    kestrel.close();
  }

  @Test
  public void perfTest() {
    perfTest(null);
  }

  public void perfTest(String args[]) {

    Logger.instance();
    FileReadWrite.instance();

    if (args != null && args.length >= 2) {
      int productNums = Integer.parseInt(args[0]);
      int consumeNums = Integer.parseInt(args[1]);
      consumeThreadNum = consumeNums;
      productThreadNum = productNums;
    }

    long num1 = 10;
    // With a maximum of 64 * 1024, the warning length becomes 58982 under the 90 percent default.
    lWorkQueue = new WorkQueueKestrel("test", consumeThreadNum, false, 64 * 1024);
    ((WorkQueueKestrel)lWorkQueue).setServers(new String[]{System.getProperty("kestrel.servers", "127.0.0.1:22133")});

    lWorkQueue.setRepetitiveTaskWarnLog(true);
    lWorkQueue.startAllWorkers();


    long time1 = System.currentTimeMillis();

    long time2 = System.currentTimeMillis();

    productTimeAry = new long[productThreadNum];

    for (int i = 0; i < productThreadNum; i++) {
      new Thread(i + "") {
        public void run() {
          long time22 = System.currentTimeMillis();
          long threadID = Thread.currentThread().getId();
          // Zero workers, so this queue only feeds the shared "test" queue that the consuming
          // queue polls.
          WorkQueueI workQueue = new WorkQueueKestrel("test", 0, false, 64 * 1024);
          ((WorkQueueKestrel)workQueue).setServers(new String[]{System.getProperty("kestrel.servers", "127.0.0.1:22133")});
          workQueue.startAllWorkers();
          for (long i = 0; i < 10; i++) {
            try {
              workQueue.execute(new SimpleWork("SimpleWork_" + threadID + "." + i));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          Logger.infoLog(Thread.currentThread().getName() + ": product done: 耗时：" + (System.currentTimeMillis() - time22));

          // Each producer thread is named after its index, and that name, parsed back, selects its
          // slot in the array.
          productTimeAry[Integer.parseInt(Thread.currentThread().getName())] = System.currentTimeMillis() - time22;

          synchronized (WorkQueueKestrelTest.class) { productThreadNum1--; }

          workQueue.stopAllWorkers();
        }
      }.start();
    }

    // 等待生产结束且消费线程全部空闲
    for (;;) {
      try {
        Thread.currentThread().sleep(20);
        // Consumers report idle only after six empty polls each, so the loop breaks only once the
        // queue has stayed empty for a while, not as soon as the last task is taken.
        if (lWorkQueue.isAllConsumeThreadIdle() && productThreadNum1 == 0 && lWorkQueue.getCurWorkCount() == 0) {

          break;
        }

      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }

    long productTime = 0;

    for (int i = 0; i < productThreadNum; i++) {
      productTime += productTimeAry[i];
    }

    // The producer time is averaged, the divisor is guarded against zero producers, and the
    // average is clamped to at least 1 so the rate below never divides by zero.
    productTime /= Math.max(1, productThreadNum);

    if (productTime < 1) {
      productTime = 1;
    }

    // Example: 32 producers make 320 tasks, and an average of 40 ms logs 10 * 1000 * 32 / 40 =
    // 8000 per second.
    Logger.infoLog("WorkQueueKestrel : product : " + 10L * productThreadNum + " 个任务，耗时" + productTime
        + "毫秒，" + 10L * 1000 * productThreadNum / productTime + "条/秒");

    Logger.infoLog("WorkQueueKestrel : consume : " + 10L * productThreadNum + " 个任务，耗时"
        + ((long) (System.currentTimeMillis() - time1)) + "毫秒，" + 10L
        * 1000 * productThreadNum / (System.currentTimeMillis() - time1) + "条/秒");

    Logger.infoLog("WorkQueueKestrel：" + lWorkQueue.getProductedTaskCount() + ", " + SimpleWork.runedTask);

    lWorkQueue.stopAllWorkers();
  }

  /** with repeats disallowed a task equal to one a worker runs is refused */
  @Test
  public void testRepeatedTask() throws Exception {
    WorkQueueKestrel lvQueue = new WorkQueueKestrel("repeat", 1);
    lvQueue.setServers(new String[]{"127.0.0.1:" + kestrel.getPort()});
    lvQueue.startAllWorkers();
    Assert.assertEquals(0, lvQueue.execute(new SimpleWork("a", 1000L)));
    // Polls up to 200 times, 10 ms apart, for the worker to take task a and leave its idle state.
    for (int i = 0; i < 200 && lvQueue.isAllConsumeThreadIdle(); i++) {
      Thread.sleep(10);
    }
    // The test expects this task to be refused because it equals the one the worker holds; task b
    // does not match and is accepted.
    Assert.assertEquals(-1, lvQueue.execute(new SimpleWork("a")));
    Assert.assertEquals(0, lvQueue.execute(new SimpleWork("b")));
    lvQueue.stopAllWorkers();
  }

  /** a queue never started stops quietly; a task the queue server does not take is reported with -1 */
  @Test
  public void testUnstartedAndUnreachable() throws Exception {
    // Binds a free port and closes it, so that no server is listening at that address.
    ServerSocket lvSocket = new ServerSocket(0);
    int liPort = lvSocket.getLocalPort();
    lvSocket.close();
    WorkQueueKestrel lvQueue = new WorkQueueKestrel("unreachable", 1);
    lvQueue.setServers(new String[]{"127.0.0.1:" + liPort});
    // Stopping before any start takes the null-client path, and the count loop ends at the first
    // empty slot.
    lvQueue.stopAllWorkers();
    lvQueue.startAllWorkers();
    // Nothing accepts the set, so the test expects -1 and a produced count that stays 0.
    Assert.assertEquals(-1, lvQueue.execute(new SimpleWork("a")));
    Assert.assertEquals(0, lvQueue.getProductedTaskCount());
    lvQueue.stopAllWorkers();
  }

  public static void main(String[] args) {
    WorkQueueKestrelTest workQueueTest = new WorkQueueKestrelTest();
    workQueueTest.perfTest(args);
  }
}
