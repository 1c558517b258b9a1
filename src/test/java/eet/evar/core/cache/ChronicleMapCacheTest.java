/*
 * Exercises ChronicleMapCache both in memory and backed by a file: put, get, remove, size and
 * reset, values that are not strings, and reopening a file after destroy(). Each test calls init()
 * after any setFileName and before the first use of the cache.
 */
package eet.evar.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class ChronicleMapCacheTest {

	@Test
	public void testInMemory() {
		ChronicleMapCache cache = new ChronicleMapCache();
		cache.init();
		cache.putInCache("a", "1");
		cache.putInCache("b", "2");
		assertEquals("1", cache.getFromCache("a"));
		assertEquals(2, cache.size());
		cache.removeFromCache("a");
		assertNull(cache.getFromCache("a"));
		cache.reset();
		assertEquals(0, cache.size());
	}

	@Test
	public void testNonStringValues() {
		ChronicleMapCache cache = new ChronicleMapCache();
		cache.init();
		cache.putInCache("n", 42);
		// The three-argument put with a Date still stores the value for a typed read.
		cache.putInCache("l", 7L, new java.util.Date(60000));
		// The boxed Integer comes back equal, so the value keeps its type.
		assertEquals(42, cache.getFromCache("n"));
		assertEquals(Long.valueOf(7), cache.getFromCache("l", Long.class));
	}

	@Test
	public void testPersisted() throws Exception {
		File file = File.createTempFile("ChronicleMapCache", ".dat");
		try {
			ChronicleMapCache cache = new ChronicleMapCache();
			cache.setFileName(file.getPath());
			cache.init();
			cache.putInCache("a", "1");
			cache.putInCache("b", "2");
			// After a is overwritten with 3 and b is removed, one entry, a=3, must survive the
			// reopen.
			cache.putInCache("a", "3");
			cache.removeFromCache("b");
			// destroy() comes before the same file is opened by a new instance.
			cache.destroy();

			cache = new ChronicleMapCache();
			cache.setFileName(file.getPath());
			cache.init();
			assertEquals("3", cache.getFromCache("a"));
			assertNull(cache.getFromCache("b"));
			assertEquals(1, cache.size());
		} finally {
			file.delete();
		}
	}
}
