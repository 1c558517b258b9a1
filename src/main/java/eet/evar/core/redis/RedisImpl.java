/*
 * Implements Redis over a JedisPool: init opens the pool on the first server, and every command
 * borrows a connection through call. Keys and hash fields are sent as the UTF-8 text of
 * String.valueOf, so the Integer 42 and the String "42" name the same key. Values pass through
 * encode on the way in and decode on the way out. Queues push on the right and stacks push on the
 * left, and both pop on the left, so each reads its head with LINDEX 0.
 */
package eet.evar.core.redis;

import eet.evar.StringDeal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Pipeline;

/**
 * <b>功能：</b>Redis 接口的 jedis 实现，连接取自 JedisPool(线程安全)。<br>
 * 键和哈希字段按 UTF-8 文本存放；Integer/Long/Float/Double 存为十进制文本(INCRBY、HINCRBY、ZCOUNT 可用)，
 * 取回时为 Integer(int 范围内)、Long 或 Double；其他值先写一个字节1再做 Java 序列化。
 */
@SuppressWarnings("unchecked")
public class RedisImpl implements Redis {
	/**
	 * Never null after setServers. init uses only servers[0].
	 */
	private String[] servers = new String[0];
	/**
	 * Null until init, so any command issued before init throws a NullPointerException in call.
	 */
	private JedisPool pool = null;

	public void setServers(String[] servers) {
		this.servers = servers == null ? new String[0] : servers;
	}

	public String[] getServers() {
		return servers;
	}

	/** 连接 servers[0]("host:port") */
	public void init() {
		// An empty servers array throws ArrayIndexOutOfBoundsException on servers[0]. A
		// non-numeric port throws NumberFormatException.
		String[] lvHostPort = StringDeal.split(servers[0], ":");
		pool = new JedisPool(new JedisPoolConfig(), lvHostPort[0], Integer.parseInt(lvHostPort[1]));
	}

	public void destroy() {
		pool.destroy();
	}

	/**
	 * Borrows one connection per command. try-with-resources closes the Jedis, which returns it to
	 * the pool even when the command throws, so no caller ever holds a connection between calls.
	 */
	private <T> T call(Function<Jedis, T> command) {
		try (Jedis jedis = pool.getResource()) {
			return command.apply(jedis);
		}
	}

	public Set<String> keys(String pattern) {
		return call(j -> j.keys(pattern));
	}

	public boolean exists(Serializable key) {
		return call(j -> j.exists(text(key)));
	}

	public boolean expire(Serializable key, long milliseconds) {
		// PEXPIRE replies 1 when the timeout was set and 0 when the key does not exist.
		return call(j -> j.pexpire(text(key), milliseconds)) == 1;
	}

	public long incrby(Serializable key, long value) {
		return call(j -> j.incrBy(text(key), value));
	}

	public void delete(Serializable key) {
		call(j -> j.del(text(key)));
	}

	public void set(Serializable key, Serializable value) {
		call(j -> j.set(text(key), encode(value)));
	}

	public void set(Serializable key, Serializable value, long seconds) {
		// The seconds are narrowed to int. SETEX stores the value and its timeout in one command.
		call(j -> j.setex(text(key), (int) seconds, encode(value)));
	}

	public void setAll(Map<Serializable, Serializable> m) {
		// MSET takes keys and values interleaved, so the array has two slots per entry: k1, v1,
		// k2, v2 and so on.
		byte[][] lvKeysValues = new byte[m.size() * 2][];
		int i = 0;
		for (Map.Entry<Serializable, Serializable> lvEntry : m.entrySet()) {
			lvKeysValues[i++] = text(lvEntry.getKey());
			lvKeysValues[i++] = encode(lvEntry.getValue());
		}
		call(j -> j.mset(lvKeysValues));
	}

	public <T> T get(Serializable key) {
		return get(key, null);
	}

	public <T> T get(Serializable key, Class<T> clazz) {
		return (T) decode(call(j -> j.get(text(key))), clazz);
	}

	public long setsSize(Serializable key) {
		return call(j -> j.scard(text(key)));
	}

	public boolean setsExists(Serializable key, Serializable field) {
		return call(j -> j.sismember(text(key), encode(field)));
	}

	public void setsAdd(Serializable key, Serializable... fields) {
		call(j -> j.sadd(text(key), encode(fields)));
	}

	public <T> Set<T> setsGet(Serializable key, long count) {
		return setsGet(key, count, null);
	}

	public <T> Set<T> setsGet(Serializable key, long count, Class clazz) {
		// count is narrowed to int. A positive SRANDMEMBER count returns up to count distinct
		// members and leaves them in the set.
		return decodeAll(call(j -> j.srandmember(text(key), (int) count)), clazz);
	}

