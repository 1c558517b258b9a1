/*
 * Starts an in-process KestrelServer on a background thread before each test, publishes its port
 * in the kestrel.servers property, and closes it afterwards. The test connects a KestrelQueue to
 * that address and removes abcdef88 and then abcdef0 through abcdef499, so abcdef88 is removed
 * twice.
 */
package eet.evar.core.queue;

import eet.evar.tool.logger.LoggerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.lag.kestrel.KestrelServer;

public class KestrelQueueTest {

	static KestrelServer kestrel = null; // Kestrel stand-in

	@Before
	public void setUp() throws Exception {
		kestrel = new KestrelServer(0);
		new Thread(kestrel).start();
		System.setProperty("kestrel.servers", "127.0.0.1:" + kestrel.getPort());
	}

	@After
	public void tearDown() throws Exception {
		kestrel.close();
	}

	@Test
	public void testKestrelQueue() {
		KestrelQueue queue = new KestrelQueue();
		queue.setServers(System.getProperty("kestrel.servers", "127.0.0.1:22133").split(","));
		queue.init();

		queue.remove("abcdef88");
		for (int i = 0; i < 500; i++)
			queue.remove("abcdef" + i);

		queue.destroy();
		LoggerFactory.shutdown();
	}

}
