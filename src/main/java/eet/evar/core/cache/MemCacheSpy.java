package eet.evar.core.cache;

import eet.evar.StringDeal;
import eet.evar.tool.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.spy.memcached.DefaultConnectionFactory;
import net.spy.memcached.MemcachedClient;

public class MemCacheSpy implements Cache
{
	/**
	 * memCache服务器地址
	 */
	private String servers[] = new String[0];

	/**
	 * memCache服务器权重
	 */
	private Integer weights[] = new Integer[0];

	/**
	 * 初始化socket连接数量
	 */

	private int initialConnections = 10;

	/**
	 * 最小连接数
	 */
	private int minSpareConnections = 5;

	/**
	 * 最大连接数据
	 */
	private int maxSpareConnections = 50;

	/**
	 * 连接空闲回收时间，默认30分钟
	 */
	private long maxIdleTime = 1000 * 60 * 30;

	/**
	 * socket连接忙碌超时时间，超出时间将释放socket，连接还回连接池，默认5分钟
	 */
	private long maxBusyTime = 1000 * 60 * 5;

	/**
	 * 定时调度线程休眠时间，默认5秒钟
	 */
	private long maintThreadSleep = 5 * 1000;

	/**
	 * socket到服务器的超时时间
	 */
	private int socketTimeOut = 3000;

	/**
	 * socket连接到服务器的超时时间
	 */
	private int socketConnectTO = 3000;

	/**
	 * 是否不延迟，默认不延迟
	 */
	private boolean nagleAlg = false;

	private MemcachedClient mcc = null;

	private int _refreshPeriod = 0;

	private String _cron = null;

	public MemCacheSpy()
	{
	}

	/**
	 * @param servers
	 *            the servers to set
	 */
	public void setServers(String[] servers)
	{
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
	 * @param weights
	 *            the weights to set
	 */
	public void setWeights(Integer[] weights)
	{
		if (weights == null)
		{
			this.weights = new Integer[0];
		}
		else
		{
			this.weights = weights;
		}
	}

	/**
	 * @param initialConnections
	 *            the initialConnections to set
	 */
	public void setInitialConnections(int initialConnections)
	{
		this.initialConnections = initialConnections;
	}

	/**
	 * @param maintThreadSleep
	 *            the maintThreadSleep to set
	 */
	public void setMaintThreadSleep(long maintThreadSleep)
	{
		this.maintThreadSleep = maintThreadSleep;
	}

	/**
	 * @param maxBusyTime
	 *            the maxBusyTime to set
	 */
	public void setMaxBusyTime(long maxBusyTime)
	{
		this.maxBusyTime = maxBusyTime;
	}

	/**
	 * @param maxIdleTime
	 *            the maxIdleTime to set
	 */
	public void setMaxIdleTime(long maxIdleTime)
	{
		this.maxIdleTime = maxIdleTime;
	}

	/**
	 * @param maxSpareConnections
	 *            the maxSpareConnections to set
	 */
	public void setMaxSpareConnections(int maxSpareConnections)
	{
		this.maxSpareConnections = maxSpareConnections;
	}

	/**
	 * @param minSpareConnections
	 *            the minSpareConnections to set
	 */
	public void setMinSpareConnections(int minSpareConnections)
	{
		this.minSpareConnections = minSpareConnections;
	}

	/**
	 * @param socketConnectTO
	 *            the socketConnectTO to set
	 */
	public void setSocketConnectTO(int socketConnectTO)
	{
		this.socketConnectTO = socketConnectTO;
	}

	/**
	 * @param socketTimeOut
	 *            the socketTimeOut to set
	 */
	public void setSocketTimeOut(int socketTimeOut)
	{
		this.socketTimeOut = socketTimeOut;
	}

	/**
	 * destroy the cache object
	 * 
	 */
	public void destroy()
	{
		mcc.shutdown();
	}

	public Object getFromCache(String key)
	{

		if (Logger.isDebugEnabled())
		{
			Logger.debugLog("get object form memCache by key:" + key);
		}
		return mcc.get(key);
	}

	public <T> T getFromCache(String key, Class<T> clazz)
	{
		if (Logger.isDebugEnabled())
		{
			Logger.debugLog("get object form memCache by key:" + key);
		}
		// Unchecked cast: a type mismatch shows up as ClassCastException where the caller uses the
		// result, not here.
		return (T)mcc.get(key);
	}

	public Map<String, Object> getBulk(List<String> keys)
	{
		if (Logger.isDebugEnabled())
		{
			Logger.debugLog("get object form memCache by key list");
		}
		return mcc.getBulk(keys);
	}

	public void putInCache(String key, Object value)
	{
		if (Logger.isDebugEnabled())
		{
			Logger.debugLog("put object to memCache by key:" + key);
		}

		if (_refreshPeriod > 0)
		{
			mcc.set(key, _refreshPeriod, value);
		}
		else
		{
			// Expiration 0 means the item never expires on the server.
			mcc.set(key, 0, value);
		}
	}

	public void removeFromCache(String key)
	{

		if (Logger.isDebugEnabled())
			Logger.debugLog("remove object form memCache by key:" + key);
		mcc.delete(key);
	}

	public void reset()
	{
		// Flush clears every item on all servers, including keys not written through this object.
		mcc.flush();
		Logger.isDebugEnabled();
	}

	/**
	 * @param cron
	 *            the cron to set
	 */
	public void setCron(String cron)
	{
		this._cron = cron;
	}

	/**
	 * 自定义缓存刷新周期 单位: 秒
	 * 
	 * @param refreshPeriod
	 *            the refreshPeriod to set
	 */
	public void setRefreshPeriod(int refreshPeriod)
	{
		// Zero or negative values are ignored and the previous period stays in force.
		if (refreshPeriod > 0)
		{
			this._refreshPeriod = refreshPeriod;
		}
	}

	public int size()
	{
		return 0;
	}

	/**
	 * Idempotent: once a client exists, later calls return without rebuilding it, so changes to
	 * servers made afterwards have no effect. Every cache method needs init() to have run first.
	 */
	public void init()
	{
		if (mcc != null)
		{
			return;
		}

		List<InetSocketAddress> addrs = new ArrayList<InetSocketAddress>();
		for (String server : servers)
		{
			String[] hostPort = StringDeal.split(server, ":");
			InetSocketAddress address = new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]));
			addrs.add(address);
		}

		try
		{
			// Operation queue of 102400 (100 * 1024) entries and a 16384-byte read buffer, shared
			// by all servers.
			mcc = new MemcachedClient(new DefaultConnectionFactory(100 * 1024, 16384), addrs);
		}
		catch (IOException e)
		{
			// Wrapped as unchecked so callers of init() need not handle IOException.
			throw new IllegalStateException(e);
		}

	}

	/**
	 * put object into cache, and timed of expiry
	 * 
	 * @param key
	 * @param value
	 * @param expiry
	 */
	public void putInCache(String key, Object value, Date expiry)
	{
		if (Logger.isDebugEnabled())
		{
			Logger.debugLog("put object to memCache by key:" + key);
		}
		// Memcached reads expirations above 30 days of seconds as absolute Unix time, so epoch
		// seconds mark an exact moment; getTime() 1,700,000,000,500 ms gives 1,700,000,000. expiry
		// must not be null.
		mcc.set(key, (int)(expiry.getTime() / 1000), value);
	}
}
