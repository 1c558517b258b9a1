package eet.evar.core.cache;

import eet.evar.tool.logger.Logger;
import eet.evar.tool.logger.LoggerFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.DiskStoreConfiguration;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

/**
 * Cache pools
 */
public class Ehcache implements Cache {

	private final static Logger logger = LoggerFactory.getLogger(Ehcache.class);

	private String poolName = "mycache";
	
	private CacheManager cacheManager = null;

	private net.sf.ehcache.Cache enCache = null;

	private int refreshPeriod = 0;

	private long cacheSize = 0l;
	
	private boolean diskPersistent = false;

	/**
	 * destroy caches
	 * 
	 * @see eet.evar.core.cache.Cache#destroy()
	 */

	public void destroy() {
		if (enCache != null) {
			enCache = null;
		}
		if (cacheManager != null) {
			// the manager is the shared singleton: shut it down only with its last pool
			cacheManager.removeCache(poolName);
			if (cacheManager.getCacheNames().length == 0) {
				cacheManager.shutdown();
			}
			// After destroy, only init may be called; the other methods dereference a null
			// enCache.
			cacheManager = null;
		}
	}

	/**
	 * diskPersistent
	 * 
	 * @param diskPersistent
	 */
	public void setDiskPersistent(boolean diskPersistent) {
		this.diskPersistent = diskPersistent;
	}
	
	/**
	 * getBulk
	 * 
	 * @param keys
	 * @return
	 * @see eet.evar.core.cache.Cache#getBulk(java.util.List)
	 */

	public Map<String, Object> getBulk(final List<String> keys) {
		// getAll yields a null Element for a missing or expired key; it becomes a null value, so
		// every requested key appears.
		Map<Object, Element> values = enCache.getAll(keys);
		Map<String, Object> vals = new HashMap<String, Object>(values.size());
		for (Map.Entry<Object, Element> entry : values.entrySet()) {
			vals.put((String) entry.getKey(), entry.getValue() == null ? null : entry.getValue().getObjectValue());
		}
		values.clear();
		return vals;
	}

	/**
	 * get object from cache
	 * 
	 * @param key
	 * @return
	 * @see eet.evar.core.cache.Cache#getFromCache(java.lang.String)
	 */

