/*
 * Exercises MapCache through the Cache interface: a put-then-get round trip, a million repeated
 * reads timed in milliseconds, and expiry behaviour.
 */
package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.util.Date;

import junit.framework.TestCase;

public class MapCacheTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetFromCache() {
		Logger.instance();
		Cache cache = new MapCache() ;
		String key = "key1";
		String value = "value1";
		cache.putInCache(key, value);
		assertEquals(cache.getFromCache(key),value);
	}

	public void testGetFromCacheP() {
		Logger.instance();
		int size = 1000000;
		Cache cache = new MapCache() ;
		String key = "key1";
		String value = "value1";
		cache.putInCache(key, value);
		long start= System.currentTimeMillis();
		for (int i = 0; i < size; i++) {
			assertEquals(cache.getFromCache(key),value);
		}
		System.out.println(System.currentTimeMillis()-start);
	}

	/**
	 * Expects a 1-second refresh period to drop "a" within 1100 ms while "b", given its own date,
	 * survives, and reset to leave size zero.
	 */
	public void testExpiry() throws InterruptedException {
		Cache cache = new MapCache();
		cache.setRefreshPeriod(1);
		cache.putInCache("a", "1");
		cache.putInCache("b", "2", new Date(60000));
		cache.putInCache("c", "3");
		cache.removeFromCache("c");
		assertNull(cache.getFromCache("c"));
		Thread.sleep(1100);
		assertNull(cache.getFromCache("a"));
		assertEquals("2", cache.getFromCache("b"));
		cache.reset();
		assertEquals(0, cache.size());
	}
}
