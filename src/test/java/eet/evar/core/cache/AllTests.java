/*
 * Groups three cache test classes into one JUnit 3 suite returned by suite().
 */
package eet.evar.core.cache;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for eet.evar.core.cache");
		suite.addTestSuite(OSCacheTest.class);
		suite.addTestSuite(MapCacheTest.class);
		suite.addTestSuite(MemCacheTest.class);
		return suite;
	}

}