	public <T> T setsPop(Serializable key) {
		return setsPop(key, null);
	}

	public <T> T setsPop(Serializable key, Class clazz) {
		return (T) decode(call(j -> j.spop(text(key))), clazz);
	}

	public <T> Set<T> setsGetAll(Serializable key) {
		return setsGetAll(key, null);
	}

	public <T> Set<T> setsGetAll(Serializable key, Class clazz) {
		return decodeAll(call(j -> j.smembers(text(key))), clazz);
	}

	public void setsRemove(Serializable key, Serializable field) {
		call(j -> j.srem(text(key), encode(field)));
	}

	public long sortedSetsSize(Serializable key) {
		return call(j -> j.zcard(text(key)));
	}

	public void sortedSetsTrim(Serializable key, long size) {
		// Ranks count up from the lowest score, so removing ranks 0 through -(size+1) keeps the
		// size highest. Example: with 5 members and size 3, the end is -4, which is rank 1. Ranks
		// 0 and 1 are removed and ranks 2 to 4 stay. A size of 0 gives an end of -1, which empties
		// the set.
		call(j -> j.zremrangeByRank(text(key), 0, -(size + 1)));
	}

	public boolean sortedSetsExists(Serializable key, Serializable field) {
		// ZSCORE is null only when the member is absent, so this tests presence without looking at
		// the score.
		return call(j -> j.zscore(text(key), encode(field))) != null;
	}

	public void sortedSetsAdd(Serializable key, double score, Serializable field) {
		call(j -> j.zadd(text(key), score, encode(field)));
	}

	public <T> T sortedSetsGetFirst(Serializable key) {
		return sortedSetsGetFirst(key, null);
	}

	public <T> T sortedSetsGetFirst(Serializable key, Class clazz) {
		// The range 0..0 holds only the lowest-scored member. first returns null when the set is
		// empty or missing.
		return (T) first(sortedSetsGet(key, 0, 0, clazz));
	}

	public <T> T sortedSetsGetLast(Serializable key) {
		return sortedSetsGetLast(key, null);
	}

	public <T> T sortedSetsGetLast(Serializable key, Class clazz) {
		return (T) first(sortedSetsGetRev(key, 0, 0, clazz));
	}

	public <T> Set<T> sortedSetsGet(Serializable key, long start, long end) {
		return sortedSetsGet(key, start, end, null);
	}

	public <T> Set<T> sortedSetsGet(Serializable key, long start, long end, Class clazz) {
		return decodeAll(call(j -> j.zrange(text(key), start, end)), clazz);
	}

	public <T> Set<T> sortedSetsGetRev(Serializable key, long start, long end) {
		return sortedSetsGetRev(key, start, end, null);
	}

	public <T> Set<T> sortedSetsGetRev(Serializable key, long start, long end, Class clazz) {
		return decodeAll(call(j -> j.zrevrange(text(key), start, end)), clazz);
	}

	public long sortedSetsGetScore(Serializable key, Serializable field) {
		Double lvScore = call(j -> j.zscore(text(key), encode(field)));
		// A missing member reads as 0, and a fractional score is cut toward zero: 2.9 becomes 2
		// and -2.9 becomes -2.
		return lvScore == null ? 0 : lvScore.longValue();
	}

	public <T> Set<T> sortedSetsGetAll(Serializable key) {
		// End -1 is the last rank, so 0..-1 covers every member in ascending score order.
		return sortedSetsGet(key, 0, -1, null);
	}

	public <T> Set<T> sortedSetsGetAll(Serializable key, Class clazz) {
		return sortedSetsGet(key, 0, -1, clazz);
	}

	public void sortedSetsRemove(Serializable key, Serializable field) {
		call(j -> j.zrem(text(key), encode(field)));
	}

	public long sortedSetCount(Serializable key, long min, long max) {
		return call(j -> j.zcount(text(key), min, max));
	}

	public long queueSize(Serializable key) {
		return llen(key);
	}

	public void queueIn(Serializable key, Serializable... value) {
		// RPUSH appends at the tail while queueOut pops the head, which gives first-in first-out
		// order. Several values are appended in argument order.
		call(j -> j.rpush(text(key), encode(value)));
	}

	public <T> T queueGet(Serializable key) {
		// Reads the head without removing it, and applies no type conversion. stackGet reuses this
		// method because a stack also keeps its top at the head.
		return (T) decode(call(j -> j.lindex(text(key), 0)), null);
	}

	public <T> T queueOut(Serializable key) {
		return queueOut(key, null);
	}

