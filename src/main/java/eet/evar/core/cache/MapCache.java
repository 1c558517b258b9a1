package eet.evar.core.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache backed by a map in this JVM; an entry expires after refreshPeriod
 * seconds (0=never expire) or after the seconds of the expiry Date.
 */
public class MapCache implements Cache {

	private final Map<String, Object> map = new ConcurrentHashMap<String, Object>();

	private final Map<String, Long> expires = new ConcurrentHashMap<String, Long>();

	private int refreshPeriod = 0; // seconds, 0=never expire

	public MapCache() {
	}

	public void init() {
	}

	public Object getFromCache(String key) {
		Long lExpire = expires.get(key);
		if (lExpire != null && lExpire <= System.currentTimeMillis()) {
			removeFromCache(key);
		}
		return map.get(key);
	}

	public <T> T getFromCache(String key, Class<T> clazz) {
		return (T) getFromCache(key);
	}

	public Map<String, Object> getBulk(List<String> keys) {
		Map<String, Object> maps = new HashMap<String, Object>();
		for (String key : keys) {
			maps.put(key, getFromCache(key));
		}
		return maps;
	}

	public void putInCache(String key, Object value, Date expiry) {
		put(key, value, expiry.getTime() / 1000);
	}

	public void putInCache(String key, Object value) {
		put(key, value, refreshPeriod);
	}

	private void put(String key, Object value, long seconds) {
		map.put(key, value);
		if (seconds > 0) {
			expires.put(key, System.currentTimeMillis() + seconds * 1000);
		} else {
			expires.remove(key);
		}
	}

	public void removeFromCache(String key) {
		map.remove(key);
		expires.remove(key);
	}

	public int size() {
		return map.size();
	}

	public void reset() {
		map.clear();
		expires.clear();
	}

	public void destroy() {
		reset();
	}

	public void setRefreshPeriod(int refreshPeriod) {
		this.refreshPeriod = refreshPeriod;
	}

	public void setCron(String cron) {
	}
}
