package com.meetup.memcached;

import java.util.Date;
import java.util.Map;

/**
 * Stand-in for com.meetup.memcached.MemcachedClient (Meetup's build of the Whalin memcached client, not served):
 * the members eet.evar.core.cache.MemCacheWhalin calls, handing on to com.whalin.MemCached.MemCachedClient
 * (com.whalin:Memcached-Java-Client:3.0.2) on the default pool that SockIOPool.getInstance() sets up.
 */
public class MemcachedClient {

	private final com.whalin.MemCached.MemCachedClient _client = new com.whalin.MemCached.MemCachedClient();

	public MemcachedClient() {
	}

	public Object get(String key) {
		return _client.get(key);
	}

	public Map<String, Object> getMulti(String[] keys) {
		return _client.getMulti(keys);
	}

	public boolean set(String key, Object value) {
		return _client.set(key, value);
	}

	public boolean set(String key, Object value, Date expiry) {
		return _client.set(key, value, expiry);
	}

	public boolean delete(String key) {
		return _client.delete(key);
	}

	public boolean flushAll() {
		return _client.flushAll();
	}

	public Map<String, Map<String, String>> stats() {
		return _client.stats();
	}
}
