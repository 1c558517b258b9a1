/*
 * Runs BloomFilterRedis against a live Redis server. The server list comes from the redis.servers
 * system property. Each test builds a filter, attaches the Redis client with setRedis and clears
 * the key before adding anything, so bits from earlier runs cannot affect the results. One test
 * checks membership, the count and clearing; the other times batched adds and lookups.
 */
package eet.evar.tool;

import eet.evar.core.redis.Redis;
import eet.evar.core.redis.RedisImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class BloomFilterRedisTest {
    @Test
    public void test(){
        String key = "bloomfilter1";

        // The arguments are a 1e-7 error rate and 2^28 expected elements, from which the
        // constructor derives the bit-set size and the hash count.
        IBloomFilter<Object> bloomFilter = new BloomFilterRedis<Object>(key,(float)Math.pow(10,-7),(int)Math.pow(2,28));
        Redis redis = new RedisImpl();
        // Servers are given as a comma-separated list of host:port entries, with a local default
        // when the property is unset.
        redis.setServers(System.getProperty("redis.servers", "127.0.0.1:6379").split(","));
        redis.init();
        ((BloomFilterRedis<Object>)bloomFilter).setRedis(redis);
        bloomFilter.clear();

        bloomFilter.add("value");
        bloomFilter.add("value1");

        Assert.assertTrue(bloomFilter.contains("value"));
        Assert.assertTrue(bloomFilter.contains("value1"));
        // Passing depends on the filter giving no false positive for this value.
        Assert.assertFalse(bloomFilter.contains("value2"));

        // count reads a counter kept in this object, raised once per add call, not a value fetched
        // from Redis.
        Assert.assertTrue(2 == bloomFilter.count());


        bloomFilter.clear();

        // clear deletes the Redis key and resets the counter, so no bits remain set for the
        // lookups that follow.
        Assert.assertTrue(bloomFilter.count()==0);

        Assert.assertFalse(bloomFilter.contains("value2"));
        Assert.assertFalse(bloomFilter.contains("value"));
        Assert.assertFalse(bloomFilter.contains("value1"));

        // Integers are added through toString, so 1000 is hashed as the text "1000".
        bloomFilter.add(1000);
        Assert.assertTrue(bloomFilter.contains(1000));

        bloomFilter.add(1001);
        Assert.assertTrue(bloomFilter.contains(1001));

        Assert.assertFalse(bloomFilter.contains(1002));
    }

    @Test
    public void testPer(){
        String key = "bloomfilter";

        IBloomFilter<String> bloomFilter = new BloomFilterRedis<String>(key,(float)Math.pow(10,-7),(int)Math.pow(2,28));
        Redis redis = new RedisImpl();
        redis.setServers(System.getProperty("redis.servers", "127.0.0.1:6379").split(","));
        redis.init();
        ((BloomFilterRedis<String>)bloomFilter).setRedis(redis);
        bloomFilter.clear();

        bloomFilter.add("value");
        bloomFilter.add("value1");

        long t1 = System.currentTimeMillis();
        int i=0;
        long t3 = System.currentTimeMillis();
        int size = 20000;
        int batchSize = 1000;
        List<String> elements = new ArrayList<String>();
        for(;i<size;i++){
            elements.add("value1"+i);
            // Elements are flushed through addAll every 1000 items; 20000 is a multiple of 1000,
            // so no batch is left over.
            if((i+1)%batchSize==0){
                bloomFilter.addAll(elements);
                elements.clear();
            }
            if((i+1)%10000==0){
                long t4 = System.currentTimeMillis();
                // Math.max keeps the divisor at least one millisecond, so a very fast run cannot
                // divide by zero.
                System.out.println("每秒add："+10000L*1000L/Math.max(1L,t4-t3));
                t3 = System.currentTimeMillis();
            }
        }
        long t2 = System.currentTimeMillis();
        System.out.println("每秒add："+size*1000L/Math.max(1L,t2-t1));
        t1 = System.currentTimeMillis();
        i=0;
        size =  20000;
        for(;i<size;i++){
            Assert.assertTrue(bloomFilter.contains("value1"+i));
        }
        t2 = System.currentTimeMillis();
        System.out.println("每秒contains："+size*1000L/Math.max(1L,t2-t1));
    }
}