	public <T> T queueOut(Serializable key, Class clazz) {
		return (T) decode(call(j -> j.lpop(text(key))), clazz);
	}

	public void queueRemove(Serializable key, Serializable data, int count) {
		stackRemove(key, data, count);
	}

	public long stackSize(Serializable key) {
		return llen(key);
	}

	public void stackIn(Serializable key, Serializable... data) {
		// LPUSH puts each value at the head in turn, so after stackIn(k, a, b), b is on top and
		// stackOut returns b first.
		lpush(key, data);
	}

	public <T> T stackGet(Serializable key) {
		return queueGet(key);
	}

	public <T> T stackOut(Serializable key) {
		return queueOut(key, null);
	}

	public void stackRemove(Serializable key, Serializable data, long count) {
		call(j -> j.lrem(text(key), count, encode(data)));
	}

	public long mapSize(Serializable key) {
		return call(j -> j.hlen(text(key)));
	}

	public boolean mapExistsByHashKey(Serializable key, Serializable hashKey) {
		return call(j -> j.hexists(text(key), text(hashKey)));
	}

	public <HK> long mapIncrement(Serializable key, HK hashKey, long num) {
		// HINCRBY fails unless the field holds decimal integer text, which encode writes for
		// Integer and Long.
		return call(j -> j.hincrBy(text(key), text(hashKey), num));
	}

	public void mapSet(Serializable key, Serializable hashKey, Serializable hashValue) {
		call(j -> j.hset(text(key), text(hashKey), encode(hashValue)));
	}

	public <HK, HV> void mapSet(Serializable key, Map<? extends HK, ? extends HV> m) {
		Map<byte[], byte[]> lvHash = new HashMap<byte[], byte[]>();
		for (Map.Entry<? extends HK, ? extends HV> lvEntry : m.entrySet()) {
			lvHash.put(text(lvEntry.getKey()), encode(lvEntry.getValue()));
		}
		call(j -> j.hmset(text(key), lvHash));
	}

	public <T> T mapGetByHashKey(Serializable key, Serializable hashKey) {
		return mapGetByHashKey(key, hashKey, null);
	}

	public <T> T mapGetByHashKey(Serializable key, Serializable hashKey, Class clazz) {
		return (T) decode(call(j -> j.hget(text(key), text(hashKey))), clazz);
	}

	public <K, V> Map<K, V> mapGetAll(Serializable key) {
		return mapGetAll(key, null);
	}

	/** 哈希字段名为 String */
	public Map mapGetAll(Serializable key, Class clazz) {
		Map<String, Object> lvMap = new HashMap<String, Object>();
		// Field names become UTF-8 Strings, matching the text form that mapSet writes. Every value
		// passes through decode with the same clazz.
		for (Map.Entry<byte[], byte[]> lvEntry : call(j -> j.hgetAll(text(key))).entrySet()) {
			lvMap.put(new String(lvEntry.getKey(), StandardCharsets.UTF_8), decode(lvEntry.getValue(), clazz));
		}
		return lvMap;
	}

	public Set mapKeys(String key) {
		// The key is sent exactly as given, without the text conversion that the other hash
		// methods apply.
		return call(j -> j.hkeys(key));
	}

	public void mapRemoveByHashKey(Serializable key, Serializable... hashKeys) {
		byte[][] lvFields = new byte[hashKeys.length][];
		for (int i = 0; i < hashKeys.length; i++) {
			lvFields[i] = text(hashKeys[i]);
		}
		call(j -> j.hdel(text(key), lvFields));
	}

	public void setbit(String key, int offset, boolean value) {
		call(j -> j.setbit(key, offset, value));
	}

	public boolean getbit(String key, int offset) {
		return call(j -> j.getbit(key, offset));
	}

	public void setbit(String key, int[] offset, boolean value) {
		call(j -> {
			// The pipeline sends every SETBIT before reading any reply. sync waits for all
			// replies, so the method returns only after each bit is written.
			Pipeline lvPipe = j.pipelined();
			for (int liOffset : offset) {
				lvPipe.setbit(key, liOffset, value);
			}
			lvPipe.sync();
			return null;
		});
	}

	public boolean getbit(String key, int[] offset) {
		return call(j -> {
			Pipeline lvPipe = j.pipelined();
			for (int liOffset : offset) {
				lvPipe.getbit(key, liOffset);
			}
			// True only when no reply is false, so bits 1, 0, 1 give false and an empty offset
			// array gives true.
			return !lvPipe.syncAndReturnAll().contains(Boolean.FALSE);
		});
	}

	public int pfadd(String key, String... element) {
		return call(j -> j.pfadd(key, element)).intValue();
	}

	public long pfcount(String key) {
		return call(j -> j.pfcount(key));
	}

