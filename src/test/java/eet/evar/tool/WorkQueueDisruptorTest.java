/*
 * Measures and checks the work queues. perfTest runs one workload in turn against
 * WorkQueueDisruptor, WorkQueueCDBQ and WorkQueueLL. Eight producer threads each submit 20000
 * SimpleWork tasks to four workers, while the main thread polls until every producer has finished
 * and the queue is empty and idle, then logs elapsed time and throughput. The static queue field
 * and the productThreadNum1 counter are shared between the test thread and the producers and are
 * reset before each run. testRepeatedAndFailingTasks drives a one-worker Disruptor queue through
 * the repeat check and a failing task.
 */
package eet.evar.tool;

import eet.evar.tool.filepkg.FileReadWrite;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class WorkQueueDisruptorTest {
	static WorkQueueI lWorkQueue = null;
	static int consumeThreadNum = 4;
	static int productThreadNum = 8;
	/**
	 * Producers still submitting. Each decrements it under the class lock because -- on a volatile
	 * is not atomic, and the poll loop reads it without the lock.
	 */
	static volatile int productThreadNum1 = productThreadNum;
	
	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}
	
	@Test
	public void perfTest() {
		Logger.instance();
		FileReadWrite.instance();

		// Per producer; the total is 8 * 20000 = 160000 tasks per queue.
		final long num1 = 20000;
		
		// 64*1024 is a power of two, as the ring requires.
		lWorkQueue = new WorkQueueDisruptor("test", consumeThreadNum, false, 64*1024);

		lWorkQueue.setRepetitiveTaskWarnLog(true);
		lWorkQueue.startAllWorkers();
		long time1 = System.currentTimeMillis();
		// A final copy so the anonymous producer threads can read it.
		final long time2 = System.currentTimeMillis();
		for(int i = 0; i < productThreadNum; i++){
			new Thread(){
				public void run() {
					long threadID = Thread.currentThread().getId();
					for(int i = 0; i < num1; i++){
						SimpleWork task = new SimpleWork("SimpleWork_"+threadID+"."+i);
						lWorkQueue.execute(task);
					}
					Logger.infoLog(Thread.currentThread().getName()+": product done: 耗时："+(System.currentTimeMillis() - time2));
					synchronized (WorkQueueDisruptorTest.class) { productThreadNum1--; }
				};
			}.start();
		}

		while(true){
			try{
				Thread.currentThread().sleep(2);

                // All three must hold: no producer can add more, no worker is running a task, and
                // nothing is running or queued.
                if(lWorkQueue.isAllConsumeThreadIdle() && productThreadNum1 == 0
                        && lWorkQueue.getCurWorkCount() == 0)
				{
                    // Throughput is tasks*1000/ms, e.g. 160000 tasks in 800 ms gives 200000 per
                    // second; the product is long because num1 is.
                    Logger.infoLog("WorkQueueDisruptor : consume : " + productThreadNum*num1 + " 个任务，耗时"
						+(System.currentTimeMillis() - time1)
						+"毫秒，"
						+(productThreadNum*num1*1000)/(System.currentTimeMillis() - time1)
						+"条/秒");
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		Logger.infoLog("WorkQueueDisruptor："
				+lWorkQueue.getProductedTaskCount()
				+", "
				+SimpleWork.runedTask);
		lWorkQueue.stopAllWorkers();
		// Reset so the next queue's count starts from zero.
		SimpleWork.runedTask = 0;
		
		productThreadNum1 = productThreadNum;
		
		// The CDBQ run allows repeats and uses a 10240-entry limit.
		lWorkQueue = new WorkQueueCDBQ("test", consumeThreadNum, true, 10240);
		
		lWorkQueue.setRepetitiveTaskWarnLog(true);
		lWorkQueue.startAllWorkers();
		time1 = System.currentTimeMillis();
		final long time3 = System.currentTimeMillis();
		for(int i = 0; i < productThreadNum; i++){
			new Thread(){
				public void run() {
					long threadID = Thread.currentThread().getId();
					for(int i = 0; i < num1; i++){
						SimpleWork task = new SimpleWork("SimpleWork_"+threadID+"."+i);
						lWorkQueue.execute(task);
					}
					Logger.infoLog(Thread.currentThread().getName()+": product done: 耗时："+(System.currentTimeMillis() - time3));
					synchronized (WorkQueueDisruptorTest.class) { productThreadNum1--; }
				};
			}.start();
		}

		while(true){
			try{
				Thread.currentThread().sleep(2);
                if(lWorkQueue.isAllConsumeThreadIdle() && productThreadNum1 == 0
                        && lWorkQueue.getCurWorkCount() == 0)
				{
                    Logger.infoLog("WorkQueueCDBQ : consume : " + productThreadNum*num1 + " 个任务，耗时"
							+(System.currentTimeMillis() - time1)
							+"毫秒，"
							+(productThreadNum*num1*1000)/(System.currentTimeMillis() - time1)
							+"条/秒");
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		Logger.infoLog("WorkQueueCDBQ：getCurWorkCount="+lWorkQueue.getCurWorkCount());
		Logger.infoLog("WorkQueueCDBQ："
				+lWorkQueue.getProductedTaskCount()
				+", "
				+SimpleWork.runedTask);
		lWorkQueue.stopAllWorkers();
		SimpleWork.runedTask = 0;
		
		productThreadNum1 = productThreadNum;
		
		lWorkQueue = new WorkQueueLL("test", consumeThreadNum, true, 64*1024);
		
		lWorkQueue.setRepetitiveTaskWarnLog(true);
		lWorkQueue.startAllWorkers();
		time1 = System.currentTimeMillis();
		final long time4 = System.currentTimeMillis();
		for(int i = 0; i < productThreadNum; i++){
			new Thread(){
				public void run() {
					long threadID = Thread.currentThread().getId();
					for(int i = 0; i < num1; i++){
						SimpleWork task = new SimpleWork("SimpleWork_"+threadID+"."+i);
						lWorkQueue.execute(task);
					}
					Logger.infoLog(Thread.currentThread().getName()+": product done: 耗时："+(System.currentTimeMillis() - time4));
					synchronized (WorkQueueDisruptorTest.class) { productThreadNum1--; }
				};
			}.start();
		}

		while(true){
			try{
				// Polls every 50 ms instead of 2 ms, so the measured time can run up to that much
				// long.
				Thread.currentThread().sleep(50);
                if(lWorkQueue.isAllConsumeThreadIdle() && productThreadNum1 == 0
                        && lWorkQueue.getCurWorkCount() == 0)
				{
                    Logger.infoLog("WorkQueueLL : consume : " + productThreadNum*num1 + " 个任务，耗时"
						+(System.currentTimeMillis() - time1)
						+"毫秒，"
						+(productThreadNum*num1*1000)/(System.currentTimeMillis() - time1)
						+"条/秒");
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		Logger.infoLog("WorkQueueDisruptor："
				+lWorkQueue.getProductedTaskCount()
				+", "
				+SimpleWork.runedTask);
		lWorkQueue.stopAllWorkers();
	}
	
	/** with repeats disallowed a task equal to the running one is refused; a task that throws does not stop its consumer */
	@Test
	public void testRepeatedAndFailingTasks() throws Exception {
		// One worker, so its single curRunningTask slot decides repeats.
		WorkQueueDisruptor lvQueue = new WorkQueueDisruptor("repeat", 1, false, 1024);
		lvQueue.startAllWorkers();
		Assert.assertEquals(0, lvQueue.execute(new SimpleWork("a", 500L)));
		// Waits up to 100 × 10 ms = 1 s for the worker to pick up the first task, so the next call
		// finds it running.
		for (int i = 0; i < 100 && lvQueue.isAllConsumeThreadIdle(); i++) {
			Thread.sleep(10);
		}
		// Refused only while the first "a" task is still in the worker's slot; once it finishes,
		// an equal task is accepted.
		Assert.assertEquals(-1, lvQueue.execute(new SimpleWork("a")));
		Assert.assertEquals(0, lvQueue.execute(new SimpleWork("b", true)));
		final AtomicInteger lvRun = new AtomicInteger();
		// Submitted after the failing task, so it runs only if the worker thread carried on past
		// it.
		lvQueue.execute(new Runnable() {
			public void run() {
				lvRun.incrementAndGet();
			}
		});
		// Waits up to 200 × 10 ms = 2 s.
		for (int i = 0; i < 200 && lvRun.get() == 0; i++) {
			Thread.sleep(10);
		}
		Assert.assertEquals(1, lvRun.get());
		// After the last task finishes, the worker's slot is empty again.
		Assert.assertTrue(lvQueue.isAllConsumeThreadIdle());
		lvQueue.stopAllWorkers();
	}

	/**
	 * Lets perfTest run without a JUnit runner.
	 */
	public static void main(String[] args) {
		new WorkQueueDisruptorTest().perfTest();
	}
}
