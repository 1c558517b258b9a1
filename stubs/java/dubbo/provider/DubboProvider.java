package dubbo.provider;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ProtocolConfig;
import com.alibaba.dubbo.config.RegistryConfig;
import com.alibaba.dubbo.config.ServiceConfig;

import eet.evar.core.cache.Cache;
import eet.evar.core.cache.MapCache;
import eet.evar.core.queue.KestrelQueue;
import eet.evar.core.queue.Queue;
import eet.evar.core.redis.Redis;
import eet.evar.core.redis.RedisImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Dubbo providers of {@code Cache}, {@code Redis} and {@code Queue} that MemCacheDubbo, DubboRedis and
 * KestrelDubboQueue call (no provider is in the tree). Exports the project's own MapCache, RedisImpl (servers from
 * -Dredis.servers, default 127.0.0.1:6379) and KestrelQueue (-Dkestrel.servers, default 127.0.0.1:22133) with Dubbo's
 * ServiceConfig, dubbo protocol only (no in-JVM export) on 127.0.0.1 (port -Ddubbo.port, default the first free one from 20880), registered in
 * ZooKeeper. Run: {@code java dubbo.provider.DubboProvider [zookeeper host:port[,backup host:port...]]}; the address
 * defaults to -Dzookeeper.servers, else 127.0.0.1:2181.
 */
public class DubboProvider
{
	/** Exports the three services; {@link ServiceConfig#unexport()} ends each. */
	public static List<ServiceConfig<?>> export(String zookeeper)
	{
		ApplicationConfig lvApplication = new ApplicationConfig("evar-provider");
		lvApplication.setQosEnable(false);
		RegistryConfig lvRegistry = new RegistryConfig("zookeeper://" + zookeeper);
		ProtocolConfig lvProtocol = new ProtocolConfig("dubbo", Integer.getInteger("dubbo.port", -1));
		// Dubbo 2.6 takes no 127.x.x.x host (it would bind every interface and register the machine's own address);
		// 127.1 is the same loopback address in a form its check lets through
		lvProtocol.setHost("127.1");

		MapCache lvCache = new MapCache();
		lvCache.init();
		RedisImpl lvRedis = new RedisImpl();
		lvRedis.setServers(System.getProperty("redis.servers", "127.0.0.1:6379").split(","));
		lvRedis.init();
		KestrelQueue lvQueue = new KestrelQueue();
		lvQueue.setServers(System.getProperty("kestrel.servers", "127.0.0.1:22133").split(","));
		lvQueue.init();
		return Arrays.<ServiceConfig<?>> asList(export(Cache.class, lvCache, lvApplication, lvRegistry, lvProtocol),
				export(Redis.class, lvRedis, lvApplication, lvRegistry, lvProtocol),
				export(Queue.class, lvQueue, lvApplication, lvRegistry, lvProtocol));
	}

	private static <T> ServiceConfig<T> export(Class<T> type, T ref, ApplicationConfig application, RegistryConfig registry,
			ProtocolConfig protocol)
	{
		ServiceConfig<T> lvService = new ServiceConfig<T>();
		lvService.setApplication(application);
		lvService.setRegistry(registry);
		lvService.setProtocol(protocol);
		lvService.setInterface(type);
		lvService.setRef(ref);
		lvService.setScope("remote"); // callers in the same JVM go through the registry and the network too
		lvService.export();
		return lvService;
	}

	public static void main(String[] args) throws InterruptedException
	{
		export(args.length > 0 ? args[0] : System.getProperty("zookeeper.servers", "127.0.0.1:2181"));
		System.out.println("Cache, Redis and Queue exported");
		Thread.currentThread().join();
	}
}
