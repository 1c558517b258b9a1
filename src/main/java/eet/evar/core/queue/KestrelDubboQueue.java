/*
 * NamedQueue that forwards each named-queue call to a remote Queue service through a Dubbo
 * reference found via a ZooKeeper registry. setServers must be called before init, which builds
 * the reference; each operation then asks reference.get() for the service proxy, and destroy
 * releases the reference.
 */
package eet.evar.core.queue;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.RegistryConfig;

import java.util.Arrays;

/**
 * <b>功能：</b>经 Dubbo 调用远端的 Queue 服务(如 KestrelQueue)，服务由 zookeeper 注册中心查找；
 * servers 为 zookeeper 地址(host:port)，第一个为主，其余为备份。
 */
public class KestrelDubboQueue extends NamedQueue {
	private String[] servers = new String[0];

	private ReferenceConfig<Queue> reference = null;

	public void setServers(String[] servers) {
		// Null becomes an empty array, but init still needs at least one entry because it reads
		// servers[0].
		this.servers = servers == null ? new String[0] : servers;
	}

	public void init() {
		ApplicationConfig application = new ApplicationConfig();
		application.setName("queue");
		RegistryConfig registry = new RegistryConfig();
		registry.setAddress("zookeeper://" + servers[0]
				+ (servers.length > 1 ? "?backup=" + String.join(",", Arrays.copyOfRange(servers, 1, servers.length)) : ""));
		reference = new ReferenceConfig<Queue>();
		reference.setApplication(application);
		reference.setRegistry(registry);
		reference.setInterface(Queue.class);
	}

	public void destroy() {
		reference.destroy();
	}

	public boolean offer(String queueName, Object value) {
		// reference is null until init has run, so calls made before init throw
		// NullPointerException.
		return reference.get().offer(queueName, value);
	}

	public Object poll(String queueName) {
		return reference.get().poll(queueName);
	}

	public <T> T poll(String queueName, Class<T> class_) {
		return reference.get().poll(queueName, class_);
	}

	public Object peek(String queueName) {
		return reference.get().peek(queueName);
	}

	public Object remove(String queueName) {
		return reference.get().remove(queueName);
	}

	public int size(String queueName) {
		return reference.get().size(queueName);
	}
}
