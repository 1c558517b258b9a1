package eet.evar.core.queue;

import eet.evar.framework.bean.domain.Person;
import eet.evar.net.messagepkg.Command;
import eet.evar.net.messagepkg.SingleFieldValue;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class RedisQueueTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testP() {
		final RedisQueue redis = new RedisQueue();
		redis.setServers(System.getProperty("redis.servers", "127.0.0.1:6379").split(","));
		redis.init();
		
		
		// All 16 threads share the same client instance and the same queue name.
		for (int e=0;e<16;e++){
			Thread t = new Thread(){

				public void run(){
					long startTime = System.currentTimeMillis();
					short size = 10000;
					String queueName = "test_p_str";
					String val32 = "12345678901234567890123456789012";
					// A poll may take another thread's item, but every thread offers the identical
					// 32-character string, so the assertion still holds.
					for (int i = 0; i < size; i++) {
						redis.offer(queueName, val32);
						Assert.assertEquals(val32,redis.poll(queueName, String.class));
					}
					long endTime = System.currentTimeMillis();
					// Each offer and each poll counts as one request. For example, 10000 pairs in
					// 4000 ms print 10000*2*1000/4000 = 5000 r/s; the product 20,000,000 fits in
					// an int and is divided as a long.
					System.out.println((size*2*1000/(endTime-startTime))+" r/s");
				}
			};
			t.start();
			Thread.yield();
		}
		
		try {
			// The workers are never joined; the test method simply sleeps 30 s so they can run
			// before it returns.
			Thread.sleep(30000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}	
	
	@Test
	public void testQueue() {

		RedisQueue redis = new RedisQueue();
		redis.setServers(System.getProperty("redis.servers", "127.0.0.1:6379").split(","));
		redis.init();
		
		
		String queueName;
		long startTime = System.currentTimeMillis();
		byte size = 1;
		for (int i = 0; i < size; i++) {
			queueName = "test.int";
			// Each queue is cleared before use, so leftovers from earlier runs cannot be polled in
			// place of the value just offered.
			redis.remove(queueName);
			redis.offer(queueName, 11);
			Assert.assertEquals(11, redis.poll(queueName));

			queueName = "test.long";
			redis.remove(queueName);
			redis.offer(queueName, 1100000000000l);
			Assert.assertEquals(1100000000000l, redis.poll(queueName));
			
			queueName = "test.string";
			redis.remove(queueName);
			redis.offer(queueName, "测试"); 
			Assert.assertEquals("测试", redis.poll(queueName));		
			String val = "2058614645740544|2058619481872385|2058619481872385|2058619481872385|201410|94001|94|494001|999|10000|0|0|0|10000|20141028155401|1";
			redis.offer(queueName, val); 
			// This poll asks for String.class, while the earlier polls rely on the default
			// decoding.
			Assert.assertEquals(val, redis.poll(queueName, String.class));		

			queueName = "test.double";
			redis.remove(queueName);
			redis.offer(queueName, 11.111112);
			Assert.assertEquals(11.111112, redis.poll(queueName));	
			redis.offer(queueName, 11.888);
			Assert.assertEquals(11.888, redis.poll(queueName));	

			queueName = "test.float";
			redis.remove(queueName);
			redis.offer(queueName, 11.111);
			Assert.assertEquals(11.111, redis.poll(queueName));				
			
			Command cmd = new Command();
			SingleFieldValue fv = new SingleFieldValue();
			fv.setFieldID("head1");
			fv.setValue("abcd");
			cmd.addCommandHeader(fv);
			fv = new SingleFieldValue();
			fv.setFieldID("body1") ;
			fv.setValue("1111zss铜子");
			cmd.addCommandInfo(fv);
			
			queueName = "test.object";
			redis.remove(queueName);
			Person person = new Person("姓名", 1111);
			redis.offer(queueName, person);
			Person gePerson = redis.poll(queueName, Person.class);
			Assert.assertEquals(person, gePerson);
			// The only item was taken by the previous poll, so this one must return null.
			gePerson = redis.poll(queueName, Person.class);
			Assert.assertEquals(null, gePerson);
			
			queueName = "test.json";
			redis.remove(queueName);
			JsonTest jsonTest = new JsonTest();
			String json = jsonTest.toJson(jsonTest);
			
			redis.offer(queueName, json);
			String jsonTest1 = redis.poll(queueName, String.class);
			// The JSON text comes back as a plain string, and fromJson rebuilds an object equal to
			// the original.
			Assert.assertEquals(jsonTest, jsonTest.fromJson(jsonTest1));

			redis.offer(queueName, json);
			// Passing JsonTest.class lets poll decode the same JSON text straight into the object.
			Assert.assertEquals(jsonTest, redis.poll(queueName, JsonTest.class));
		}
			
		// The client is released only after every case has run.
		redis.destroy();
	}

}
