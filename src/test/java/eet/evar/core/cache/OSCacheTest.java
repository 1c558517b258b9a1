/*
 * Runs OSCache in-process with a 10-second refresh period and checks put and get, remove, expiry
 * after the period, and expiry from a Date read as 15 seconds. It then times one million put and
 * get pairs on distinct keys, so the test takes over 40 seconds.
 */
package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.util.Date;

import junit.framework.TestCase;

public class OSCacheTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void test() {
		Logger.instance();
		Cache cache = new OSCache();
		int time1 = 10;
		String key = "1";
		cache.setRefreshPeriod(time1);

		cache.putInCache(key, "1000");
		assertEquals("1000", cache.getFromCache(key));

		cache.removeFromCache(key);
		// The second read checks that the first read's cancelled update left no lock blocking the
		// key.
		assertEquals(null, cache.getFromCache(key));
		assertEquals(null, cache.getFromCache(key));

		cache.putInCache(key, "1000");
		try {
			// Sleeping the full 10-second period makes the entry stale before the next reads.
			Thread.sleep(time1 * 1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		assertEquals(null, cache.getFromCache(key));
		assertEquals(null, cache.getFromCache(key));

		// Date(15000) means 15 seconds: the value must be present after 10 seconds and gone after
		// 20.
		cache.putInCache(key, "1000", new Date(15000));
		try {
			Thread.sleep(time1 * 1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		assertEquals("1000", cache.getFromCache(key));
		assertEquals("1000", cache.getFromCache(key));
		try {
			Thread.sleep(time1 * 1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		assertEquals(null, cache.getFromCache(key));
		assertEquals(null, cache.getFromCache(key));

		for (int i = 0; i < 1; i++) {
			System.out.println(cache.getFromCache(key));
			cache.putInCache(key, "1000" + i);
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		final long t1 = System.currentTimeMillis();
		// Keys are "1" followed by j, e.g. j=5 gives "15", so every put creates a new entry.
		for (int j = 0; j < 1000000; j++) {
			cache.putInCache(key + j, "1000" + j);

			assertEquals("1000" + j, cache.getFromCache(key + j));
		}
		// 1000000000 is one million pairs times 1000 ms per second, so 4000 ms elapsed prints
		// 250000/s.
		System.out.println("Get/Put 1000000 Keys: "
				+ 1000000000 / (System.currentTimeMillis() - t1) + "/s");
	}
}
