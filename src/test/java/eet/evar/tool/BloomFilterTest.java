/*
 * Checks BloomFilter membership, count and clear on two strings, then times half a million adds
 * and lookups and asserts that every added value is found.
 */
package eet.evar.tool;

import org.junit.Assert;
import org.junit.Test;

public class BloomFilterTest {

    @Test
    public void test() {
        IBloomFilter bloomFilter = new BloomFilter<String>(0.00001f, (int) Math.pow(2, 20));
        bloomFilter.add("value");
        bloomFilter.add("value1");
        Assert.assertTrue(bloomFilter.contains("value"));
        Assert.assertTrue(bloomFilter.contains("value1"));
        // value2 was never added, so this assertion holds only if the filter reports no false
        // positive for it.
        Assert.assertFalse(bloomFilter.contains("value2"));
        Assert.assertTrue(2 == bloomFilter.count());

        bloomFilter.clear();
        // After clear, the count is zero and none of the earlier values are reported as present.
        Assert.assertTrue(bloomFilter.count() == 0);
        Assert.assertFalse(bloomFilter.contains("value2"));
        Assert.assertFalse(bloomFilter.contains("value"));
        Assert.assertFalse(bloomFilter.contains("value1"));
    }

    @Test
    public void testPer() {
        IBloomFilter bloomFilter = new BloomFilter<String>(0.001f, (int) Math.pow(2, 10));
        bloomFilter.add("value");
        bloomFilter.add("value1");

        long t1 = System.currentTimeMillis();
        int size = 500000;
        for (int i = 0; i < size; i++) {
            // Adds 500,000 values to a filter built with 2^10 = 1024 as its second argument; the
            // later loop checks only that members are found, not that false positives are absent.
            bloomFilter.add("value1" + i);
        }
        long t2 = System.currentTimeMillis();
        // The rate is size*1000 divided by elapsed milliseconds, with the divisor floored at 1 to
        // avoid division by zero; for example, 500,000 adds in 250 ms print 2,000,000.
        System.out.println("每秒add：" + (size * 1000L / Math.max(1L, t2 - t1)));

        t1 = System.currentTimeMillis();
        for (int i = 0; i < size; i++) {
            Assert.assertTrue(bloomFilter.contains("value1" + i));
        }
        t2 = System.currentTimeMillis();
        System.out.println("每秒contains：" + (size * 1000L / Math.max(1L, t2 - t1)));
    }

}
