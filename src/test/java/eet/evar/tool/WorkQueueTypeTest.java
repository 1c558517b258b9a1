/*
 * Sends 20 tasks through the WorkQueue facade once for each queue type, with a Kestrel server
 * started in process, and waits until every task has recorded its id. Also checks that
 * WorkQueueCDBQ refuses a repeated task and a task for a full queue, and that AbsBatchProcess
 * hands its items to process in batches of at most 5.
 */
package eet.evar.tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.lag.kestrel.KestrelServer;

import org.junit.Assert;
import org.junit.Test;

public class WorkQueueTypeTest {

	/**
	 * A concurrent set, because worker threads add to it while the test thread reads its size; ids
	 * are recorded only once each.
	 */
	static final Set<Integer> _vRun = ConcurrentHashMap.newKeySet();

	/** records its number; odd ones are slow, so that one Disruptor consumer lags behind the other */
	static class CountWork implements Runnable, Serializable {
		private final int _iId;

		CountWork(int id) {
			_iId = id;
		}

		public void run() {
			try {
				// Even ids sleep 0 ms and odd ids sleep 20 ms, so id 3 waits 20 ms and id 4 does
				// not wait at all.
				Thread.sleep(_iId % 2 * 20);
			} catch (InterruptedException e) {
			}
			_vRun.add(_iId);
		}
	}

	/** 20 tasks through each queue type of the WorkQueue facade (Kestrel: the stand-in, servers from kestrel.servers) */
	@Test
	public void testEveryQueueType() throws Exception {
		// Port 0 lets the server take a free port, which getPort then reports for the
		// kestrel.servers property.
		KestrelServer lvKestrel = new KestrelServer(0);
		new Thread(lvKestrel).start();
		// This is set before any WorkQueue is built, so the Kestrel queue type finds this server.
		System.setProperty("kestrel.servers", "127.0.0.1:" + lvKestrel.getPort());
		try {
			// Covers every type number from QUEUE_TYPE_LINKLIST to QUEUE_TYPE_KESTREL, both
			// included.
			for (int liType = WorkQueueI.QUEUE_TYPE_LINKLIST; liType <= WorkQueueI.QUEUE_TYPE_KESTREL; liType++) {
				_vRun.clear();
				WorkQueue lvQueue = new WorkQueue("type" + liType, 2, true, 8, 6, true, liType);
				lvQueue.startAllWorkers();
				for (int i = 0; i < 20; i++) {
					// An accepted task returns 0.
					Assert.assertEquals(0, lvQueue.execute(new CountWork(i)));
				}
				// Polls for at most 500 × 10 ms = 5 s and stops early once all 20 ids have run.
				for (int i = 0; i < 500 && _vRun.size() < 20; i++) {
					Thread.sleep(10);
				}
				lvQueue.stopAllWorkers();
				Assert.assertEquals("queue type " + liType, 20, _vRun.size());
			}
		} finally {
			lvKestrel.close();
		}
	}

	/** a repeated task and, after 5 s, a task for a full queue are refused */
	@Test
	public void testRefusedTasks() {
		WorkQueueCDBQ lvQueue = new WorkQueueCDBQ("refuse", 0, false, 2);
		lvQueue.startAllWorkers();
		Assert.assertEquals(0, lvQueue.execute(new SimpleWork("a")));
		// The second "a" gets -1 as a repeated task.
		Assert.assertEquals(-1, lvQueue.execute(new SimpleWork("a")));
		Assert.assertEquals(0, lvQueue.execute(new SimpleWork("b")));
		// With "a" and "b" already queued, "c" is refused with -1, and only the two accepted tasks
		// are counted.
		Assert.assertEquals(-1, lvQueue.execute(new SimpleWork("c")));
		Assert.assertEquals(2, lvQueue.getProductedTaskCount());
		lvQueue.stopAllWorkers();
	}

	@Test
	public void testBatchProcess() throws Exception {
		final List<Integer> lvDone = Collections.synchronizedList(new ArrayList<Integer>());
		final AtomicInteger lvMaxBatch = new AtomicInteger();
		AbsBatchProcess<Integer> lvBatch = new AbsBatchProcess<Integer>(5, 50) {
			protected void process(List<Integer> entity) {
				lvMaxBatch.set(Math.max(lvMaxBatch.get(), entity.size()));
				lvDone.addAll(entity);
			}
		};
		lvBatch.start();
		for (int i = 0; i < 20; i++) {
			lvBatch.batch(i);
		}
		for (int i = 0; i < 500 && lvDone.size() < 20; i++) {
			Thread.sleep(10);
		}
		lvBatch.stop();
		Assert.assertEquals(20, lvDone.size());
		// Each call to process got at most 5 items.
		Assert.assertTrue(lvMaxBatch.get() <= 5);
	}
}
