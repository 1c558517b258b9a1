package eet.evar.core.redis;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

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
		// Cleared first, so leftovers from an earlier run cannot change the answers.
		redis.delete("dubbo.test");
		// 12345678910 is beyond the int range, so it must come back as a Long.
		redis.set("dubbo.test", 12345678910L);
		Assert.assertEquals(Long.valueOf(12345678910L), redis.get("dubbo.test"));
		redis.delete("dubbo.test");
		// The values come out in the order they went in, each with its own type: "中文", then
		// Integer 2.
		redis.queueIn("dubbo.test", "中文", 2);
		Assert.assertEquals("中文", redis.queueOut("dubbo.test"));
		Assert.assertEquals(Integer.valueOf(2), redis.queueOut("dubbo.test"));
		redis.mapSet("dubbo.test", "field", 1);
		// The answer holds the hash's field names, not the key itself.
		Assert.assertEquals(Collections.singleton("field"), redis.mapKeys("dubbo.test"));
		redis.delete("dubbo.test");
		redis.destroy();
	}

	/** the members that once answered without asking the provider give RedisImpl's answers */
	@Test
	public void testForwardedMembers() {
		Redis redis = new DubboRedis();
		redis.setServers(System.getProperty("zookeeper.servers", "127.0.0.1:2181").split(","));
		redis.init();
		redis.delete("dubbo.test");
		redis.set("dubbo.test", 5L);
		Assert.assertEquals(Long.valueOf(5), redis.get("dubbo.test", Long.class));
		redis.delete("dubbo.test");
		redis.pfadd("dubbo.test", "a", "b", "c");
		// Three distinct elements give a count of 3.
		Assert.assertEquals(3, redis.pfcount("dubbo.test"));
		redis.delete("dubbo.test");
		// lpush answers the list's new length.
		Assert.assertEquals(2, redis.lpush("dubbo.test", "x", "y"));
		Assert.assertEquals(2, redis.llen("dubbo.test"));
		redis.delete("dubbo.test");
		// Sets bits 3 and 7. getbit is true for 3 and 7 but false for 3 and 5, because bit 5 is
		// unset.
		redis.setbit("dubbo.test", new int[] { 3, 7 }, true);
		Assert.assertTrue(redis.getbit("dubbo.test", new int[] { 3, 7 }));
		Assert.assertFalse(redis.getbit("dubbo.test", new int[] { 3, 5 }));
		redis.delete("dubbo.test");
		for (int i = 1; i <= 3; i++) {
			redis.sortedSetsAdd("dubbo.test", i, "m" + i);
		}
		// Counts by score range, inclusive: scores 1 to 3 give all three members.
		Assert.assertEquals(3, redis.sortedSetCount("dubbo.test", 1, 3));
		// the top two (Dubbo's hessian2 hands a LinkedHashSet on as a HashSet: the order is not kept)
		Assert.assertEquals(new HashSet<Object>(Arrays.asList("m3", "m2")), redis.sortedSetsGetRev("dubbo.test", 0, 1));
		// Trimming to 1 leaves a single member.
		redis.sortedSetsTrim("dubbo.test", 1);
		Assert.assertEquals(1, redis.sortedSetsSize("dubbo.test"));
		redis.delete("dubbo.test");
		redis.destroy();
	}
}
