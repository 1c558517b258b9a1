package eet.evar.core.cache;

import eet.evar.tool.Logger;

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
	
	
}
