package eet.evar.core.queue;

import eet.evar.net.messagepkg.Command;
import eet.evar.net.messagepkg.FieldValue;
import eet.evar.net.messagepkg.SingleFieldValue;
import eet.evar.tool.logger.LoggerFactory;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import dubbo.provider.ProviderResource;

public class KestrelDubboQueueTest {

    /**
     * JUnit applies this rule around each test method.
     */
    @Rule
    public ProviderResource provider = new ProviderResource();

    @Before
    public void setUp() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
    }

    @Test
    public void test() {
        KestrelDubboQueue queue = new KestrelDubboQueue();
        queue.setServers(System.getProperty("zookeeper.servers", "127.0.0.1:2181").split(","));
        queue.init();

        String queueName = "queue1";

        for (int i = 0; i < 1; i++) {
            queue.offer(queueName, 1);
            // The int is polled back as text, so the cast is to String and the value is parsed
            // before comparing.
            int val = Integer.parseInt((String)queue.poll(queueName));
            System.out.println(val);
            Assert.assertEquals(1, val);
        }
        
        for (int i = 0; i < 1; i++) {
        	String val = "中文string";
        	queue.offer(queueName, val);
        	String getVal = (String)queue.poll(queueName);
        	System.out.println(getVal);
        	Assert.assertEquals(val, getVal);
        }
        
		for (int i = 0; i < 1; i++) {
			boolean val = true;
			queue.offer(queueName, val);
			boolean getVal = Boolean.parseBoolean((String)queue.poll(queueName));
			System.out.println(getVal);
			Assert.assertEquals(val, getVal);
		}		
		
		for (int i = 0; i < 1; i++) {
			String val = "中文";
			queue.offer(queueName, val);
			String getVal = (String)queue.poll(queueName);
			System.out.println(getVal);
			Assert.assertEquals(val, getVal);
		}		
		
		String commandQueueName = "command";
		Command cmd = new Command();
		FieldValue fv = new SingleFieldValue();
		fv.setFieldID("head1");
		fv.setValue("abcd");
		cmd.addCommandHeader(fv);
		fv = new SingleFieldValue();
		fv.setFieldID("body1") ;
		fv.setValue("1111z明天");
		cmd.addCommandInfo(fv);
		
		queue.offer(commandQueueName, cmd);
		// Each offer is followed at once by its poll on the same name, so the item read is the one
		// just written, provided the queue starts empty. Equality relies on Command's equals.
		Command getCmd = (Command)queue.poll(commandQueueName);
		System.out.println(getCmd);
		Assert.assertEquals(cmd, getCmd);
		
        // The queue client is released before logging is shut down.
        queue.destroy();
        LoggerFactory.shutdown();
    }

}
