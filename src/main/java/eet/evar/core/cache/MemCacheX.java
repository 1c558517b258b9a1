/*
 * Adapts the Cache interface onto an xmemcached client that stores values on one or more memcached
 * servers. Setters gather "host:port" server strings, optional weights and a per-entry expiry, and
 * init() must run before any read, write, remove or reset, because it builds the single client
 * field every other method delegates to. Operation failures (timeout, interruption, server error)
 * are printed and swallowed, so reads return null and writes do nothing, which a caller cannot
 * tell apart from a miss.
 */
package eet.evar.core.cache;

import eet.evar.StringDeal;
import eet.evar.tool.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.command.TextCommandFactory;
import net.rubyeye.xmemcached.exception.MemcachedException;

/**
 * memcached cache client backed by xmemcached
 */
public class MemCacheX implements Cache {

	/**
	 * Each entry must have the form "host:port"; init splits it on ":" and parses the port as an
	 * int.
	 */
	private String[] servers = new String[0]; // servers addresses
	/**
	 * Matched to servers by position and used only when the counts are equal; two servers with one
	 * weight fall back to an unweighted client.
	 */
	private Integer[] weights = new Integer[0];
	// MemCached Pool may need to be modified
	private int initialConnections = 10;
	private int minSpareConnections = 5;
	private int maxSpareConnections = 50;
	private long maxIdleTime = 1000 * 60 * 30; // 30 minutes
	private long maxBusyTime = 1000 * 60 * 5; // 5 minutes
	private long maintThreadSleep = 5 * 1000; // 5 seconds
	private int socketTimeOut = 3000; // 3 seconds
	private int socketConnectTO = 3000; // 3 seconds
	private boolean nagleAlg = false; // turn off Nagle's algorithm on all
										// sockets in pool

	private MemcachedClient mcc = null;
	/**
	 * Expiry in seconds for the two-argument putInCache; it stays 0 unless a positive value is
	 * set, and memcached treats exptime 0 as no expiry.
	 */
	private int _refreshPeriod = 0; // seconds, 0=never expire
	private String _cron = null; // cron expression

	public MemCacheX() {
	}

	/**
	 * A null argument becomes an empty array so the loop in init never meets null.
	 */
	public void setServers(String[] servers) {
		if (servers == null)
			this.servers = new String[0];
		else
			this.servers = servers;
	}

	public void setWeights(Integer[] weights) {
		if (weights == null)
			this.weights = new Integer[0];
		else
			this.weights = weights;
	}

	public void setInitialConnections(int initialConnections) {
		this.initialConnections = initialConnections;
	}

	public void setMaintThreadSleep(long maintThreadSleep) {
		this.maintThreadSleep = maintThreadSleep;
	}

	public void setMaxBusyTime(long maxBusyTime) {
		this.maxBusyTime = maxBusyTime;
	}

	public void setMaxIdleTime(long maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}

	public void setMaxSpareConnections(int maxSpareConnections) {
		this.maxSpareConnections = maxSpareConnections;
	}

	public void setMinSpareConnections(int minSpareConnections) {
		this.minSpareConnections = minSpareConnections;
	}

	public void setSocketConnectTO(int socketConnectTO) {
		this.socketConnectTO = socketConnectTO;
	}

	public void setSocketTimeOut(int socketTimeOut) {
		this.socketTimeOut = socketTimeOut;
	}

