/*
 * Named queue on Kestrel servers through an XMemcached client set up with Kestrel commands.
 * setServers must come before init, which parses host:port entries and builds the client; each
 * operation runs through call(), and destroy shuts the client down.
 */
package eet.evar.core.queue;

import eet.evar.StringDeal;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.command.KestrelCommandFactory;

/**
 * <b>功能：</b>Kestrel 上的命名队列(XMemcached 的 Kestrel 命令)：offer 入队(set)，poll 出队(get)，
 * peek 读队头(get q/peek)，remove 删除整个队列(delete)。数值、布尔、字符以字符串入队，取回时为 String；其他对象原样取回。
 */
public class KestrelQueue extends NamedQueue {
	/**
	 * Kestrel服务器地址(host:port)
	 */
	private String[] servers = new String[0];

	private MemcachedClient client = null;

	public void setServers(String[] servers) {
		this.servers = servers == null ? new String[0] : servers;
	}

	public void init() {
		List<InetSocketAddress> lvAddrs = new ArrayList<InetSocketAddress>();
		for (String lsServer : servers) {
			// Each entry must be host:port; an entry without a colon fails on lvParts[1], and a
			// non-numeric port fails in parseInt.
			String[] lvParts = StringDeal.split(lsServer, ":");
			lvAddrs.add(new InetSocketAddress(lvParts[0], Integer.parseInt(lvParts[1])));
		}
		XMemcachedClientBuilder builder = new XMemcachedClientBuilder(lvAddrs);
		builder.setCommandFactory(new KestrelCommandFactory());
		try {
			client = builder.build();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// 关闭get()的优化
		client.setOptimizeGet(false);
	}

	public void destroy() {
		try {
			client.shutdown();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one client call: runtime exceptions pass through unchanged, while checked ones such as
	 * timeouts, interruption or memcached errors are wrapped in IllegalStateException.
	 */
	private static <T> T call(Callable<T> command) {
		try {
			return command.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean offer(String queueName, Object value) {
		// 数值、布尔、字符以字符串入队
		boolean lbText = value instanceof Number || value instanceof Boolean || value instanceof Character;
		// Expiry 0 is passed to set; offering Integer 5 stores the text "5", so poll returns the
		// String "5", not an Integer.
		return call(() -> client.set(queueName, 0, lbText ? String.valueOf(value) : value));
	}

	public Object poll(String queueName) {
		return call(() -> client.get(queueName));
	}

	public <T> T poll(String queueName, Class<T> class_) {
		// The cast is unchecked, so a value of the wrong type fails only later, where the caller
		// uses it as T.
		return (T) poll(queueName);
	}

	public Object peek(String queueName) {
		// Appending /peek makes Kestrel return the head item without removing it.
		return call(() -> client.get(queueName + "/peek"));
	}

	/** 删除整个队列 */
	public Object remove(String queueName) {
		return call(() -> client.delete(queueName));
	}

	public int size(String queueName) {
		int liSize = 0;
		// Adds up the queue_<name>_items stat over every server; a server without that stat adds
		// 0.
		for (Map<String, String> lvStats : call(() -> client.getStats()).values()) {
			String lsItems = lvStats.get("queue_" + queueName + "_items");
			liSize += lsItems == null ? 0 : Integer.parseInt(lsItems);
		}
		return liSize;
	}
}
