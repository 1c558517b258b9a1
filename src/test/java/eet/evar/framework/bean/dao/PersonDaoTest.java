/*
 * Builds the bean container from three Spring files and drives PersonDao against the database and
 * the cache bean. Each test uses a name made unique with System.nanoTime(), so rows left by
 * earlier runs do not match. The first test checks that create puts the very same object in the
 * cache, that a read after eviction comes from the database, and that the next read comes from the
 * cache. It also checks that update and delete keep the cache and the rows in step. The second
 * test turns on find-method caching in the interceptor and checks that cached finds follow later
 * creates, updates and deletes.
 */
package eet.evar.framework.bean.dao;

import eet.evar.core.cache.Cache;
import eet.evar.framework.bean.BeanFactory;
import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.framework.bean.domain.Person;
import eet.evar.framework.bean.genericdao.cache.impl.CacheIntroductionInterceptor;

import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * PersonDao, a GenericDao proxy of the bean files: create/read/update/delete through the cache bean, finders.
 */
public class PersonDaoTest extends TestCase {

	public void testCrudCachedAndFinders() {
		BeanFactory lFactory = EvarBeanFactory.instance(new String[] { "spring-bean-container.xml",
				"spring-bean-container-cache.xml", "spring-bean-container-datasource.xml" });
		final PersonDao personDao = (PersonDao) lFactory.makeBean("personDao");
		Cache cache = (Cache) lFactory.makeBean("cache");
		String name = "dao" + System.nanoTime();
		// The weight ranges from 1000 to 100000999, which makes it unlikely that iterateByWeight
		// hits an older row.
		final int weight = (int) (System.nanoTime() % 100000000) + 1000;

		Person person = new Person(name, weight);
		Long id = personDao.create(person);
		// The cache key is the class name followed by [id=<id>], for example
		// eet.evar.framework.bean.domain.Person[id=7].
		String key = Person.class.getName() + "[id=" + id + "]";
		assertSame(person, cache.getFromCache(key));

		// Evicting first forces the next read to the database, which returns a new object that is
		// equal to person but not the same.
		cache.removeFromCache(key);
		Person read = personDao.read(id); // from the database
		assertNotSame(person, read);
		assertEquals(person, read);
		assertSame(read, personDao.read(id)); // second read from the cache

		List<Person> found = personDao.findByName(name);
		assertEquals(1, found.size());
		assertEquals(id, found.get(0).getId());
		// an iterator reads while its session is open: in a transaction
		Object lHit = new TransactionTemplate((PlatformTransactionManager) lFactory.makeBean("transactionManager"))
				.execute(status -> {
					Iterator<Person> it = personDao.iterateByWeight(weight);
					return it.hasNext() ? it.next().getName() : null;
				});
		// The name read through the iterator proves that the row with this weight was found.
		assertEquals(name, lHit);

		read.setWeight(weight + 1);
		personDao.update(read);
		// Evicted so the read below must load the updated weight from the database rather than
		// return the object just changed in memory.
		cache.removeFromCache(key);
		assertEquals(weight + 1, personDao.read(id).getWeight());
		personDao.delete(read);
		// delete also removes the cache entry, and read then returns null because the row is gone.
		assertNull(cache.getFromCache(key));
		assertNull(personDao.read(id));
	}

	public void testCachedFindsFollowCreateUpdateDelete() {
		BeanFactory lFactory = EvarBeanFactory.instance(new String[] { "spring-bean-container.xml",
				"spring-bean-container-cache.xml", "spring-bean-container-datasource.xml" });
		PersonDao personDao = (PersonDao) lFactory.makeBean("personDao");
		CacheIntroductionInterceptor lInterceptor = (CacheIntroductionInterceptor) lFactory.makeBean("cacheIntroductionInterceptor");
		// Switched off again in finally, since the interceptor is a bean of the shared container
		// and later tests in the JVM see it.
		lInterceptor.setFindMethodCacheEnable(true);
		try {
			String name = "find" + System.nanoTime();
			assertEquals(0, personDao.findByName(name).size());
			Person person = new Person(name, 1);
			personDao.create(person);
			assertEquals(1, personDao.findByName(name).size());
			person.setName(name + "x");
			personDao.update(person);
			// After the rename, a find by the old name must not return a stale cached hit.
			assertEquals(0, personDao.findByName(name).size());
			assertEquals(1, personDao.findByName(name + "x").size());
			personDao.delete(person);
			assertEquals(0, personDao.findByName(name + "x").size());
		} finally {
			lInterceptor.setFindMethodCacheEnable(false);
		}
	}
}
