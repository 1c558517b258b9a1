/*
 * JUnit 3 tests that start real Schedulers with several iterators, sleep so the timer thread can
 * fire, and then cancel them. Most tests only print output. testFailingTask checks that runs
 * continue after an exception, and testConfigInJar checks that a class-path configuration file
 * turns on single mode. A static flag set from overridden cancel methods tells the cron test when
 * each iterator has run out.
 */
package eet.evar.tool.scheduling;

import eet.evar.tool.logger.LoggerFactory;
import eet.evar.tool.scheduling.examples.iterators.CronIterator;
import eet.evar.tool.scheduling.examples.iterators.DailyIterator;
import eet.evar.tool.scheduling.examples.iterators.simpleOffsetIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import junit.framework.TestCase;

public class SchedulerTest extends TestCase {
	/**
	 * Set to 1 on the timer thread when a task's cancel runs, and polled by the test thread every
	 * 10 s.
	 */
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

		// Waits until the iterator yields null, because that is what calls the overridden cancel.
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
		

		// Reset before the second task, so the loop below waits for that task's own cancel.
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

		// Only lets the task fire for 5 s before cancelling, so whether it runs depends on the
		// iterator's first time.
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

		// The first run comes 1 s after the iterator is created and then every second, so about
		// four or five runs fall inside the 5 s sleep.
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

	/** a task whose first run throws keeps running on its schedule */
	public void testFailingTask() throws Exception {
		// A one-element array lets the anonymous task count its runs; at 100 ms steps roughly nine
		// runs fit in 1 s, so a count above 1 proves the first exception did not stop the chain.
		final int[] liRuns = new int[1];
		Scheduler scheduler = new Scheduler();
		scheduler.schedule(new SchedulerTask() {
			@Override
			public void run() {
				if (++liRuns[0] == 1)
					throw new IllegalStateException("first run fails");
			}
		}, new simpleOffsetIterator(Calendar.MILLISECOND, 100));
		Thread.sleep(1000);
		scheduler.cancel();
		assertTrue(liRuns[0] > 1);
	}

	/** zookeeper.properties read from a jar on the class path selects the single-runner mode */
	public void testConfigInJar() throws Exception {
		File lvJar = File.createTempFile("scheduler", ".jar");
		lvJar.deleteOnExit();
		try (JarOutputStream lvOut = new JarOutputStream(new FileOutputStream(lvJar))) {
			lvOut.putNextEntry(new JarEntry("zookeeper.properties"));
			lvOut.write("zookeeper.server=127.0.0.1:1\n".getBytes("ISO-8859-1"));
		}
		// the jar first, then the test class path, in a loader of its own
		List<URL> lvUrls = new ArrayList<URL>();
		lvUrls.add(lvJar.toURI().toURL());
		for (String ls : System.getProperty("java.class.path").split(File.pathSeparator))
			lvUrls.add(new File(ls).toURI().toURL());
		// The platform loader is the parent, so Scheduler is loaded anew from these URLs, and its
		// resource lookup finds the jar entry because the jar comes first.
		ClassLoader lvLoader = new URLClassLoader(lvUrls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Class<?> lvClass = lvLoader.loadClass(Scheduler.class.getName());
		// Reflection is needed because the loaded class differs from the Scheduler type compiled
		// into this test.
		Object lvScheduler = lvClass.getConstructor(boolean.class, String.class).newInstance(true, "jar");
		Field lvSingle = lvClass.getDeclaredField("single");
		lvSingle.setAccessible(true);
		// The value is read before cancel; true means the constructor found a server entry and
		// kept single mode.
		boolean lbSingle = lvSingle.getBoolean(lvScheduler);
		lvClass.getMethod("cancel").invoke(lvScheduler);
		assertTrue(lbSingle);
	}

	public static void main(String[] args) throws ParseException {

		SchedulerTest test1 = new SchedulerTest();

		// cron test
		test1.testCronScheduler();

		// simpleOffset test
		new SchedulerTest().testSimpleOffsetScheduler();
	}
}
