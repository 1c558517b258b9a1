/*
 * NamedQueue over one RedisImpl instance: setServers and init configure and start it, and each
 * queue call maps to one RedisImpl queue operation.
 */
package eet.evar.core.queue;

import eet.evar.core.redis.RedisImpl;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * <b>功能：</b>Redis 列表上的命名队列(先进先出)：值的存取同 RedisImpl(数值取回为 Integer/Long/Double)；
 * poll(队列名, 类) 把值转换为该类，JSON 文本按 JSON 解析为该类。remove 清空整个队列。
 */
public class RedisQueue extends NamedQueue {
	private static final ObjectMapper mapper = new ObjectMapper();

	private RedisImpl redis = new RedisImpl();

	public void setServers(String[] servers) {
		redis.setServers(servers);
	}

	public void init() {
		redis.init();
	}

	public void destroy() {
		redis.destroy();
	}

	public boolean offer(String queueName, Object value) {
		// A value that is not Serializable fails the cast with ClassCastException; otherwise true
		// is returned whenever queueIn returns normally.
		redis.queueIn(queueName, (Serializable) value);
		return true;
	}

	public Object poll(String queueName) {
		return redis.queueOut(queueName);
	}

	public <T> T poll(String queueName, Class<T> class_) {
		Object lvValue = redis.queueOut(queueName, class_);
		// A String received when another class was asked for is read as JSON of that class; text
		// that is not valid JSON for it raises IllegalArgumentException carrying the text.
		if (lvValue instanceof String && class_ != String.class) {
			try {
				return mapper.readValue((String) lvValue, class_);
			} catch (IOException e) {
				throw new IllegalArgumentException("not JSON of " + class_.getName() + ": " + lvValue, e);
			}
		}
		return (T) lvValue;
	}

	public Object peek(String queueName) {
		return redis.queueGet(queueName);
	}

	public Object remove(String queueName) {
		redis.delete(queueName);
		// Returns null in every case, not the removed content.
		return null;
	}

	public int size(String queueName) {
		// The queue length is narrowed to int.
		return (int) redis.queueSize(queueName);
	}
}
