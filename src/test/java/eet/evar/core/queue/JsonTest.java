/*
 * Bean with two public fields and default values, plus helpers that write any object to JSON and
 * read JSON back into this type through one shared Jackson 1.x ObjectMapper. equals and hashCode
 * use name and count, so a decoded copy equals the original.
 */
package eet.evar.core.queue;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON bean of RedisQueueTest: written with toJson, read back with fromJson or RedisQueue.poll(q, JsonTest.class).
 */
public class JsonTest {
	private static final ObjectMapper mapper = new ObjectMapper();

	public String name = "json 测试";

	public int count = 3;

	public String toJson(Object value) {
		try {
			return mapper.writeValueAsString(value);
		} catch (IOException e) {
			// The checked IOException is wrapped as unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	public JsonTest fromJson(String json) {
		try {
			return mapper.readValue(json, JsonTest.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof JsonTest && name.equals(((JsonTest) obj).name) && count == ((JsonTest) obj).count;
	}

	public int hashCode() {
		return name.hashCode() + count;
	}
}