	public long lpush(Serializable key, Serializable... values) {
		return call(j -> j.lpush(text(key), encode(values)));
	}

	public long llen(Serializable key) {
		return call(j -> j.llen(text(key)));
	}

	public int ltrim(Serializable key, long start, long end) {
		// LTRIM replies OK on success. That reply maps to 1 and any other reply maps to 0.
		return "OK".equals(call(j -> j.ltrim(text(key), start, end))) ? 1 : 0;
	}

	private static byte[] text(Object key) {
		// String.valueOf turns a null key into the text "null" and gives the Integer 7 and the
		// String "7" the same bytes.
		return String.valueOf(key).getBytes(StandardCharsets.UTF_8);
	}

	private static byte[][] encode(Serializable[] values) {
		byte[][] lvBytes = new byte[values.length][];
		for (int i = 0; i < values.length; i++) {
			lvBytes[i] = encode(values[i]);
		}
		return lvBytes;
	}

	/** 数值为十进制文本，其他先写一个字节1再做 Java 序列化 */
	private static byte[] encode(Object value) {
		// Only these four boxed types are stored as text; other Number types are serialized like
		// any object. A Float 1.5f is stored as "1.5", so decode returns it as a Double.
		if (value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) {
			return text(value);
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The extra byte is written inside the object stream, after its header. decode reads
			// and drops it before calling readObject.
			oos.writeByte(1);
			oos.writeObject(value);
			oos.close();
			return baos.toByteArray();
		} catch (Exception e) {
			// A value that cannot be serialized fails here, before the command is sent.
			throw new IllegalArgumentException("cannot serialize " + value, e);
		}
	}

	private static Object decode(byte[] bytes, Class clazz) {
		if (bytes == null) {
			return null;
		}
		Object lvValue;
		// Bytes that begin with the stream header written by ObjectOutputStream are read as an
		// encoded object. Anything else, such as numbers written by encode or text written by
		// other clients, is read as UTF-8 text.
		if (bytes.length > 1 && bytes[0] == (byte) 0xAC && bytes[1] == (byte) 0xED) {
			try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
				ois.readByte();
				lvValue = ois.readObject();
			} catch (Exception e) {
				throw new IllegalStateException("cannot deserialize value", e);
			}
		} else {
			String lsText = new String(bytes, StandardCharsets.UTF_8);
			// Integer text of at most 19 digits that fits a signed long becomes an Integer if it
			// survives a cast to int, and a Long otherwise. "42" gives Integer 42 and "3000000000"
			// gives a Long. "9999999999999999999" fails the bit-length test and falls through to
			// the Double branch.
			if (lsText.matches("-?\\d{1,19}") && new BigInteger(lsText).bitLength() < 64) {
				long llValue = Long.parseLong(lsText);
				lvValue = llValue == (int) llValue ? Integer.valueOf((int) llValue) : (Object) Long.valueOf(llValue);
			} else if (lsText.matches("-?\\d+(\\.\\d+)?(E-?\\d+)?")) {
				lvValue = Double.valueOf(lsText);
			} else {
				lvValue = lsText;
			}
		}
		// The value is returned unchanged when there is no clazz, when it already has the
		// requested type, or when it is neither a Number nor a String.
		if (clazz == null || clazz.isInstance(lvValue) || !(lvValue instanceof Number || lvValue instanceof String)) {
			return lvValue;
		}
		// Conversion goes through the text form. An Integer 5 requested as Long gives 5L, while a
		// Double 2.5 requested as Integer throws NumberFormatException. Any class not listed below
		// gets the value back unconverted.
		String lsValue = String.valueOf(lvValue);
		if (clazz == String.class) {
			return lsValue;
		} else if (clazz == Long.class) {
			return Long.valueOf(lsValue);
		} else if (clazz == Integer.class) {
			return Integer.valueOf(lsValue);
		} else if (clazz == Double.class) {
			return Double.valueOf(lsValue);
		} else if (clazz == Float.class) {
			return Float.valueOf(lsValue);
		}
		return lvValue;
	}

	private static <T> Set<T> decodeAll(Collection<byte[]> values, Class clazz) {
		// The LinkedHashSet keeps the order the server returned, which keeps sorted-set ranges in
		// score order. Values that decode as equal collapse into one entry.
		Set<T> lvSet = new LinkedHashSet<T>();
		for (byte[] lvValue : values) {
			lvSet.add((T) decode(lvValue, clazz));
		}
		return lvSet;
	}

	private static Object first(Set<?> set) {
		Iterator<?> lvIt = set.iterator();
		return lvIt.hasNext() ? lvIt.next() : null;
	}
}
