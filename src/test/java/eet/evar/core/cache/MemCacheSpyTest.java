/*
 * Runs the same put, expiry, remove and reset sequence through MemCacheSpy against a live
 * memcached server, taking the servers from the memcached.servers system property or a local
 * default.
 */
package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.util.Date;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;

public class MemCacheSpyTest extends TestCase
{

	@Before
	@Override
	public void setUp() throws Exception
	{
	}

	@After
	@Override
	public void tearDown() throws Exception
	{
	}

	public void testCache() throws InterruptedException
	{
		Logger.instance();
		Cache cache = null;
		cache = new MemCacheSpy();
		((MemCacheSpy)cache).setServers(System.getProperty("memcached.servers", "127.0.0.1:11211").split(","));
		((MemCacheSpy)cache).setWeights(new Integer[] { 1 });
		// With a period of 5, the plain put passes 5 seconds to memcached as the item expiry,
		// which the 20-second sleep below comfortably exceeds.
		cache.setRefreshPeriod(5);
		cache.init();
		cache.putInCache("name1", "demo_user");
		assertEquals("demo_user", cache.getFromCache("name1"));
		Thread.sleep(20000);
		assertEquals(null, cache.getFromCache("name1"));

		// 测试 removeFromCache 方法
		cache.removeFromCache("name1");
		assertNull(cache.getFromCache("name1"));

		cache.putInCache("name1", "demo_user");
		// 测试 reset 方法
		cache.reset();
		assertNull(cache.getFromCache("name1"));

		cache.putInCache("name1", "demo_user");
		assertEquals("demo_user", cache.getFromCache("name1"));
		cache.removeFromCache("name1");
		assertNull(cache.getFromCache("name1"));

		cache.putInCache("name1", "demo_user");
		assertEquals("demo_user", cache.getFromCache("name1"));
		cache.removeFromCache("name1");

		// The Date becomes 30000 / 1000 = 30, which memcached treats as 30 seconds from now
		// because values up to 30 days are relative; reads every 3 s must succeed until more than
		// 30 s have passed.
		cache.putInCache("name1", "demo_user", new Date(30000L));
		long time1 = System.currentTimeMillis();
		while (true)
		{
			String val = (String) cache.getFromCache("name1");
			if (System.currentTimeMillis() - time1 > 30000)
			{
				assertNull(val);
				break;
			}
			else
			{
				assertEquals("demo_user", val);
				System.out.println("get key: demo_user, Value: " + val);
				Thread.sleep(3000);
			}
		}

	}

}
