package eet.evar.tool.scheduling;

import eet.evar.tool.logger.LoggerFactory;
import eet.evar.tool.scheduling.examples.iterators.CronIterator;
import eet.evar.tool.scheduling.examples.iterators.DailyIterator;
import eet.evar.tool.scheduling.examples.iterators.simpleOffsetIterator;

import java.text.ParseException;
import java.util.Calendar;

import junit.framework.TestCase;

public class SchedulerTest extends TestCase {
	static int isDone = 0;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testCronScheduler() throws ParseException {

		Scheduler scheduler = new Scheduler();

		scheduler.schedule(new SchedulerTask() {
			@Override
			public void run() {
				System.out.println("run cron task");
			}

			@Override
			public boolean cancel() {
				System.out.println("cron is done");
				isDone = 1;
				return super.cancel();
			}
		}, new CronIterator("*/2 53 15 3 12 ? 2013"));

		while (isDone == 0) {
			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		try {
			Thread.sleep(10 * 1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		

		isDone = 0; 
		scheduler.schedule(new SchedulerTask() {
			int k = 0;

			@Override
			public void run() {
				System.out.println("run cron2 task: " + k++);
			}

			@Override
			public boolean cancel() {
				System.out.println("cron2 is done");
				isDone = 1;
				return super.cancel();
			}
		}, new CronIterator("*/2 * * * * ?"));

		while (isDone == 0) {
			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		try {
			Thread.sleep(10 * 1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
      
        scheduler.cancel();
	}

	public void testDailyScheduler() {

		Scheduler scheduler = new Scheduler();

		scheduler.schedule(new SchedulerTask() {

			@Override
			public void run() {
				System.out.println("run Daily task");
			}
		}, new DailyIterator(19, 23, 1));
		try {
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		scheduler.cancel();
		LoggerFactory.shutdown();
	}

	public void testSimpleOffsetScheduler() {

		Scheduler scheduler = new Scheduler();

		scheduler.schedule(new SchedulerTask() {
			@Override
			public void run() {
				System.out.println("run SimpleOffset task");
			}
		}, new simpleOffsetIterator(Calendar.SECOND, 1));

		try {
			Thread.sleep(5 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		scheduler.cancel();
	}

	public static void main(String[] args) throws ParseException {

		SchedulerTest test1 = new SchedulerTest();

		// cron test
		test1.testCronScheduler();

		// simpleOffset test
		new SchedulerTest().testSimpleOffsetScheduler();
	}
}
