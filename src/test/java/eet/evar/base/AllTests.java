/*
 * Gathers the VerifyHelperTest and ExceptionProtoTest cases into one named JUnit 3 suite that a
 * runner can execute together.
 */
package eet.evar.base;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for eet.evar.base");
		//$JUnit-BEGIN$
		suite.addTestSuite(VerifyHelperTest.class);
		suite.addTestSuite(ExceptionProtoTest.class);
		//$JUnit-END$
		return suite;
	}

}
