/*
 * Acts as a local Cache that forwards get, put and remove calls to a remote Cache service, found
 * through a ZooKeeper registry with Dubbo. setServers supplies the registry hosts, and init builds
 * the registry address and the ReferenceConfig. Each data call then fetches the service proxy with
 * reference.get(), and destroy releases it. Bulk reads, reset, size and the scheduling setters
 * throw UnsupportedOperationException.
 */
package eet.evar.core.cache;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.RegistryConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MemCacheDubbo implements Cache
{
	/**
	 * 缓存服务器zookeeper地址
	 */
	private String servers[] = new String[0];

	/**
	 * Stays null until init runs, so a cache call or destroy made before init throws
	 * NullPointerException.
	 */
	private ReferenceConfig<Cache> reference = null;

	public void setServers(String[] servers)
	{
		// A null array becomes an empty one so the loop in init still runs; a non-null array is
		// stored as given.
		if (servers == null)
		{
			this.servers = new String[0];
		}
		else
		{
			this.servers = servers;
		}
	}

	/**
	 * destroy the cache object
	 * 
	 */
	public void destroy()
	{
		reference.destroy();
	}

	public Map<String, Object> getBulk(List<String> keys)
	{
		throw new UnsupportedOperationException();
	}

	public Object getFromCache(String key)
	{
		Cache cache = reference.get();
		return cache.getFromCache(key);
	}

	public <T> T getFromCache(String key, Class<T> clazz)
	{
		Cache cache = reference.get();
		// The class argument is not checked; the unchecked cast fails only where the caller
		// assigns the result.
		return (T)cache.getFromCache(key);
	}

	public void init()
	{
		// 服务配置
		ApplicationConfig application = new ApplicationConfig();
		application.setName("cache");
		// 连接注册中心配置
		RegistryConfig registry = new RegistryConfig();
		String zookeeperAddress = "zookeeper://";
		for (int i = 0; i < servers.length; i++)
		{
			zookeeperAddress += servers[i];
			if (servers.length > 1 && i == 0)
			{
				zookeeperAddress += "?backup=";
			}
			if (i < servers.length - 1 && i > 0)
			{
				zookeeperAddress += ",";
			}
		}
		registry.setAddress(zookeeperAddress);
		// 注意：ReferenceConfig为重对象，内部封装了与注册中心的连接，以及与服务提供方的连接
		// 引用远程服务
		reference = new ReferenceConfig<Cache>();
		// 此实例很重，封装了与注册中心的连接以及与提供者的连接，请自行缓存，否则可能造成内存和连接泄漏
		reference.setApplication(application);
		reference.setRegistry(registry);
		reference.setInterface(Cache.class);
	}

	public void putInCache(String key, Object value, Date expiry)
	{
		Cache cache = reference.get();
		cache.putInCache(key, value, expiry);
	}

	public void putInCache(String key, Object value)
	{
		Cache cache = reference.get();
		cache.putInCache(key, value);
	}

	public void removeFromCache(String key)
	{
		Cache cache = reference.get();
		cache.removeFromCache(key);
	}

	public void reset()
	{
		throw new UnsupportedOperationException();
	}

	public void setCron(String cron)
	{
		throw new UnsupportedOperationException();
	}

	public void setRefreshPeriod(int refreshPeriod)
	{
		throw new UnsupportedOperationException();
	}

	public int size()
	{
		throw new UnsupportedOperationException();
	}

	public static void main(String[] args)
	{
		MemCacheDubbo cache = new MemCacheDubbo();
		// Hosts come from the comma-separated zookeeper.servers property, defaulting to a local
		// registry.
		cache.setServers(System.getProperty("zookeeper.servers", "127.0.0.1:2181").split(","));
		cache.init();
		for (int i = 0; i < 10; i++)
		{
			cache.putInCache("Name_" + i, "cache_" + i);
			System.out.println(cache.getFromCache("Name_" + i));
		}
		cache.destroy();
	}

}
