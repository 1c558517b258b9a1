/*
 * Adapts the Cache interface onto an in-process OSCache GeneralCacheAdministrator created with the
 * object, so init has nothing to do. Reads treat OSCache's NeedsRefreshException, thrown for an
 * absent or stale entry, as a miss and cancel the update the lookup started. Expiry comes either
 * from the refresh period or from a Date whose milliseconds are read as a duration, and both
 * become an ExpiresRefreshPolicy in seconds. After destroy the administrator field is null, so any
 * further get, put or remove throws NullPointerException.
 */
package eet.evar.core.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;
import com.opensymphony.oscache.web.filter.ExpiresRefreshPolicy;

import eet.evar.tool.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * OSCache used by multiple threads at Runtime
 * </p>
 */
public class OSCache implements Cache {

	private GeneralCacheAdministrator _cache = new GeneralCacheAdministrator();
	/**
	 * Zero or negative means entries are put without a refresh policy and never go stale by time.
	 */
	private int _refreshPeriod = 0; // seconds
	private String _cron = null; // cron expression

	public Object getFromCache(String key) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object from OSCache by key:" + key);
		}
		try {
			// OSCache signals a missing key by throwing, so null here only means a null value was
			// stored.
			Object value = _cache.getFromCache(key);
			if (value == null) {
				Logger.warnLog("OSCache miss:" + key);
			}
			return value;
		} catch (NeedsRefreshException e) {
			// timeout
			Logger.warnLog("OSCache timeout:" + key);
			// The failed lookup leaves the key locked for an update; cancelling releases it so
			// other threads reading the same key are not left waiting for a put.
			_cache.cancelUpdate(key);
		}
		return null;
	}

	@Override
	public <T> T getFromCache(String key, Class<T> clazz) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object from OSCache by key:" + key);
		}
		try {
			Object value = _cache.getFromCache(key);
			if (value == null) {
				Logger.warnLog("OSCache miss:" + key);
			}
			// Unchecked cast; a value of another type fails with ClassCastException at the caller.
			return (T) value;
		} catch (NeedsRefreshException e) {
			// timeout
			Logger.warnLog("OSCache timeout:" + key);
			_cache.cancelUpdate(key);
		}
		return null;
	}

	@Override
	public Map<String, Object> getBulk(List<String> keys) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("get object form memCache by key list");
		}
		Map<String, Object> values = new HashMap<String, Object>();
		// Each key is looked up on its own, so misses appear as null values and duplicate keys
		// collapse into one map entry.
		for (String key : keys) {
			values.put(key, this.getFromCache(key));
		}
		return values;
	}

	public void putInCache(String key, Object value) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("put object to OSCache by key:" + key);
		}
		if (_refreshPeriod > 0) {
			// The entry goes stale after _refreshPeriod seconds, and the next read then returns
			// null through the NeedsRefreshException path.
			_cache.putInCache(key, value, new ExpiresRefreshPolicy(_refreshPeriod));
		} else {
			_cache.putInCache(key, value);
		}
	}

	public void removeFromCache(String key) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("remove object from OSCache by key:" + key);
		}
		_cache.removeEntry(key);
	}

	public void init() {
	}

	/** reset the cache */
	public void reset() {
		Logger.debugLog("reset OSCache.");
		_cache.flushAll();
	}

	/** the finally call , used to release the OSCache resource */
	public void destroy() {
		Logger.debugLog("destroy OSCache.");
		// The null check makes a second call, such as the one from finalize after an explicit
		// destroy, do nothing beyond logging.
		if (_cache != null) {
			_cache.destroy();
			_cache = null;
		}
	}

	/** set cache expire seconds. */
	public void setRefreshPeriod(int refreshPeriod) {
		_refreshPeriod = refreshPeriod;
	}

	/** set the cron expression for the flush time. */
	public void setCron(String cron) {
		_cron = cron;
	}

	@Override
	protected void finalize() {
		// Releases the administrator if the object is garbage-collected without destroy having
		// been called.
		destroy();
	}

	/**
	 * Cache size
	 * 
	 * @return number of objects in the cache
	 */
	public int size() {
		return 0;
	}

	@Override
	public void putInCache(String key, Object value, Date expiry) {
		if (Logger.isDebugEnabled()) {
			Logger.debugLog("put object to OSCache by key:" + key);
		}
		// The date is read as a duration, not a point in time: new Date(15000) gives 15 seconds.
		// Null or under 1000 ms falls back to the refresh period.
		if (expiry != null && expiry.getTime() >= 1000) {
			_cache.putInCache(key, value, new ExpiresRefreshPolicy(
					(int) (expiry.getTime() / 1000)));
		} else {
			putInCache(key, value);
		}
	}

	/**
	 * Manual check: stores "a" with a 10-second period and prints it back.
	 */
	public static void main(String[] args) {
		Logger.instance();
		OSCache cache = new OSCache();
		cache.setRefreshPeriod(10);
		cache.init();
		cache.putInCache("a", "a");
		System.out.println(cache.getFromCache("a"));
	}
}
