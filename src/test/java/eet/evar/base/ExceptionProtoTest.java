/*
 * Builds ExceptionProto instances and a subclass from a message, a cause, or both, then prints
 * stack traces and messages. Nothing is asserted, so a test fails only if construction or printing
 * throws.
 */
package eet.evar.base;

import eet.evar.framework.busi.BusiException;

import junit.framework.TestCase;

public class ExceptionProtoTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testPrintStackTrace() {
		ExceptionProto e = new ExceptionProto("test exception");
		e.printStackTrace();
		e = new TestExceptionProto("test abc");
		e.printStackTrace();
		e= new TestExceptionProto(new Exception());
	}

	public void testGetMessage() {
		ExceptionProto e = new ExceptionProto("test exception");
		System.out.println(e.getMessage());
		e = new ExceptionProto("1", new Exception("abc"));
		System.out.println(e.getMessage());
		// Wraps a subclass instance in a BusiException to print the message that the outer
		// exception reports.
		BusiException e1 = new BusiException(new TestExceptionProto("abc"));
		System.out.println(e1.getMessage());
	}

	/**
	 * Inner subclass that passes its String or Exception argument straight to the matching
	 * ExceptionProto constructor.
	 */
	private class TestExceptionProto extends ExceptionProto{

		public TestExceptionProto(String str){
			super(str);
		}
		
		public TestExceptionProto(Exception e) {
			super(e);
		}
		
	}
}
