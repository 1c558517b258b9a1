package eet.evar.core.cache;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;

import dubbo.provider.ProviderResource;

/**
 * MemCacheDubbo against the provider stand-in found through ZooKeeper.
 */
public class MemCacheDubboTest {

	@Rule
	public ProviderResource provider = new ProviderResource();

	/** a put is read back, also by another client after the first is destroyed (the provider's cache stays) */
	@Test
	public void testPutGetDestroy() {
		MemCacheDubbo cache = new MemCacheDubbo();
		cache.setServers(System.getProperty("zookeeper.servers", "127.0.0.1:2181").split(","));
		cache.init();
		cache.putInCache("Name_1", "cache_1");
		Assert.assertEquals("cache_1", cache.getFromCache("Name_1"));
		cache.destroy();

		cache = new MemCacheDubbo();
		cache.setServers(System.getProperty("zookeeper.servers", "127.0.0.1:2181").split(","));
		cache.init();
		Assert.assertEquals("cache_1", cache.getFromCache("Name_1", String.class));
		// After removal the key reads null for this client too.
		cache.removeFromCache("Name_1");
		Assert.assertNull(cache.getFromCache("Name_1"));
		cache.destroy();
	}
}
