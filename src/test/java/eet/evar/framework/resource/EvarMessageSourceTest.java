/*
 * Exercises EvarMessageSource lookups. testGetMessage prints two keys resolved with a null locale
 * and passes unless an exception escapes. The second test asserts per-locale text from a bundle
 * found through the class loader.
 */
package eet.evar.framework.resource;

import eet.evar.res.SysConfiguration;
import eet.evar.tool.Logger;

import java.util.Locale;

import junit.framework.TestCase;

public class EvarMessageSourceTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetMessage() throws Exception {
		SysConfiguration.instance();
		Logger.instance();
		System.out.println(new EvarMessageSource().getMessage("Person.name", null, null));
		System.out.println(new EvarMessageSource().getMessage("Workflow.query.currentry.fail", null, null));
	}

	// two locales, with the bundle found as a classpath resource (as in a jar or WEB-INF/classes)
	public void testTwoLocalesFromClassPathResource() throws Exception {
		SysConfiguration.instance();
		String lsClassPath = System.getProperty("java.class.path");
		// With java.class.path blank, the directory scan matches nothing. When the configuration
		// gives no message file, the basename then comes from the class-loader probe; the JVM's
		// class loader itself is unaffected by the property. The property is restored in finally.
		System.setProperty("java.class.path", "");
		try {
			assertEquals("姓名", new EvarMessageSource().getMessage("Person.name", null, Locale.SIMPLIFIED_CHINESE));
			assertEquals("Name", new EvarMessageSource().getMessage("Person.name", null, Locale.ENGLISH));
		} finally {
			System.setProperty("java.class.path", lsClassPath);
		}
	}
}
