/*
 * Client-side proxy for a remote Redis service reached through Dubbo with a ZooKeeper registry:
 * init turns the servers list into one registry address and configures a ReferenceConfig for the
 * Redis interface, and each operation is then forwarded to the proxy returned by reference.get().
 * setServers must come before init, and init before destroy or any operation, because reference
 * stays null until init runs. Results and exceptions come back from the remote side unchanged. Two
 * private static helpers turn values into bytes: the four boxed number types as decimal text, and
 * anything else by Java serialization.
 */
package eet.evar.core.redis;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.RegistryConfig;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class DubboRedis implements Redis {
	/**
	 * Never null, because setServers replaces null with an empty array, so the loop in init needs
	 * no null check.
	 */
	private String[] servers = new String[0];
	/**
	 * Null until init runs; destroy and every delegating method dereference it.
	 */
	private ReferenceConfig<Redis> reference = null;
	/**
	 * Cached proxy, filled only by the two-argument set on its first call.
	 */
	private Redis redis = null;

	public void setServers(String[] servers) {
		if (servers == null) {
			this.servers = new String[0];
		} else
			this.servers = servers;
	}

	public String[] getServers() {
		return servers;
	}

	/**
	 * Only builds configuration objects; no proxy is requested here, so the registry is first used
	 * when an operation calls reference.get().
	 */
	public void init() {
		ApplicationConfig application = new ApplicationConfig();
		application.setName("redis");

		RegistryConfig registry = new RegistryConfig();
		String zookeeperAddress = "zookeeper://";
		for (int i = 0; i < servers.length; i++) {
			zookeeperAddress += servers[i];
			// The backup query is opened after the first entry, and only when more entries follow.
			if (servers.length > 1 && i == 0) {
				zookeeperAddress += "?backup=";
			}
			// Commas follow middle entries only; the first entry is followed by ?backup= and the
			// last by nothing.
			if (i < servers.length - 1 && i > 0) {
				zookeeperAddress += ",";
			}
		}
		registry.setAddress(zookeeperAddress);

		reference = new ReferenceConfig<Redis>();
		reference.setApplication(application);
		reference.setRegistry(registry);
		// With zero retries, a failed remote call is reported once and not reissued; the timeout
		// is 10000 ms per call.
		reference.setRetries(0);
		reference.setTimeout(10000);
		reference.setInterface(Redis.class);
	}

	/**
	 * Requires init to have run, since reference is only assigned there.
	 */
	public void destroy() {
		reference.destroy();
	}

	/**
	 * Every operation from here on follows one pattern: it obtains the proxy through
	 * reference.get(), passes its arguments through, and returns the remote result as is.
	 */
	public Set<String> keys(String pattern) {
		return reference.get().keys(pattern);
	}

	public boolean exists(Serializable key) {
		return reference.get().exists(key);
	}

	public boolean expire(Serializable key, long milliseconds) {
		return reference.get().expire(key, milliseconds);
	}

	public long incrby(Serializable key, long value) {
		return reference.get().incrby(key, value);
	}

	public void delete(Serializable key) {
		reference.get().delete(key);
	}

	/**
	 * Only this overload keeps the proxy in the redis field after its first use; the
	 * three-argument set and all other methods call reference.get() each time.
	 */
	public void set(Serializable key, Serializable value) {
		if  (redis==null)
			this.redis = reference.get();
		redis.set(key, value);
	}

	public void set(Serializable key, Serializable value, long seconds) {
		reference.get().set(key, value, seconds);

	}

	public void setAll(Map<Serializable, Serializable> m) {
		reference.get().setAll(m);

	}

	/**
	 * The return type is inferred at the call site, so a value of the wrong type fails with
	 * ClassCastException where the caller assigns it. The overload taking clazz passes the
	 * expected type along with the key.
	 */
	public <T> T get(Serializable key) {
		return reference.get().get(key);
	}

	public <T> T get(Serializable key, Class<T> clazz) {
		return reference.get().get(key, clazz);
	}

	public long setsSize(Serializable key) {
		return reference.get().setsSize(key);
	}

	public boolean setsExists(Serializable key, Serializable field) {
		return reference.get().setsExists(key, field);
	}

	public void setsAdd(Serializable key, Serializable... fields) {
		reference.get().setsAdd(key, fields);

	}

	public <T> Set<T> setsGet(Serializable key, long count) {
		return reference.get().setsGet(key, count);
	}

	public <T> T setsPop(Serializable key) {
		return reference.get().setsPop(key);
	}

	public <T> Set<T> setsGetAll(Serializable key) {
		return reference.get().setsGetAll(key);
	}

	public void setsRemove(Serializable key, Serializable field) {
		reference.get().setsRemove(key, field);
	}

	public long sortedSetsSize(Serializable key) {
		return reference.get().sortedSetsSize(key);
	}
	
	public void sortedSetsTrim(Serializable key, long size) {
		reference.get().sortedSetsTrim(key, size);
	}

	public boolean sortedSetsExists(Serializable key, Serializable field) {
		return reference.get().sortedSetsExists(key, field);
	}

	public void sortedSetsAdd(Serializable key, double score, Serializable field) {
		reference.get().sortedSetsAdd(key, score, field);
	}

	public <T> T sortedSetsGetFirst(Serializable key) {
		return reference.get().sortedSetsGetFirst(key);
	}

	public <T> T sortedSetsGetLast(Serializable key) {
		return reference.get().sortedSetsGetLast(key);
	}

	public <T> Set<T> sortedSetsGet(Serializable key, long start, long end) {
		return reference.get().sortedSetsGet(key, start, end);
	}

	public long sortedSetsGetScore(Serializable key, Serializable field) {
		return reference.get().sortedSetsGetScore(key, field);
	}

	public <T> Set<T> sortedSetsGetAll(Serializable key) {
		return reference.get().sortedSetsGetAll(key);
	}

	public void sortedSetsRemove(Serializable key, Serializable field) {
		reference.get().sortedSetsRemove(key, field);
	}

	public long queueSize(Serializable key) {
		return reference.get().queueSize(key);
	}

	public void queueIn(Serializable key, Serializable... value) {
		reference.get().queueIn(key, value);
	}

	public <T> T queueGet(Serializable key) {
		return reference.get().queueGet(key);
	}

	public <T> T queueOut(Serializable key) {
		return reference.get().queueOut(key);
	}

	@Override
	public <T> T queueOut(Serializable key, Class clazz) {
		return reference.get().queueOut(key, clazz);
	}

	public void queueRemove(Serializable key, Serializable data, int count) {
		reference.get().queueRemove(key, data, count);
	}

	public long stackSize(Serializable key) {
		return reference.get().stackSize(key);
	}

	public void stackIn(Serializable key, Serializable... data) {
		reference.get().stackIn(key, data);
	}

	public <T> T stackGet(Serializable key) {
		return reference.get().stackGet(key);
	}

	public <T> T stackOut(Serializable key) {
		return reference.get().stackOut(key);
	}

	public void stackRemove(Serializable key, Serializable data, long count) {
		reference.get().stackRemove(key, data, count);
	}

	public long mapSize(Serializable key) {
		return reference.get().mapSize(key);
	}

	public boolean mapExistsByHashKey(Serializable key, Serializable hashKey) {
		return reference.get().mapExistsByHashKey(key, hashKey);
	}

	public <HK> long mapIncrement(Serializable key, HK hashKey, long num) {
		return reference.get().mapIncrement(key, hashKey, num);
	}

	public void mapSet(Serializable key, Serializable hashKey, Serializable hashValue) {
		reference.get().mapSet(key, hashKey, hashValue);
	}

	public <T> T mapGetByHashKey(Serializable key, Serializable hashKey, Class clazz) {
		return reference.get().mapGetByHashKey(key, hashKey, clazz);
	}

	public <HK, HV> void mapSet(Serializable key, Map<? extends HK, ? extends HV> m) {
		reference.get().mapSet(key, m);
	}

	public <T> T mapGetByHashKey(Serializable key, Serializable hashKey) {
		return reference.get().mapGetByHashKey(key, hashKey);
	}

	public <K, V> Map<K, V> mapGetAll(Serializable key) {
		return reference.get().mapGetAll(key);
	}

	public Map mapGetAll(Serializable key, Class clazz) {
		return reference.get().mapGetAll(key, clazz);
	}

	public Set mapKeys(String key) {
		return reference.get().mapKeys(key);
	}

	public void mapRemoveByHashKey(Serializable key, Serializable... hashKeys) {
		reference.get().mapRemoveByHashKey(key, hashKeys);
	}

	/**
	 * Usage is printed when there are no arguments, but execution continues either way.
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("use DubboRegis <jedis[dubbo]>");
		}
		String type = "jedis1";
		DubboRedis redis;
		redis = new DubboRedis();
		redis.setServers(System.getProperty("zookeeper.servers", "127.0.0.1:2181").split(","));
		redis.init();
	}

	/**
	 * Turns null, or any object whose text form is empty, into the empty string first, then picks
	 * an encoding by type.
	 */
	private static byte[] serialize_x(Object object) {
		Object valueObject = null;
		if (object == null || String.valueOf(object) == null || "".equals(String.valueOf(object))) {
			valueObject = "";
		} else {
			valueObject = object;
		}

		byte[] result = null;

		// Numbers become their decimal text in the platform default charset, not a serialized
		// object: Long 42 becomes the two bytes of "42", and Double 1.5 the three bytes of "1.5".
		if (valueObject instanceof Integer) {
			result = String.valueOf(valueObject).getBytes();
		} else if (valueObject instanceof Long) {
			result = String.valueOf(valueObject).getBytes();
		} else if (valueObject instanceof Float) {
			result = String.valueOf(valueObject).getBytes();
		} else if (valueObject instanceof Double) {
			result = String.valueOf(valueObject).getBytes();
		} else {
			// Strings and every other type take the Java-serialization path, which is given the
			// original argument and not valueObject.
			result = serialize(object);
		}
		return result;
	}

	/**
	 * Serializes the object into an in-memory stream that begins with the ObjectOutputStream
	 * header and returns the collected bytes.
	 */
	private static byte[] serialize(Object object) {
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// leading marker byte written before the object
			oos.writeByte(1);
			oos.writeObject(object);
			byte[] bytes = baos.toByteArray();
			return bytes;
		} catch (Exception e) {
			// Any failure, such as an object that is not Serializable, yields null instead of an
			// exception, so callers must expect a null result.
			return null;
		}
	}

	/**
	 * The Class overloads below forward the requested type alongside the key; like the rest, they
	 * add no logic here.
	 */
	@Override
	public <T> Set<T> setsGet(Serializable key, long count, Class clazz) {
		return reference.get().setsGet(key, count, clazz);
	}

	@Override
	public <T> T setsPop(Serializable key, Class clazz) {
		return reference.get().setsPop(key, clazz);
	}

	@Override
	public <T> Set<T> setsGetAll(Serializable key, Class clazz) {
		return reference.get().setsGetAll(key, clazz);
	}

	@Override
	public <T> T sortedSetsGetFirst(Serializable key, Class clazz) {
		return reference.get().sortedSetsGetFirst(key, clazz);
	}

	@Override
	public <T> T sortedSetsGetLast(Serializable key, Class clazz) {
		return reference.get().sortedSetsGetLast(key, clazz);
	}

	@Override
	public <T> Set<T> sortedSetsGet(Serializable key, long start, long end, Class clazz) {
		return reference.get().sortedSetsGet(key, start, end, clazz);
	}

	@Override
	public <T> Set<T> sortedSetsGetAll(Serializable key, Class clazz) {
		return reference.get().sortedSetsGetAll(key, clazz);
	}


	@Override
	public <T> Set<T> sortedSetsGetRev(Serializable key, long start,long end) {
		return reference.get().sortedSetsGetRev(key, start, end);
	}

	@Override
	public <T> Set<T> sortedSetsGetRev(Serializable key,long start, long end, Class clazz) {
		return reference.get().sortedSetsGetRev(key, start, end, clazz);
	}

	@Override
	public long sortedSetCount(Serializable key, long min, long max) {
		return reference.get().sortedSetCount(key, min, max);
	}

	@Override
	public void setbit(String key, int offset, boolean value) {
		reference.get().setbit(key,offset,value);
	}



	@Override
	public boolean getbit(String key, int offset) {
		return reference.get().getbit(key,offset);
	}

	@Override
	public void setbit(String key, int[] offset, boolean value) {
		reference.get().setbit(key, offset, value);
	}

	@Override
	public boolean getbit(String key, int[] offset) {
		return reference.get().getbit(key, offset);
	}

	@Override
	public int pfadd(String key, String... element) {
		return reference.get().pfadd(key, element);
	}

	@Override
	public long pfcount(String key) {
		return reference.get().pfcount(key);
	}

	@Override
	public long lpush(Serializable key, Serializable... values) {
		return reference.get().lpush(key, values);
	}

	@Override
	public long llen(Serializable key) {
		return reference.get().llen(key);
	}

	@Override
	public int ltrim(Serializable key, long start, long end) {
		return reference.get().ltrim(key, start, end);
	}

}
