package eet.evar.core.cache;

import eet.evar.tool.Logger;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;

public class MemCacheXTest extends TestCase {

	@Override
	@Before
	public void setUp() throws Exception {

	}

	@Override
	@After
	public void tearDown() throws Exception {

	}

	public void testCache1() {
		Logger.instance();

		// The three weights, 3, 3 and 4, are given for the configured servers.
		Cache cache = new MemCacheX();
		((MemCacheX) cache).setServers(System.getProperty("memcached.servers", "127.0.0.1:11211").split(","));
		((MemCacheX) cache).setWeights(new Integer[] { 3, 3, 4 });

		// 60 * 60 = 3600, one hour.
		cache.setRefreshPeriod(60 * 60);
		cache.init();
		// Clears entries from earlier runs before keys "0" to "9" are written.
		cache.reset();

		for (int i = 0; i < 10; i++) {
			cache.putInCache(i + "", i + "");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Reads are not asserted. The loop only exercises getFromCache.
		for (int i = 0; i < 10; i++) {
			cache.getFromCache(i + "");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
