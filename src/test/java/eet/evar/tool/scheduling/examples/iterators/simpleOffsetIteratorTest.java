package eet.evar.tool.scheduling.examples.iterators;

import eet.evar.tool.scheduling.ScheduleIterator;

import java.util.Calendar;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class simpleOffsetIteratorTest extends TestCase {

	/**
	 * Runs the tests of this class
	 */
	public static void main(String[] argv) {
		// Runs the tests outside a build and prints the results to the console.
		TestRunner.run(simpleOffsetIteratorTest.class);
	}

	/**
	 * Constructor for the named test case
	 * 
	 * @param pName
	 *            the name of the test method
	 */
	public simpleOffsetIteratorTest(String pName) {
		super(pName);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Creates and returns a test suite
	 * 
	 * @return the corresponding test case for this class
	 */
	public static Test suite() {
		TestSuite lSuite = null;

		lSuite = new TestSuite();

		// The suite holds only testNext.
		lSuite.addTest(new simpleOffsetIteratorTest("testNext"));

		return lSuite;
	}

	/**
	 * Nothing is asserted, so the test passes unless next() throws; the three printed dates show
	 * the spacing between runs.
	 */
	public void testNext() {
		ScheduleIterator scheduleIterator = new simpleOffsetIterator(
				Calendar.MINUTE, 1);
		System.out.println(scheduleIterator.next());
		System.out.println(scheduleIterator.next());
		System.out.println(scheduleIterator.next());
	}
}
