/*
 * Collects the package's JUnit 3 test classes into one suite named after the package, so a single
 * runner call executes all of them.
 */
package eet.evar.tool;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {
	
	public static Test suite(){
		TestSuite suite=new TestSuite("Test for eet.evar.tool");
		// Classes that build their own suite() are added through addTest; the others are added by
		// class, so JUnit picks up their test methods.
		suite.addTest(PseuRandomTest.suite());
		suite.addTestSuite(IniPropertiesTest.class);
		suite.addTest(LoggerTest.suite());
		suite.addTestSuite(ConfigurationTest.class);
		suite.addTestSuite(ConsistentHashTest.class);
		suite.addTestSuite(NetworkUtilsTest.class);
		suite.addTestSuite(MD5Test.class);
		suite.addTestSuite(IdGeneratorTest.class);
		suite.addTestSuite(FileDealTest.class);
		return suite;
	}

}
