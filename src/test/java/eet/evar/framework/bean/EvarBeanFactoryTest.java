package eet.evar.framework.bean;

import junit.framework.TestCase;

/**
 * Loading rules of the bean container: comma-joined names, existing files from the file system
 * (a child of the classpath context), the rest from the classpath.
 */
public class EvarBeanFactoryTest extends TestCase {

	public void testCommaJoinedFileAndClasspathNames() {
		// The one entry holds two names joined by a comma: the src/main path exists and is read
		// from the file system, the other comes from the classpath.
		BeanFactory lFactory = EvarBeanFactory.instance(new String[] {
				"src/main/resources/spring-bean-container-cache.xml,spring-bean-container.xml" });
		assertEquals("eet.evar.core.cache.MapCache", lFactory.makeBean("cache").getClass().getName());
		assertNotNull(lFactory.makeBean("TestBusi"));
		// An undefined bean name gives null, not an exception.
		assertNull(new EvarBeanFactory().makeBean("noSuchBean"));
	}

	public void testInstanceAfterDestroy() {
		assertNotNull(EvarBeanFactory.instance(new String[] { "spring-bean-container.xml" }).makeBean("TestBusi"));
		// After destroy(), instance(names) builds the container again from the files.
		EvarBeanFactory.destroy();
		assertNotNull(EvarBeanFactory.instance(new String[] { "spring-bean-container.xml" }).makeBean("TestBusi"));
	}
}
