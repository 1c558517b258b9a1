/*
 * Declares a client for Java values kept in Redis: keys with counters and expiry, unordered sets,
 * score-ordered sets, first-in first-out queues and last-in first-out stacks on lists, hashes, bit
 * arrays and HyperLogLog counts. A caller sets the servers, calls init before any other method and
 * calls destroy at the end, because RedisImpl opens its connection pool in init. Most keys are
 * Serializable and are sent as their text. keys, mapKeys, the bit methods and the HyperLogLog
 * methods take String keys.
 */
package eet.evar.core.redis;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Redis 数据结构接口：字符串、计数、集合、有序集合、队列(FIFO)、栈(LIFO)、哈希、位数组、HyperLogLog。
 * 实现：RedisImpl(直连redis)、DubboRedis(经Dubbo调用远端的Redis服务)。
 * 带 Class 参数的方法把取出的值转换为该类型。
 */
public interface Redis {

	/**
	 * RedisImpl's init reads only the first entry, which must be in the form "host:port".
	 */
	void setServers(String[] servers);

	String[] getServers();

	void init();

	void destroy();

	Set<String> keys(String pattern);

	boolean exists(Serializable key);

	/**
	 * The timeout is in milliseconds, unlike the seconds of set(key, value, seconds). Returns true
	 * only when a timeout was applied to an existing key.
	 */
	boolean expire(Serializable key, long milliseconds);

	/**
	 * Adds value to a counter and returns the new total. The stored value must be integer text,
	 * which is how set stores Integer and Long.
	 */
	long incrby(Serializable key, long value);

	void delete(Serializable key);

	void set(Serializable key, Serializable value);

	void set(Serializable key, Serializable value, long seconds);

	void setAll(Map<Serializable, Serializable> m);

	<T> T get(Serializable key);

	<T> T get(Serializable key, Class<T> clazz);

	long setsSize(Serializable key);

	boolean setsExists(Serializable key, Serializable field);

	void setsAdd(Serializable key, Serializable... fields);

	<T> Set<T> setsGet(Serializable key, long count);

	<T> Set<T> setsGet(Serializable key, long count, Class clazz);

	<T> T setsPop(Serializable key);

	<T> T setsPop(Serializable key, Class clazz);

	<T> Set<T> setsGetAll(Serializable key);

	<T> Set<T> setsGetAll(Serializable key, Class clazz);

	void setsRemove(Serializable key, Serializable field);

	long sortedSetsSize(Serializable key);

	/** 只保留分值最高的 size 个成员 */
	void sortedSetsTrim(Serializable key, long size);

	boolean sortedSetsExists(Serializable key, Serializable field);

	void sortedSetsAdd(Serializable key, double score, Serializable field);

	/** 分值最低的成员 */
	<T> T sortedSetsGetFirst(Serializable key);

	<T> T sortedSetsGetFirst(Serializable key, Class clazz);

	/** 分值最高的成员 */
	<T> T sortedSetsGetLast(Serializable key);

	<T> T sortedSetsGetLast(Serializable key, Class clazz);

	<T> Set<T> sortedSetsGet(Serializable key, long start, long end);

	<T> Set<T> sortedSetsGet(Serializable key, long start, long end, Class clazz);

	<T> Set<T> sortedSetsGetRev(Serializable key, long start, long end);

	<T> Set<T> sortedSetsGetRev(Serializable key, long start, long end, Class clazz);

	/**
	 * Returns the score cut toward zero to a long, so 2.9 gives 2. Returns 0 when the member is
	 * missing.
	 */
	long sortedSetsGetScore(Serializable key, Serializable field);

	<T> Set<T> sortedSetsGetAll(Serializable key);

	<T> Set<T> sortedSetsGetAll(Serializable key, Class clazz);

	void sortedSetsRemove(Serializable key, Serializable field);

	/**
	 * Both bounds are inclusive: a member counts when min <= score <= max.
	 */
	long sortedSetCount(Serializable key, long min, long max);

	long queueSize(Serializable key);

	void queueIn(Serializable key, Serializable... value);

	<T> T queueGet(Serializable key);

	<T> T queueOut(Serializable key);

	<T> T queueOut(Serializable key, Class clazz);

	/**
	 * The sign of count picks the direction, as in LREM: positive removes from the head, negative
	 * from the tail, and 0 removes every copy.
	 */
	void queueRemove(Serializable key, Serializable data, int count);

	long stackSize(Serializable key);

	void stackIn(Serializable key, Serializable... data);

	<T> T stackGet(Serializable key);

	<T> T stackOut(Serializable key);

	void stackRemove(Serializable key, Serializable data, long count);

	long mapSize(Serializable key);

	boolean mapExistsByHashKey(Serializable key, Serializable hashKey);

	<HK> long mapIncrement(Serializable key, HK hashKey, long num);

	void mapSet(Serializable key, Serializable hashKey, Serializable hashValue);

	<HK, HV> void mapSet(Serializable key, Map<? extends HK, ? extends HV> m);

	<T> T mapGetByHashKey(Serializable key, Serializable hashKey);

	<T> T mapGetByHashKey(Serializable key, Serializable hashKey, Class clazz);

	<K, V> Map<K, V> mapGetAll(Serializable key);

	Map mapGetAll(Serializable key, Class clazz);

	Set mapKeys(String key);

	void mapRemoveByHashKey(Serializable key, Serializable... hashKeys);

	void setbit(String key, int offset, boolean value);

	boolean getbit(String key, int offset);

	/** 各位置都置为 value(一次管道) */
	void setbit(String key, int[] offset, boolean value);

	/** 各位置都为1时为true(一次管道) */
	boolean getbit(String key, int[] offset);

	/** HyperLogLog 有变化时返回1，否则0 */
	int pfadd(String key, String... element);

	long pfcount(String key);

	/**
	 * Pushes at the head and returns the list length after the push.
	 */
	long lpush(Serializable key, Serializable... values);

	long llen(Serializable key);

	/**
	 * Keeps only the elements from start to end. Returns 1 when the server acknowledged the trim
	 * and 0 otherwise.
	 */
	int ltrim(Serializable key, long start, long end);
}
