/*
 * Exercises MapDBCache through the Cache interface: an entry written under a 5-second refresh
 * period must vanish after seven seconds, remove and reset must each clear the key, and a second
 * instance checks an entry given an explicit Date expiry with a polling loop.
 */
package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.util.Date;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;

public class MapDBCacheTest extends TestCase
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
		cache = new MapDBCache();
		cache.setRefreshPeriod(5);
		cache.init();
		cache.putInCache("name1", "demo_user");
		assertEquals("demo_user", cache.getFromCache("name1"));
		// One put into a fresh instance must leave exactly one entry.
		assertEquals(1, cache.size());
		Thread.sleep(7000); // MapDB purges expired entries once a second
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

		cache = new MapDBCache();
		cache.setRefreshPeriod(10);
		cache.init();
		cache.putInCache("name1", "demo_user", new Date(10000L));
		long time1 = System.currentTimeMillis();
		while (true)
		{
			String val = (String) cache.getFromCache("name1");
			System.out.println("get key: demo_user, Value: " + val);
			// The read comes before the elapsed check, so with 3-second sleeps the reads near 0,
			// 3, 6 and 9 s must see the value and the read near 12 s must be null.
			if (System.currentTimeMillis() - time1 > 10000)
			{
				System.out.println("time out, Value: " + val);
				assertNull(val);
				break;
			}
			else
			{
				assertEquals("demo_user", val);
				Thread.sleep(3000);
			}
		}

	}

}
