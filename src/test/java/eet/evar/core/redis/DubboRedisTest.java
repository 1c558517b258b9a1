package eet.evar.core.redis;

import java.util.Collections;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;

import dubbo.provider.ProviderResource;

/**
 * DubboRedis against the provider stand-in (RedisImpl on the redis of redis.servers) found through ZooKeeper.
 */
public class DubboRedisTest {

	@Rule
	public ProviderResource provider = new ProviderResource();

	/** typed values, a queue and hash field names (not top-level keys) come back through the provider */
	@Test
	public void testRoundTrip() {
		Redis redis = new DubboRedis();
		redis.setServers(System.getProperty("zookeeper.servers", "127.0.0.1:2181").split(","));
		redis.init();
		redis.delete("dubbo.test");
		redis.set("dubbo.test", 12345678910L);
		Assert.assertEquals(Long.valueOf(12345678910L), redis.get("dubbo.test"));
		redis.delete("dubbo.test");
		redis.queueIn("dubbo.test", "中文", 2);
		Assert.assertEquals("中文", redis.queueOut("dubbo.test"));
		Assert.assertEquals(Integer.valueOf(2), redis.queueOut("dubbo.test"));
		redis.mapSet("dubbo.test", "field", 1);
		Assert.assertEquals(Collections.singleton("field"), redis.mapKeys("dubbo.test"));
		redis.delete("dubbo.test");
		redis.destroy();
	}
}
