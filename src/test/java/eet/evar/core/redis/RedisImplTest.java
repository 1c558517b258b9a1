package eet.evar.core.redis;

import eet.evar.framework.bean.genericdao.test.User;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class RedisImplTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}
	
	@Test
	public void testP1() {
		 Jedis jedis=new Jedis(java.net.URI.create("redis://"+System.getProperty("redis.servers", "127.0.0.1:6379")));
		long t1= System.currentTimeMillis();
		int size=100000;
		jedis.set("test_p", "1111");
		
		for(int i=0;i<size;i++){
			jedis.get("test_p");
		}
		long t2= System.currentTimeMillis();
		// Whole elapsed seconds divide the request count: 100000 gets in 4500 ms truncate to 4 s
		// and print 25000.
		System.out.println("每秒数量："+size/((t2-t1)/1000));
	}
	
	@Test
	public void testP() {
		Redis redis = new RedisImpl();
		// setServers takes the split server list and must come before init, which the later calls
		// depend on.
		redis.setServers(System.getProperty("redis.servers", "127.0.0.1:6379").split(","));
		redis.init();
		long t1= System.currentTimeMillis();
		int size=100000;
		redis.set("test_p", "1111");
		
		for(int i=0;i<size;i++){
			redis.get("test_p");
		}
		long t2= System.currentTimeMillis();
		System.out.println("每秒数量："+size/((t2-t1)/1000));
	}
	
    @Test
    public void test() {
    	Redis redis = new RedisImpl();
		redis.setServers(System.getProperty("redis.servers", "127.0.0.1:6379").split(","));
		redis.init();
		
		 long startTime,endTime;
		 startTime = System.currentTimeMillis();
		 
		// The loop body runs once with i = 1, and the HyperLogLog loops below reuse i, which
		// leaves it at 100000 when the body ends.
		for(int i=1;i<2;i++ ) {
		
			String key="test.sotedset";
			redis.delete(key);
			
			// The value exceeds the int range, so the typed reads below ask for Long.class
			// explicitly.
			long val1=12345678910101l;
			redis.sortedSetsAdd(key, 1000.00,val1);
			
			Assert.assertEquals(1, redis.sortedSetsSize(key));
			Assert.assertEquals(true, redis.sortedSetsExists(key, val1));
			Assert.assertEquals(Long.valueOf(val1), redis.sortedSetsGetFirst(key, Long.class));
			Assert.assertEquals(Long.valueOf(val1), redis.sortedSetsGetLast(key, Long.class));
			// Range 0..0 is the single lowest-ranked member, which is val1 while it is the only
			// member.
			Assert.assertEquals(1, redis.sortedSetsGet(key,0,0).size());
			Assert.assertTrue(redis.sortedSetsGet(key,0,0).contains(val1));
			Assert.assertEquals(1, redis.sortedSetsGetAll(key).size());
			Assert.assertTrue(redis.sortedSetsGetAll(key,Long.class).contains(val1));
			
			redis.sortedSetsRemove(key, val1);
			
			Assert.assertEquals(false, redis.sortedSetsExists(key, val1));
			Assert.assertEquals(null, redis.sortedSetsGetFirst(key));
			Assert.assertEquals(null, redis.sortedSetsGetLast(key));
			Assert.assertEquals(0, redis.sortedSetsGet(key,0,0).size());
			Assert.assertEquals(0, redis.sortedSetsGetAll(key).size());
			
			redis.sortedSetsAdd(key, 1000.00,val1);
			
			int val2=9891111;
			redis.sortedSetsAdd(key, 99.00,val2);
			
			Assert.assertEquals(2, redis.sortedSetsSize(key));
			Assert.assertEquals(true, redis.sortedSetsExists(key, val1));
			
			// The untyped getter infers its return type from the assignment, and val3 goes through
			// String so the int stored for val2 compares as a long.
			int val4=redis.sortedSetsGetFirst(key);
			long val3 = new Long(String.valueOf((Object) redis.sortedSetsGetFirst(key)));
			
			Assert.assertEquals(val2, val3);
			Assert.assertEquals(Long.valueOf(val1), redis.sortedSetsGetLast(key));
			Assert.assertEquals(2, redis.sortedSetsGet(key,0,1).size());
			// Rank 0 now holds val2, because its score of 99 sorts below 1000.
			Assert.assertTrue(redis.sortedSetsGet(key,0,0).contains(val2));
			Assert.assertEquals(2, redis.sortedSetsGetAll(key).size());
			Assert.assertTrue(redis.sortedSetsGetAll(key).contains(val1));
			
			redis.sortedSetsAdd(key, 1.00,1);
			redis.sortedSetsAdd(key, 4.00,2);
			redis.sortedSetsAdd(key, 3.00,3);
			redis.sortedSetsAdd(key, 6.00,4);
			redis.sortedSetsAdd(key, 40.00,40);
			redis.sortedSetsAdd(key, 45.00,45);
			redis.sortedSetsAdd(key, 41.00,41);
			redis.sortedSetsAdd(key, 44.00,44);
			redis.sortedSetsAdd(key, 55.00,55);
			redis.sortedSetsAdd(key, 66.00,66);
			
			// Member 1 has the smallest score, 1.0, and val1 keeps the largest, 1000, so first and
			// last follow score order, not insertion order.
			Assert.assertEquals(Long.valueOf(1l), redis.sortedSetsGetFirst(key, Long.class));
			Assert.assertEquals(Long.valueOf(val1), redis.sortedSetsGetLast(key, Long.class));
			
			Assert.assertEquals(12, redis.sortedSetsSize(key));
			
			Set<Long> sss= redis.sortedSetsGet(key, 0, 9, Long.class);
			for(Long sl:sss){
				System.out.println(sl);
				
			}
			// The negative bounds and the reverse read below are printed without assertion.
			sss= redis.sortedSetsGet(key, -1, -10, Long.class);
			for(Long sl:sss){
				System.out.println(sl);
				
			}
			sss= redis.sortedSetsGetRev(key, 0, 9, Long.class);
			for(Long sl:sss){
				System.out.println(sl);
				
			}
			sss= redis.sortedSetsGetAll(key, Long.class);
			for(Long sl:sss){
				System.out.println(sl);
				
			}
			
			System.out.println(redis.sortedSetCount(key, 0, 0)) ;
			System.out.println(redis.sortedSetCount(key, 0, 66)) ;
			System.out.println(redis.sortedSetCount(key, 0, 9891110)) ;
			
			// Scores in the set are 1, 3, 4, 6, 40, 41, 44, 45, 55, 66, 99 and 1000, so [0,99]
			// counts 11 and [0,1000] counts all 12.
			Assert.assertEquals(11, redis.sortedSetCount(key, 0, 99)) ;
			Assert.assertEquals(12, redis.sortedSetCount(key, 0, 1000)) ;
			
			
			// Trimming to the current size must leave all 12 members.
			redis.sortedSetsTrim(key, 12);
			Assert.assertEquals(12, redis.sortedSetsSize(key));
			redis.sortedSetsTrim(key, 11);
			
			Assert.assertEquals(11, redis.sortedSetsSize(key));
			
			// The expectations show the trim keeping the highest-scored members: after trimming to
			// 1, val1 with score 1000 is still first.
			redis.sortedSetsTrim(key, 5);
			Assert.assertEquals(5, redis.sortedSetsSize(key));
			
			redis.sortedSetsTrim(key, 1);
			Assert.assertEquals(1, redis.sortedSetsSize(key));
			
			Assert.assertEquals(Long.valueOf(val1), redis.sortedSetsGetFirst(key, Long.class));
			
			// A count of zero is expected to empty the set.
			redis.sortedSetsTrim(key, 0);
			Assert.assertEquals(0, redis.sortedSetsSize(key));
			
			redis.delete(key);
			redis.sortedSetsAdd(key, 100.00,"a");
			redis.sortedSetsAdd(key, 101.00,"b");
			redis.sortedSetsAdd(key, 102.00,"c");
			redis.sortedSetsAdd(key, 103.00,"d");
			redis.sortedSetsAdd(key, 200.00,"e");
			redis.sortedSetsAdd(key, 300.00,"f");
			redis.sortedSetsAdd(key, 109.00,"g");
			redis.sortedSetsAdd(key, 108.00,"h");
			redis.sortedSetsAdd(key, 900.00,"i");
			redis.sortedSetsAdd(key, 900.10,"k");
			
			// String members come back through the untyped getter and are printed in score order,
			// with g and h between d and e.
			Set<String> ssss=redis.sortedSetsGetAll(key);
			for(String strv:ssss){
				
				System.out.println(strv);
			
			}
						
			key="s.test.int";
			redis.delete(key);
			// Each scalar block deletes the key first, so reading a missing key is expected to
			// give null before the set.
			Assert.assertEquals(null, redis.get(key));
			redis.set(key, 1);
			Assert.assertEquals(Integer.valueOf(1), redis.get(key));
			
			key="s.test.float";
			redis.delete(key);
			Assert.assertEquals(null, redis.get(key));
			redis.set(key, 1.11);
			Assert.assertEquals(Double.valueOf(1.11), redis.get(key));
			
			key="s.test.long";
			redis.delete(key);
			// Casting null to Long succeeds, so this read of the deleted key does not throw.
			Long a = (Long)redis.get(key);
			Assert.assertEquals(null, redis.get(key));
			int intV =-2147482649;
			redis.set(key, intV);
			// A value that fits in an int is expected back as Integer, not Long.
			Assert.assertEquals(Integer.valueOf(-2147482649), redis.get(key));
			
			key="s.test.obj";
			User user=new User();
			user.setUserName("你好，world");
			user.setPassword("111111***");
			user.setLastLoginTime(new Date());
			
			redis.set(key, user);
			// The comparison uses User.equals, so the fields it checks must survive serialisation,
			// including the non-ASCII user name.
			Assert.assertEquals(user, redis.get(key,User.class));
					
			key="s.test.inc";
			redis.delete(key);
			// Incrementing a deleted key starts from zero, giving 1 and then 2.
			Assert.assertEquals(1, redis.incrby(key, 1));
			Assert.assertEquals(2, redis.incrby(key, 1));
			
			key="map.test";
			String hashKey="hashKey";
			redis.delete(key);
			Assert.assertEquals(0, redis.mapSize(key));
			Assert.assertFalse(redis.mapExistsByHashKey(key, hashKey));
			Assert.assertNull(redis.mapGetByHashKey(key, hashKey));
			Assert.assertEquals(0, redis.mapGetAll(key).size());
			redis.mapRemoveByHashKey(key, hashKey);
			// Incrementing an absent hash field creates it with the delta, and mapSet then
			// overwrites it with 1.
			Assert.assertEquals(2, redis.mapIncrement(key, hashKey, 2));
			redis.mapSet(key, hashKey, 1);
			Assert.assertEquals(1, redis.mapSize(key));
			Assert.assertTrue(redis.mapExistsByHashKey(key, hashKey));
			Assert.assertNotNull(redis.mapGetByHashKey(key, hashKey));
			Assert.assertEquals(1, redis.mapGetAll(key).size());
			
			redis.mapRemoveByHashKey(key, hashKey);
			Assert.assertEquals(0, redis.mapSize(key));
			Assert.assertFalse(redis.mapExistsByHashKey(key, hashKey));
			Assert.assertNull(redis.mapGetByHashKey(key, hashKey));
			Assert.assertEquals(0, redis.mapGetAll(key).size());
			
			user=new User();
			user.setUserName("你好，world");
			user.setPassword("111111***");
			user.setLastLoginTime(new Date());
			redis.mapSet(key, hashKey, user);
			Assert.assertEquals(1, redis.mapSize(key));
			Assert.assertTrue(redis.mapExistsByHashKey(key, hashKey));
			Assert.assertNotNull(redis.mapGetByHashKey(key, hashKey));
			Assert.assertEquals(1, redis.mapGetAll(key).size());
			
			// The typed single read and the typed full read must yield equal User objects for the
			// same hash field.
			User user1=redis.mapGetByHashKey(key, hashKey,User.class);		
			Map<String,User> alls=redis.mapGetAll(key, User.class);
			Assert.assertEquals(1, alls.size());
			User user2=alls.get(hashKey);
			Assert.assertEquals(user1, user2);
			Set<String> keys=redis.mapKeys(key);
			Assert.assertEquals(1, keys.size());
			Assert.assertEquals(hashKey, keys.iterator().next());
			
			key="test.set1";
			redis.delete(key);
			redis.setsAdd(key,1);
			Assert.assertTrue(redis.setsExists(key, 1));		
			Assert.assertEquals(1, redis.setsGet(key, 1).size());
			Assert.assertEquals(1, redis.setsGetAll(key).size());
			// Popping the only member removes it, hence the size of 0 that follows.
			Assert.assertEquals(new Integer(1), redis.setsPop(key));
			Assert.assertEquals(0l, redis.setsSize(key));
			
			redis.setsAdd(key,2);
			redis.setsAdd(key,3);
			Assert.assertEquals(2l, redis.setsSize(key));
			redis.setsRemove(key,2);
			Assert.assertEquals(1l, redis.setsSize(key));
			redis.setsRemove(key,3);
			Assert.assertEquals(0l, redis.setsSize(key));
			
			long v1=123456789011L;
			redis.setsAdd(key,v1);
			Assert.assertEquals(Long.valueOf(v1), redis.setsPop(key));
			// These pops run on a set already emptied by the previous pop; their results are
			// stored or printed, not asserted.
			Long v2=redis.setsPop(key);
			System.out.println((Object) redis.setsPop(key));
			
			redis.delete(key);	
			// Typed reads of a deleted set are expected to return an empty set rather than null.
			Set<String> s1 = redis.setsGetAll(key,String.class);
			Assert.assertEquals(0, s1.size());
			String a1="1000";
			redis.setsAdd(key,a1);
			s1 = redis.setsGetAll(key,String.class);
			Assert.assertTrue(s1.contains(a1));

			redis.delete(key);	
			a1="F1DEF11513B1";
			String b="397dfdsdsds";
			redis.setsAdd(key,a1);
			redis.setsAdd(key,b);
			s1 = redis.setsGetAll(key,String.class);
			Assert.assertTrue(s1.contains(a1));
			Assert.assertTrue(s1.contains(b));
			
			redis.delete(key);
			int int1=9999;
			redis.setsAdd(key,int1);
			Set<Integer> s2 = redis.setsGetAll(key,Integer.class);
			for(Integer ss:s2){
				System.out.println(ss);
			}
			Assert.assertTrue(s2.contains(int1));
			

			// Reads a fixed key that this test never writes and only prints what it finds.
			Set<String> t1 = redis.setsGetAll("sl_1010115000240",String.class);
			for(String aa:t1){
				System.out.println(aa);
			}
			
			user=new User();
			user.setUserName("你好，world");
			user.setPassword("111111***");
			user.setLastLoginTime(new Date());
			redis.delete(key);
			redis.setsAdd(key,user);
			Assert.assertTrue(redis.setsGetAll(key,User.class).contains(user));
			
			redis.delete(key);
			long acc1=123456789012345L;
			redis.setsAdd(key,acc1);
			long acc2=123456789012346L;
			redis.setsAdd(key,acc2);
			long acc4=123456789012347L;
			redis.setsAdd(key,acc4);
			
			// Pops one member at a time until the typed pop returns null, printing the three longs
			// in whatever order the set yields.
			Long p1=redis.setsPop(key, Long.class);
			while(p1!=null){
				System.out.println(p1);
				p1=redis.setsPop(key, Long.class);
			}
					
			key="test.queue1";
			redis.delete(key);
			redis.queueIn(key, 1);
			Assert.assertEquals(new Integer(1), redis.queueOut(key));
			Assert.assertEquals(0l, redis.queueSize(key));
			
			redis.queueIn(key, 2);
			// queueGet reads the head without removing it: 2 is returned while the size stays 1.
			Assert.assertEquals(new Integer(2), redis.queueGet(key));
			Assert.assertEquals(1l, redis.queueSize(key));
			redis.queueOut(key);
			
			Set<String> ttt = redis.keys("test*");
		    for(String time12:ttt){
		    	System.out.println(time12);
		    } 
		    endTime = System.currentTimeMillis();
		    
			// key still names the queue, emptied by queueOut, so a plain get is expected to find
			// nothing.
			Assert.assertEquals(null, redis.get(key));
			
			System.out.println("test HyperLogLog");
			key="test.HyperLogLog";
			redis.delete(key);
			// pfadd is expected to return 1 when the cardinality estimate changes and 0 for a
			// repeat such as "3".
			Assert.assertEquals(1l, redis.pfadd(key,"1"));
			Assert.assertEquals(1l, redis.pfcount(key));
			
			Assert.assertEquals(1l, redis.pfadd(key,"2"));
			Assert.assertEquals(2l, redis.pfcount(key));
			
			Assert.assertEquals(1l, redis.pfadd(key,"3"));
			Assert.assertEquals(3l, redis.pfcount(key));
			
			Assert.assertEquals(0l, redis.pfadd(key,"3"));
			Assert.assertEquals(3l, redis.pfcount(key));
			
			Assert.assertEquals(0l, redis.pfadd(key,"3"));
			Assert.assertEquals(3l, redis.pfcount(key));
			
			// 对1000万个数字分批进行pfadd，再查看pfcount
			redis.delete(key);
			// The 1000-slot buffer is refilled in place, and each full pass of it goes to one
			// pfadd call, making 100 calls for 100000 numbers.
			int batchSize = 1000;
			String[] elements = new String[batchSize];
			for (i = 0; i < 100000; i++) {
				elements[i%batchSize] = String.valueOf(i);
				if((i+1)%batchSize==0){
					redis.pfadd(key, elements);
				}
			}
			System.out.println("pfcount: "+redis.pfcount(key));
			// The integer division runs before the multiply, so an estimate of 99562 prints 0 and
			// 100300 prints 100.
			System.out.println("pfcount: "+(redis.pfcount(key)/100000*100));
			// 重复插入
			for (i = 0; i < 100000; i++) {
				elements[i%batchSize] = String.valueOf(i);
				if((i+1)%batchSize==0){
					redis.pfadd(key, elements);
				}
			}
			// The second pass adds the same 100000 strings again, so the printed estimate is
			// compared by eye with the first.
			System.out.println("pfcount: "+redis.pfcount(key));
			System.out.println("pfcount: "+(redis.pfcount(key)/100000*100));
        }  
	}

	@Test
	public void testLongValues() {
		Redis redis = new RedisImpl();
		redis.setServers(System.getProperty("redis.servers", "127.0.0.1:6379").split(","));
		redis.init();
		String key = "test.long19";
		redis.set(key, Long.MAX_VALUE);
		// A 19-digit long is expected back as Long from the untyped get, unlike the small int
		// stored earlier.
		Assert.assertEquals(Long.valueOf(Long.MAX_VALUE), redis.get(key));
		redis.set(key, 1700000000123456789L);
		// The typed overload must return the same value as the untyped read for a large long.
		Assert.assertEquals(Long.valueOf(1700000000123456789L), redis.get(key, Long.class));
		redis.set(key, Long.MIN_VALUE);
		Assert.assertEquals(Long.valueOf(Long.MIN_VALUE), redis.get(key));
		redis.delete(key);
		redis.destroy();
	}
}
