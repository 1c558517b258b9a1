/*
 * Checks that two Schedulers with the same name, coordinated through an in-process ZooKeeper
 * TestingServer, run tasks only on the one holding the latch, and that the other takes over once
 * it is cancelled. Also checks that DailyIterator's first date falls today or tomorrow.
 */
package eet.evar.tool.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eet.evar.tool.scheduling.examples.iterators.DailyIterator;
import eet.evar.tool.scheduling.examples.iterators.simpleOffsetIterator;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.curator.test.TestingServer;
import org.junit.Test;

public class SchedulerClusterTest {

	/**
	 * Returns a task that only counts its runs, so each test can tell which scheduler fired.
	 */
	static SchedulerTask counting(final AtomicInteger runs) {
		return new SchedulerTask() {
			public void run() {
				runs.incrementAndGet();
			}
		};
	}

	/** two schedulers of one name: only the latch holder runs, the other takes over when it stops */
	@Test
	public void testOnlyLeaderRuns() throws Exception {
		TestingServer server = new TestingServer();
		// This must be set before the Schedulers are created so that they connect to this
		// in-process server.
		System.setProperty("zookeeper.server", server.getConnectString());
		AtomicInteger runs1 = new AtomicInteger(), runs2 = new AtomicInteger();
		// Both use the name "cluster", so they compete for one latch.
		Scheduler s1 = new Scheduler(true, "cluster"), s2 = new Scheduler(true, "cluster");
		try {
			// The offset iterator fires every 200 ms.
			s1.schedule(counting(runs1), new simpleOffsetIterator(Calendar.MILLISECOND, 200));
			s2.schedule(counting(runs2), new simpleOffsetIterator(Calendar.MILLISECOND, 200));
			Thread.sleep(4000);
			assertTrue(runs1.get() + runs2.get() > 0);
			// A minimum of 0 means at most one of the two schedulers ran.
			assertEquals(0, Math.min(runs1.get(), runs2.get()));
			Scheduler leader = runs1.get() > 0 ? s1 : s2;
			AtomicInteger other = leader == s1 ? runs2 : runs1;
			// Cancelling the leader frees the latch; the 3 s wait gives the other scheduler time
			// to take it and run.
			leader.cancel();
			Thread.sleep(3000);
			assertTrue(other.get() > 0);
		} finally {
			// Both schedulers are cancelled again so that a failed assertion does not leave them
			// running against a closed server.
			s1.cancel();
			s2.cancel();
			System.clearProperty("zookeeper.server");
			server.close();
		}
	}

	/** the first run is today's time if still to come, else tomorrow's */
	@Test
	public void testDailyIterator() {
		// h = 1 sets the time an hour ahead, so it still falls today; h = -1 sets it an hour ago,
		// so the first run moves to tomorrow.
		for (int h : new int[] { 1, -1 }) {
			long now = System.currentTimeMillis();
			Calendar c = Calendar.getInstance();
			c.add(Calendar.HOUR_OF_DAY, h);
			Date first = new DailyIterator(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)).next();
			// (h + 24) % 24 gives 1 h (3,600,000 ms) for h = 1 and 23 h (82,800,000 ms) for h =
			// -1; the 2000 ms tolerance allows for the dropped milliseconds and the time between
			// now and next().
			assertEquals((h + 24) % 24 * 3600000L, first.getTime() - now, 2000);
		}
	}
}
