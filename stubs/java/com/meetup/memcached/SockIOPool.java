package com.meetup.memcached;

/**
 * Stand-in for com.meetup.memcached.SockIOPool (Meetup's build of the Whalin memcached client, not served):
 * the members eet.evar.core.cache.MemCacheWhalin calls, handing on to the default pool of
 * com.whalin.MemCached.SockIOPool (com.whalin:Memcached-Java-Client:3.0.2).
 */
public class SockIOPool {

	private static final SockIOPool _instance = new SockIOPool();

	private final com.whalin.MemCached.SockIOPool _pool = com.whalin.MemCached.SockIOPool.getInstance();

	private SockIOPool() {
	}

	public static SockIOPool getInstance() {
		return _instance;
	}

	public boolean isInitialized() {
		return _pool.isInitialized();
	}

	public void setServers(String[] servers) {
		_pool.setServers(servers);
	}

	public void setWeights(Integer[] weights) {
		_pool.setWeights(weights);
	}

	public void setInitConn(int initConn) {
		_pool.setInitConn(initConn);
	}

	public void setMinConn(int minConn) {
		_pool.setMinConn(minConn);
	}

	public void setMaxConn(int maxConn) {
		_pool.setMaxConn(maxConn);
	}

	public void setMaxIdle(long maxIdle) {
		// Values above Integer.MAX_VALUE are cut down to that maximum here, whereas the public
		// class's long setter keeps them.
		_pool.setMaxIdle((int) Math.min(maxIdle, Integer.MAX_VALUE));
	}

	public void setMaxBusyTime(long maxBusyTime) {
		_pool.setMaxBusyTime(maxBusyTime);
	}

	public void setMaintSleep(long maintSleep) {
		_pool.setMaintSleep(maintSleep);
	}

	public void setSocketTO(int socketTO) {
		_pool.setSocketTO(socketTO);
	}

	public void setSocketConnectTO(int socketConnectTO) {
		_pool.setSocketConnectTO(socketConnectTO);
	}

	public void setNagle(boolean nagle) {
		_pool.setNagle(nagle);
	}

	public void initialize() {
		_pool.initialize();
	}

	public void shutDown() {
		_pool.shutDown();
	}
}
