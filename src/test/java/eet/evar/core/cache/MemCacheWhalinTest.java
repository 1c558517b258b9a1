package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.util.Date;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;

public class MemCacheWhalinTest extends TestCase {

	@Override
	@Before
	public void setUp() throws Exception {

	}

	@Override
	@After
	public void tearDown() throws Exception {

	}

	public void testCache() throws InterruptedException {
		Logger.instance();

		// The casts are needed because setServers and setWeights are not part of Cache.
		Cache cache = new MemCacheWhalin();
		((MemCacheWhalin) cache).setServers(System.getProperty("memcached.servers", "127.0.0.1:11211").split(","));
		((MemCacheWhalin) cache).setWeights(new Integer[] { 1 });
		cache.setRefreshPeriod(5);
		cache.init();

		// test getFromCache vs. putInCache
		cache.putInCache("name1", "sampleuser");
		assertEquals("sampleuser", cache.getFromCache("name1"));

		// Twenty seconds is four times the 5-second period, so the entry must have expired.
		Thread.sleep(20000);
		assertEquals(null, cache.getFromCache("name1"));

		// test removeFromCache
		cache.removeFromCache("name1");
		// Removing a key that has already expired must still leave it absent without error.
		assertNull(cache.getFromCache("name1"));

		// test reset
		cache.putInCache("name1", "sampleuser");
		cache.reset();
		assertNull(cache.getFromCache("name1"));

		// test remove vs. putInCache
		cache.putInCache("name1", "sampleuser");
		assertEquals("sampleuser", cache.getFromCache("name1"));
		cache.removeFromCache("name1");
		assertNull(cache.getFromCache("name1"));

		// test time expiry
		cache.putInCache("name1", "sampleuser");
		assertEquals("sampleuser", cache.getFromCache("name1"));
		cache.removeFromCache("name1");
		// Date(30000) carries 30000 ms and is expected to keep the value for about 30 seconds.
		cache.putInCache("name1", "sampleuser", new Date(30000));
		final long time1 = System.currentTimeMillis();
		while (true) {
			String val = (String) cache.getFromCache("name1");
			// Polling every 3 seconds gives about ten reads that must return the value before 30
			// seconds pass, then one that must be null.
			if (System.currentTimeMillis() - time1 > 30000) {
				assertNull(val);
				return;
			}
			assertEquals("sampleuser", val);
			System.out.println("get key: sampleuser, Value: " + val);
			Thread.sleep(3000);
		}
	}
}