	/** the finally call , used to release the memCache resource */
	public void destroy() {
		try {
			// Calling this before init leaves mcc null and throws NullPointerException; a shutdown
			// IOException is only printed.
			mcc.shutdown();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** get value by the key, null if not find */
	public Object getFromCache(String key) {
		// The guard skips building the message string when debug logging is off.
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object form memCache by key:" + key);
		}
		try {
			// A failure also returns null, the same value a missing key gives.
			return mcc.get(key);
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MemcachedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** get value by the key, null if not find */
	public <T> T getFromCache(String key, Class<T> clazz) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object form memCache by key:" + key);
		}
		try {
			// The cast is unchecked and clazz only fixes T, so a stored value of another type
			// raises ClassCastException where the caller uses it, not here.
			return (T) mcc.get(key);
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MemcachedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Map<String, Object> getBulk(List<String> keys) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object form memCache by key list");
		}
		try {
			// On failure this returns null rather than an empty map, so callers must check for
			// null.
			return mcc.get(keys);
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MemcachedException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** put the key/value into cache */
	public void putInCache(String key, Object value) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("put object to memCache by key:" + key);
		}

		// cache for a while
		if (_refreshPeriod > 0) {
			try {
				mcc.set(key, _refreshPeriod, value);
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (MemcachedException e) {
				e.printStackTrace();
			}

		} else {
			try {
				mcc.set(key, 0, value);
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (MemcachedException e) {
				e.printStackTrace();
			}
		}
	}

	/** remove the key/value from the cache */
	public void removeFromCache(String key) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("remove object form memCache by key:" + key);
		}
		try {
			mcc.delete(key);
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MemcachedException e) {
			e.printStackTrace();
		}
	}

	/** reset the cache */
	public void reset() {
		try {
			// Clears the data on every server the client is connected to, not just keys written
			// through this object.
			mcc.flushAll();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MemcachedException e) {
			e.printStackTrace();
		}
		Logger.isDebugEnabled();
	}

	/** set the cron expression for the flush time. */
	public void setCron(String cron) {
		_cron = cron;
	}

	/** set cache expire seconds. */
	public void setRefreshPeriod(int refreshPeriod) {
		// Zero or negative input is ignored and the earlier value kept, so setRefreshPeriod(0)
		// after setRefreshPeriod(5) still leaves 5.
		if (refreshPeriod > 0)
			_refreshPeriod = refreshPeriod;
	}

	/**
	 * Cache size
	 * 
	 * @return number of objects in the cache
	 */
	public int size() {
		return 0;
	}

	public void init() {
		// Repeated calls keep the existing client, so servers or weights set after the first init
		// have no effect.
		if (mcc == null) {
			List<InetSocketAddress> addrs = new ArrayList<InetSocketAddress>();
			for (String server : servers) {
				// A port that is not a number makes Integer.parseInt throw NumberFormatException
				// out of init.
				String[] hostPort = StringDeal.split(server, ":");
				InetSocketAddress address = new InetSocketAddress(hostPort[0],
						Integer.parseInt(hostPort[1]));
				addrs.add(address);
			}
			try {
				MemcachedClientBuilder builder = null;
				if (weights.length == addrs.size()) {
					int[] intWeights = new int[weights.length];
					for (int i = 0; i < weights.length; i++) {
						// Unboxing throws NullPointerException if any weight element is null.
						intWeights[i] = weights[i];
					}
					builder = new XMemcachedClientBuilder(addrs, intWeights);
				} else {
					builder = new XMemcachedClientBuilder(addrs);
				}

				// The pool size is fixed at 4 here regardless of the connection fields set above.
				builder.setConnectionPoolSize(4);
				// Selects the memcached text protocol for all commands.
				builder.setCommandFactory(new TextCommandFactory());
				mcc = builder.build();
			} catch (IOException e) {
				// Wrapping in an unchecked exception makes init fail outright, leaving mcc null.
				throw new IllegalStateException(e);
			}
		}
	}

	/** put the key/value into cache with an expiry Date. */
	@Override
	public void putInCache(String key, Object value, Date expiry) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("put object to memCache by key:" + key);
		}
		try {
			// Milliseconds are cut to seconds and passed as memcached exptime, which memcached
			// reads as relative seconds up to 30 days and as an absolute Unix time above that: new
			// Date(30000) gives 30, meaning 30 seconds from now, while a current date gives an
			// absolute timestamp. A null expiry throws NullPointerException.
			mcc.set(key, (int) (expiry.getTime() / 1000), value);
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MemcachedException e) {
			e.printStackTrace();
		}
	}
}
