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

	// key -> {value, expiry time in ms (0=never expire)}
	private final Map<String, Object[]> map = new ConcurrentHashMap<String, Object[]>();

	private int refreshPeriod = 0; // seconds, 0=never expire

	public MapCache() {
	}

	public void init() {
	}

	public Object getFromCache(String key) {
		Object[] lEntry = map.get(key);
		if (lEntry == null) {
			return null;
		}
		long lExpire = (Long) lEntry[1];
		if (lExpire > 0 && lExpire <= System.currentTimeMillis()) {
			map.remove(key, lEntry);
			return null;
		}
		return lEntry[0];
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
		map.put(key, new Object[] { value, seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0L });
	}

	public void removeFromCache(String key) {
		map.remove(key);
	}

	public int size() {
		return map.size();
	}

	public void reset() {
		map.clear();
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
