/*
 * A Cache implementation that stores nothing: every put, remove and lifecycle call does nothing,
 * and every lookup returns null or zero, so callers always see a miss.
 */
package eet.evar.core.cache;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DumbCache implements Cache {
	public DumbCache(){}

	public void destroy() {}

	/**
	 * Returns null rather than an empty map, so callers must check for null before iterating the
	 * result.
	 */
	public Map<String, Object> getBulk(final List<String> keys) {
		return null;
	}

	public Object getFromCache(final String key) {
		return null;
	}

	public void init() {
	}

	public void putInCache(final String key, final Object value, final Date expiry) {}

	public void putInCache(final String key, final Object value) {}

	public void removeFromCache(final String key) {}

	public void reset() {}

	public void setCron(final String cron) {}

	public void setRefreshPeriod(final int refreshPeriod) {}

	public int size() {
		return 0;
	}

	@Override
	public <T> T getFromCache(String key, Class<T> clazz) {
		return null;
	}
}