	public Object getFromCache(final String key) {
		Element cacheEl = enCache.get(key);
		if (cacheEl != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(poolName + " hit cache ,key:" + key);
			}
			return cacheEl.getObjectValue();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(poolName + "  miss cache ,key:" + key);
		}
		return null;
	}

	public <T> T getFromCache(String key, Class<T> clazz) {
		Element cacheEl = enCache.get(key);
		if (cacheEl != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(poolName + " hit cache ,key:" + key);
			}
			return (T) cacheEl.getObjectValue();
		}
		if (logger.isDebugEnabled()) {
			logger.debug(poolName + "  miss cache ,key:" + key);
		}
		return null;
	}
	
	/**
	 * initialize the cache manager and the cache pool
	 * 
	 * @see eet.evar.core.cache.Cache#init()
	 */

	public void init() {
		// Must precede CacheManager.create, which is where the shutdown hook property is read.
		System.setProperty("net.sf.ehcache.enableShutdownHook", "true");
		System.out.println(System.getenv("java.io.tmpdir"));
		// Builds only once per instance, so poolName, cacheSize, refreshPeriod and diskPersistent
		// must be set before this call. After destroy, init builds again.
		if (cacheManager == null) {
			// cacheSize caps the in-memory entries, with LFU eviction. refreshPeriod is each
			// entry's idle time in seconds. "java.io.tmpdir" is a token Ehcache resolves to that
			// system property.
			Configuration configuration = new Configuration()
					.diskStore(new DiskStoreConfiguration().path("java.io.tmpdir"))
					.cache(new CacheConfiguration(poolName, (int) cacheSize)
					.memoryStoreEvictionPolicy(MemoryStoreEvictionPolicy.LFU)
					.timeToIdleSeconds(refreshPeriod).eternal(false)
					.diskPersistent(diskPersistent)
					.maxEntriesLocalDisk(0)
					);
			// create() returns the JVM-wide singleton; when it already exists, this configuration
			// is not applied.
			cacheManager = CacheManager.create(configuration);
			// an existing singleton manager lacks this pool: add it
			if (!cacheManager.cacheExists(poolName)) {
				cacheManager.addCache(new net.sf.ehcache.Cache(configuration.getCacheConfigurations().get(poolName)));
			}
			enCache = cacheManager.getCache(poolName);
		}
	}

	/**
	 * put an object into cache
	 * 
	 * @param key
	 * @param expiry
	 *            <p>
	 *            expires in X ms; as with memcached, over 30 days it is the
	 *            date it expires at
	 *            </p>
	 * @see eet.evar.core.cache.Cache#putInCache(java.lang.String,
	 *      java.lang.Object, java.util.Date)
	 */

	public void putInCache(final String key, final Object value, final Date expiry) {
		// The Date is read as a duration when it is at most 30 days (2,592,000 s) after the epoch,
		// else as an absolute time. Example: new Date(3600000) lives 3600 s, a date 90 s ahead
		// lives 90 s, and a past date gets the 1 s minimum.
		long seconds = expiry.getTime() / 1000;
		if (seconds > 60 * 60 * 24 * 30) {
			seconds = Math.max(1, (expiry.getTime() - System.currentTimeMillis()) / 1000);
		}
		Element el = new Element(key, value, 0, (int) seconds);
		enCache.put(el);
	}

	/**
	 * put an object into cache
	 * 
	 * @param key
	 * @see eet.evar.core.cache.Cache#putInCache(java.lang.String,
	 *      java.lang.Object)
	 */

	public void putInCache(final String key, final Object value) {
		// With no lifetime of its own, the entry follows the pool's idle time.
		Element el = new Element(key, value);
		enCache.put(el);
	}

	/**
	 * remove an object from cache
	 * 
	 * @param key
	 * @see eet.evar.core.cache.Cache#removeFromCache(java.lang.String)
	 */

	public void removeFromCache(final String key) {
		enCache.remove(key);
	}

	/**
	 * clear cache
	 * 
	 * @see eet.evar.core.cache.Cache#reset()
	 */

	public void reset() {
		enCache.removeAll();
	}

	/**
	 * set the cron expression
	 * 
	 * @param cron
	 * @see eet.evar.core.cache.Cache#setCron(java.lang.String)
	 */

	public void setCron(final String cron) {
	}

	/**
	 * setRefreshPeriod
	 * 
	 * @param refreshPeriod
	 * @see eet.evar.core.cache.Cache#setRefreshPeriod(int)
	 */

	public void setRefreshPeriod(final int refreshPeriod) {
		this.refreshPeriod = refreshPeriod;
	}

	/**
	 * get cache pool size
	 * 
	 * @return
	 * @see eet.evar.core.cache.Cache#size()
	 */

	public int size() {
		return (int) enCache.getSize();
	}

	/**
	 * setCacheSize
	 * 
	 * @param cacheSize
	 */
	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	public String getPoolName() {
		return poolName;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public long getRefreshPeriod() {
		return refreshPeriod;
	}
	
	
	public static void main(String[] args){
		Ehcache cache = new Ehcache();
		cache.setRefreshPeriod(1000);
		cache.setDiskPersistent(true);
		cache.init();
		for (int i = 5; i< 10; i++) {
			cache.putInCache("a" + i, "system.001_" + i );
		}
		System.out.println(cache.getFromCache("a1"));
		System.out.println(cache.getFromCache("a0"));
		System.out.println(cache.getFromCache("a5"));
		try {
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(cache.getFromCache("a"));
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println(cache.getFromCache("a"));
		cache.destroy();
	}
}
