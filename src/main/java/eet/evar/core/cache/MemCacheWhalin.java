package eet.evar.core.cache;

import com.meetup.memcached.MemcachedClient;
import com.meetup.memcached.SockIOPool;

import eet.evar.tool.Logger;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * memcache client point implement class
 * 
 */
public class MemCacheWhalin implements Cache {

	// the memcache servers
	private String[] servers = new String[0];

	// all of the servers weights
	private Integer[] weights = new Integer[0];

	// set the number of connections to initally establish to every server in
	// the pool
	private int initialConnections = 10;

	// set the minimum number of spare connections to maintain to our pool of
	// constant connections
	private int minSpareConnections = 5;

	// set the maximum number of spare connections
	// that this pool will allow before it starts to close connections to
	// the cmemcached server
	private int maxSpareConnections = 50;

	// set the max idle time (ms) on a connection
	// which is being held in our pool of initialized connections
	private long maxIdleTime = 1000 * 60 * 30; // 30 minutes

	// set the max busy time (ms) on a connection
	// which is being held in our pool of initialized connections
	private long maxBusyTime = 1000 * 60 * 5; // 5 minute

	// set the sleep time (ms) of our maint thread
	// which is responsible for shrinking or growing us when necessary
	private long maintThreadSleep = 1000 * 5; // 5 seconds

	// set the socket read timeout (ms)
	// for our connections in the pool.
	// 0 = inifinite
	private int socketTimeOut = 3000; // 3 seconds to block on reads

	// set the socket connect timeout (ms)
	// for our connection in the pool
	// 0 = inifinite
	private int socketConnectTO = 3000;// 3 seconds to block on initial con.

	// set the Nagle alogrithm on all of our connections in the pool
	// by default it is turned off
	private boolean nagleAlg = false; // turn off Nagle's algorithm on all
										// conns created

	private SockIOPool pool = SockIOPool.getInstance();

	private MemcachedClient mcc = new MemcachedClient();

	// 全局缓存刷新周期（s）
	private int _refreshPeriod = 0;

	private String _cron = null;

	public MemCacheWhalin() {
	}

	/**
	 * set memcache servers when more than one server is set,the duplicates of a
	 * same object is in all servers
	 * 
	 * @param servers
	 *            set of memcache server(ip:port)
	 */
	public void setServers(String[] servers) {
		if (servers == null) {
			this.servers = new String[0];
		} else {
			this.servers = servers;
		}
	}

	/**
	 * set the weitghs of memcahce servers
	 * 
	 * @param weights
	 *            set of weights
	 */
	public void setWeights(Integer[] weights) {
		if (weights == null) {
			this.weights = new Integer[0];
		} else {
			this.weights = weights;
		}
	}

	/**
	 * @param initialConnections
	 *            set the number of connections to initally establish to every
	 *            server in the pool
	 */
	public void setInitialConnections(int initialConnections) {
		this.initialConnections = initialConnections;
	}

	/**
	 * set the sleep time (ms) of our maint thread
	 * which is responsible for shrinking or growing us when necessary
	 * 
	 * @param maintThreadSleep
	 */
	public void setMaintThreadSleep(long maintThreadSleep) {
		this.maintThreadSleep = maintThreadSleep;
	}

	/**
	 * set the max busy time (ms) on a connection which is being held in our
	 * pool of initialized connections
	 * 
	 * @param maxBusyTime
	 *            set the max busy time (ms)
	 */
	public void setMaxBusyTime(long maxBusyTime) {
		this.maxBusyTime = maxBusyTime;
	}

	/**
	 * set the max idle time (ms) on a connection which is being held in our
	 * pool of initialized connections
	 * 
	 * @param maxIdleTime
	 */
	public void setMaxIdleTime(long maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}

	/**
	 * set the maximum number of spare connections that this pool will allow
	 * before it starts to close connections to the cmemcached server
	 * 
	 * @param maxSpareConnections
	 *            the max spare connections
	 */
	public void setMaxSpareConnections(int maxSpareConnections) {
		this.maxSpareConnections = maxSpareConnections;
	}

	/**
	 * set the minimum number of spare connections to maintain to our pool of
	 * constant connections
	 *
	 * @param minSpareConnections
	 *            set the minimum number of spare connections
	 */
	public void setMinSpareConnections(int minSpareConnections) {
		this.minSpareConnections = minSpareConnections;
	}

	/**
	 * set the socket connect timeout (ms) for our connection in the pool
	 * 
	 * @param socketConnectTO
	 *            set the socket connect time out period
	 */
	public void setSocketConnectTO(int socketConnectTO) {
		this.socketConnectTO = socketConnectTO;
	}

	/**
	 * set the socket read timeout (ms) for our connections in the pool.
	 * 
	 * @param socketTimeOut
	 */
	public void setSocketTimeOut(int socketTimeOut) {
		this.socketTimeOut = socketTimeOut;
	}

	@Override
	public void destroy() {
		pool.shutDown();
	}

	@Override
	public Object getFromCache(String name) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object form memCache by key:" + name);
		}
		return mcc.get(name);
	}

	@Override
	public <T> T getFromCache(String name, Class<T> valueClass) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object form memCache by key:" + name);
		}
		return (T)mcc.get(name);
	}

	@Override
	public Map<String, Object> getBulk(List<String> keys) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object form memCache by key list");
		}
		String[] keyAry = new String[keys.size()];
		keys.toArray(keyAry);
		return mcc.getMulti(keyAry);
	}

	@Override
	public void putInCache(String name, Object value) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("put object to memCache by key:" + name);
		}
		if (_refreshPeriod > 0)
			mcc.set(name, value, new Date(1000 * _refreshPeriod));
		else
			mcc.set(name, value);

	}

	@Override
	public void removeFromCache(String name) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("remove object form memCache by key:" + name);
		}
		mcc.delete(name);
	}

	@Override
	public void reset() {
		mcc.flushAll();
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("mcc stats:" + mcc.stats());
		}
	}

	@Override
	public void setCron(String cron) {
		_cron = cron;
	}

	@Override
	public void setRefreshPeriod(int refreshPeriod) {
		if (refreshPeriod > 0)
			_refreshPeriod = refreshPeriod;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public void init() {
		if (!pool.isInitialized()) {
			pool.setServers(servers);
			pool.setWeights(weights);

			// set the initial connections of every server in the pool
			pool.setInitConn(initialConnections);

			// set min busy conn
			pool.setMinConn(minSpareConnections);

			// set max busy conn
			pool.setMaxConn(maxSpareConnections);

			// set max idle time for all
			pool.setMaxIdle(maxIdleTime);

			// set max busy time for all
			pool.setMaxBusyTime(maxBusyTime);

			// set maint sleep time (a next busy conn will be maint after this
			// time)
			pool.setMaintSleep(maintThreadSleep);

			// set socket time out
			pool.setSocketTO(socketTimeOut);

			// connect time out
			pool.setSocketConnectTO(socketConnectTO);

			// set Negle
			pool.setNagle(nagleAlg);

			// init the pool
			pool.initialize();
		}

	}

	@Override
	public void putInCache(String name, Object value, Date expiry) {
		if (Logger.isDebugEnabled()) {
            Logger.debugLog("put object to memCache by key:" + name);
        }
		
		mcc.set(name, value, expiry);
		
	}
}
