package eet.evar.core.queue;

import eet.evar.tool.logger.LoggerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KestrelQueueTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testKestrelQueue() {
		KestrelQueue queue = new KestrelQueue();
		queue.setServers(new String[] { "203.0.113.10:22133" });
		queue.init();

		queue.remove("abcdef88");
		for (int i = 0; i < 500; i++)
			queue.remove("abcdef" + i);

		queue.destroy();
		LoggerFactory.shutdown();
	}

}
