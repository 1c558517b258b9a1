package eet.evar.core.cache;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 定义 Cache 接口
 */
public interface Cache {

	/**
	 * initialize the cache
	 */
	void init();

	/**
	 * get object from cache
	 * 
	 * @param key
	 * @return
	 */
	Object getFromCache(String key);

	/**
	 * getFromCache
	 * 
	 * @param key
	 * @param clazz
	 * @return
	 */
	<T> T getFromCache(String key, Class<T> clazz);

	/**
	 * getBulk
	 * 
	 * @param keys
	 * @return
	 */
	Map<String, Object> getBulk(List<String> keys);

	/**
	 * put an object into cache
	 * 
	 * @param key
	 * @param value
	 * @param expiry
	 *            到期时间
	 */
	void putInCache(String key, Object value, Date expiry);

	/**
	 * put an object into cache
	 * 
	 * @param key
	 * @param value
	 */
	void putInCache(String key, Object value);

	/**
	 * remove an object from cache
	 * 
	 * @param key
	 */
	void removeFromCache(String key);

	/**
	 * get cache pool size
	 * 
	 * @return
	 */
	int size();

	/**
	 * clear cache
	 */
	void reset();


	/**
	 * destroy caches
	 */
	void destroy();

	/**
	 * setRefreshPeriod
	 * 
	 * @param refreshPeriod
	 */
	void setRefreshPeriod(int refreshPeriod);

	/**
	 * set the cron expression
	 * 
	 * @param cron
	 */
	void setCron(String cron);

}
