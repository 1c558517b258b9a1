/*
 * Checks the Ehcache pool: entry lifetime from the refresh period and from expiry dates, and
 * independence of two named pools sharing one cache manager.
 */
package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.util.Date;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;

public class EhcacheTest extends TestCase {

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

		Cache cache = new Ehcache();
		
		((Ehcache)cache).setCacheSize(1);
		
		cache.setRefreshPeriod(5);
		cache.init();
		cache.reset();
		
		cache.putInCache("name1", "sampleuser");

		// test size
		assertEquals(1, cache.size());

		// test expire
		assertEquals("sampleuser", cache.getFromCache("name1"));
		
		// Six seconds exceeds the 5-second refresh period set above, so the entry is gone.
		Thread.sleep(6000);
		
		assertEquals(null, cache.getFromCache("name1"));

		cache.removeFromCache("name1");

		assertNull(cache.getFromCache("name1"));

		cache.putInCache("name1", "sampleuser");
		cache.reset();
		assertNull(cache.getFromCache("name1"));

		cache.putInCache("name1", "sampleuser");
		assertEquals("sampleuser", cache.getFromCache("name1"));

		cache.removeFromCache("name1");
		assertNull(cache.getFromCache("name1"));

		cache.putInCache("name1", "sampleuser");
		assertEquals("sampleuser", cache.getFromCache("name1"));

		cache.removeFromCache("name1");

		// 10000 ms is 10 seconds, below the 30-day cutoff, so it becomes a 10-second lifetime; the
		// loop reads at about 0, 3, 6 and 9 seconds expecting the value, then after 10 seconds
		// expects null.
		cache.putInCache("name1", "sampleuser", new Date(10000));

		long time1 = System.currentTimeMillis();
		while (true) {
			String val = (String) cache.getFromCache("name1");
			String val1 = (String) cache.getFromCache("name1", String.class);
			assertEquals(val1, val);
			System.out.println("get key: sampleuser, Value: " + val);
			if (System.currentTimeMillis() - time1 > 1000 * 10) {
				System.out.println("time out, Value: " + val);
				assertNull(val);
				break;
			}
			assertEquals("sampleuser", val);
			Thread.sleep(3000);
		}

	}

	public void testPools() {
		Ehcache pool1 = new Ehcache();
		pool1.setPoolName("pool1");
		pool1.init();
		Ehcache pool2 = new Ehcache();
		pool2.setPoolName("pool2");
		pool2.init();
		pool1.putInCache("k", "v1");
		pool2.putInCache("k", "v2");
		assertEquals("v1", pool1.getFromCache("k"));
		assertEquals("v2", pool2.getFromCache("k"));
		// Destroying pool2 removes only its cache; pool1 still reads its value because the manager
		// stays up while a pool remains.
		pool2.destroy();
		assertEquals("v1", pool1.getFromCache("k"));
		pool1.destroy();
	}

	public void testExpiryDate() throws InterruptedException {
		Ehcache cache = new Ehcache();
		cache.setPoolName("dated");
		cache.init();
		// A date two seconds ahead is far over 30 days in seconds, so the lifetime is computed
		// from now: max(1, 2000/1000) = 2 seconds, gone after the 3-second sleep.
		cache.putInCache("k", "v", new Date(System.currentTimeMillis() + 2000));
		assertEquals("v", cache.getFromCache("k"));
		Thread.sleep(3000);
		assertNull(cache.getFromCache("k"));
		cache.destroy();
	}
}
