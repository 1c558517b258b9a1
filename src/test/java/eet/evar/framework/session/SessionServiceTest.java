/*
 * Stores a Java-serialized SessionMap as the byte payload of a Session through the sessionService
 * bean, then reads it back by id. It checks both the raw bytes and the deserialized content. The
 * map is keyed by the Session's own id, so the id assertion ties the payload to the record it was
 * read from.
 */
package eet.evar.framework.session;

import eet.evar.framework.bean.EvarBeanFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import junit.framework.TestCase;

/** 
 * Evar Session Service Test Case
 */
public class SessionServiceTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testSessionCRUD() throws IOException, ClassNotFoundException {
		EvarBeanFactory.instance(new String[] { "spring-bean-container.xml",
				"spring-bean-container-cache.xml",
				"spring-bean-container-datasource.xml" });
		SessionService sessionService=(SessionService)EvarBeanFactory.instance().makeBean("sessionService");

		Session session = new Session();
		session.setCreatedTime(new Date());

		SessionMap sessionMap = new SessionMap(session.getId());
		sessionMap.put("name", "sampleuser");
		sessionMap.put("weight", 1000);
		// The 1000 generated entries plus "name" and "weight" give 1002 entries in the payload.
		for (int i = 0; i < 1000; i++) {
			sessionMap.put("weight" + i, 1000 + i);
		}
		String bb="100011111";
		//Session Binary Serialize Object 
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ObjectOutputStream oo = new ObjectOutputStream(bo);
		oo.writeObject(sessionMap);
		session.setSessionData(bo.toByteArray());
		
		//Persistence
		sessionService.createSession(session);
		oo.close();
		bo.close();

		String id = session.getId();
		
		//reverse
		Session session1=(Session) sessionService.readSession(id);
		// Compares byte by byte over the length of the array that was written.
		for (int i = 0; i < session.getSessionData().length; i++) {
			assertTrue(session.getSessionData()[i]==session1.getSessionData()[i]);
		}
		ByteArrayInputStream bi = new ByteArrayInputStream(session1.getSessionData());
		ObjectInputStream oi = new ObjectInputStream(bi);
		SessionMap sessionMap1 = (SessionMap) oi.readObject();
		oi.close();
		bi.close();
		
		assertEquals(id,sessionMap1.getId());
		assertEquals("sampleuser",sessionMap1.get("name"));
		// The int 1000 is boxed to an Integer, so this passes only if the value came back as an
		// Integer equal to 1000.
		assertEquals(1000,sessionMap1.get("weight"));
	}
}
