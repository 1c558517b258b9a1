/*
 * Queues two PersonBusi.add calls with the same unique name on the TxBusiUtil bean, with weights
 * 60 and -1. It runs them with operate and expects a BusiException from the second call.
 * Afterwards only one row with weight 60 is found, so the first call's work is kept and only the
 * failing call is undone.
 */
package eet.evar.framework.busi;

import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.framework.bean.dao.PersonDao;
import eet.evar.framework.bean.domain.Person;

import java.util.List;

import junit.framework.TestCase;

/**
 * A chain of two calls, each in its own transaction on MariaDB: the failing one is rolled back.
 */
public class DynamicTxBusiUtilTest extends TestCase {

	public void testFailingCallRolledBack() throws Exception {
		EvarBeanFactory.instance(new String[] { "spring-bean-container.xml", "spring-bean-container-cache.xml",
				"spring-bean-container-datasource.xml" });
		// instance() with no arguments returns the container built just above.
		IBusiUtil busiUtil = (IBusiUtil) EvarBeanFactory.instance().makeBean("TxBusiUtil");
		String name = "tx" + System.nanoTime();
		busiUtil.addBusiService(PersonBusi.class.getName(), "add", new Object[] { name, 60 });
		busiUtil.addBusiService(PersonBusi.class.getName(), "add", new Object[] { name, -1 });
		try {
			busiUtil.operate(null, null);
			fail("the second call fails");
		} catch (BusiException e) {
			assertEquals("negative weight -1", e.getMessage());
		}
		List<Person> persons = ((PersonDao) EvarBeanFactory.instance().makeBean("personDao")).findByName(name);
		assertEquals(1, persons.size());
		assertEquals(60, persons.get(0).getWeight());
	}
}
