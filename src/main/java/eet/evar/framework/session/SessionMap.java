/*
 * HashMap that tracks changes to a cached session. Every put, putAll, remove and clear call
 * increments version. The put, putAll and remove calls also set the modified flag, while clear
 * sets isClear instead. SessionListener compares this version before it flushes the cached copy.
 */
package eet.evar.framework.session;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description Session Map
 */
public class SessionMap extends HashMap {
	private String sessionId = null;

	private boolean isModified = false;

	private boolean isClear = false;

	private int version = 0;

	private boolean isStored = false;

	public SessionMap(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getId() {
		return this.sessionId;
	}

	public boolean isClear() {
		return this.isClear;
	}

	public boolean isModified() {
		return this.isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}

	public int getVersion() {
		return this.version;
	}

	public void clear() {
		super.clear();
		isClear = true;
		// clear does not set the modified flag, so an emptied map reports isModified false unless
		// an earlier write already set it.
		version += 1;
	}

	public Object put(Object key, Object value) {
		// The version rises even when put stores an unchanged value; for example, two puts of the
		// same key starting from version 0 give version 2.
		version += 1;
		setModified(true);
		return super.put(key, value);
	}

	public void putAll(Map values) {
		version += 1;
		super.putAll(values);
		setModified(true);
	}

	public Object remove(Object key) {
		version += 1;
		setModified(true);
		return super.remove(key);
	}

	public boolean isStored() {
		return isStored;
	}

	public void setStored(boolean isStored) {
		this.isStored = isStored;
	}
}
