/*
 * Keeps each SessionMap as Java-serialized bytes in a Session record through the sessionService
 * bean, which init fetches from EvarBeanFactory and every other method needs. create writes a new
 * record with the map's id and the current time, read turns the bytes back into a map, update
 * rewrites the bytes or creates the record if none exists, and delete removes the record if it is
 * there.
 */
package eet.evar.framework.session;

import eet.evar.framework.bean.EvarBeanFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * @Description Persistence Manager keeping each SessionMap serialized in a Session row
 * through the "sessionService" bean
 */
public class DBPersistenceManager implements IPersistenceManager {
	private SessionService sessionService = null;

	public void init() {
		sessionService = (SessionService) EvarBeanFactory.instance().makeBean("sessionService");
	}

	public void create(SessionMap sessionMap) {
		Session session = new Session();
		session.setId(sessionMap.getId());
		session.setCreatedTime(new Date());
		// toBytes throws IllegalStateException if any object in the map cannot be serialized,
		// before anything is stored.
		session.setSessionData(toBytes(sessionMap));
		sessionService.createSession(session);
	}

	public SessionMap read(String id) {
		Session session = sessionService.readSession(id);
		if (session == null) {
			return null;
		}
		try {
			// Any failure here, such as a stored class that is missing or has changed since the
			// bytes were written, becomes an IllegalStateException naming the id.
			ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(session.getSessionData()));
			try {
				return (SessionMap) oi.readObject();
			} finally {
				oi.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("session " + id + " unreadable: " + e, e);
		}
	}

	public void update(SessionMap sessionMap) {
		Session session = sessionService.readSession(sessionMap.getId());
		if (session == null) {
			create(sessionMap);
		} else {
			// Only the data changes; the stored record keeps its id and created time.
			session.setSessionData(toBytes(sessionMap));
			sessionService.updateSession(session);
		}
	}

	public void delete(SessionMap sessionMap) {
		Session session = sessionService.readSession(sessionMap.getId());
		if (session != null) {
			sessionService.deleteSession(session);
		}
	}

	public void close() {
	}

	private byte[] toBytes(SessionMap sessionMap) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(sessionMap);
			// Closing flushes the object stream's buffer into bo, so the bytes must be taken after
			// close or the tail could be missing.
			oo.close();
			return bo.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("session " + sessionMap.getId() + " not serializable: " + e, e);
		}
	}
}
