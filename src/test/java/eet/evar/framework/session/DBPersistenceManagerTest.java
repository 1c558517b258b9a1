/*
 * Round-trips a SessionMap through DBPersistenceManager: create, read, update, read again, delete,
 * and a final read that must return null. The same three Spring context files that
 * SessionFilter.init loads are loaded before the manager is built and initialised.
 */
package eet.evar.framework.session;

import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.tool.IdGenerator_20141202;

import junit.framework.TestCase;

public class DBPersistenceManagerTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void test1() {
		EvarBeanFactory.instance(new String[] { "spring-bean-container.xml",
				"spring-bean-container-cache.xml",
				"spring-bean-container-datasource.xml" });
		IPersistenceManager persistenceManager = new DBPersistenceManager();
		persistenceManager.init();

		SessionMap sessionMap = new SessionMap(IdGenerator_20141202.createId());
		sessionMap.put("name", "sampleuser");
		sessionMap.put("weight", 1000);
		// Together with "name" and "weight" the map holds 1002 entries, so storage is tested with
		// far more than a handful of attributes.
		for (int i = 0; i < 1000; i++) {
			sessionMap.put("weight" + i, 1000 + i);
		}
		persistenceManager.create(sessionMap);

		SessionMap sessionMap1 = persistenceManager.read(sessionMap.getId());
		assertEquals("sampleuser", sessionMap1.get("name"));

		sessionMap1.put("name", "otheruser");
		persistenceManager.update(sessionMap1);
		SessionMap sessionMap2 = persistenceManager.read(sessionMap.getId());
		assertEquals("otheruser", sessionMap2.get("name"));
		persistenceManager.delete(sessionMap2);

		// A null read is what getSession and isIssuedSessionId in the filter treat as "not
		// stored".
		assertNull(persistenceManager.read(sessionMap.getId()));
	}
}
