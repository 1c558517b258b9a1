package dubbo.provider;

import java.util.List;

import net.lag.kestrel.KestrelServer;

import org.apache.curator.test.TestingServer;
import org.junit.rules.ExternalResource;

import com.alibaba.dubbo.config.ServiceConfig;

/**
 * JUnit rule: a ZooKeeper TestingServer, the Kestrel stand-in and the DubboProvider stand-in, with
 * zookeeper.servers and kestrel.servers set to them for the test.
 */
public class ProviderResource extends ExternalResource {
	private TestingServer zookeeper;
	private KestrelServer kestrel;
	private List<ServiceConfig<?>> services;

	/**
	 * Both servers start before the properties are set and before export, because both steps need
	 * the running servers' addresses.
	 */
	protected void before() throws Exception {
		zookeeper = new TestingServer();
		kestrel = new KestrelServer(0);
		// The server runs on its own thread so before() can go on. Because 0 is passed, its port
		// comes from getPort().
		new Thread(kestrel).start();
		System.setProperty("kestrel.servers", "127.0.0.1:" + kestrel.getPort());
		System.setProperty("zookeeper.servers", zookeeper.getConnectString());
		services = DubboProvider.export(zookeeper.getConnectString());
	}

	/**
	 * Services are unexported before the servers they use are closed. Checked exceptions are
	 * rethrown unchecked because after() declares none.
	 */
	protected void after() {
		try {
			for (ServiceConfig<?> lvService : services) {
				lvService.unexport();
			}
			kestrel.close();
			zookeeper.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
