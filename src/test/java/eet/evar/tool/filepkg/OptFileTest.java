package eet.evar.tool.filepkg;

import junit.framework.TestCase;

public class OptFileTest extends TestCase {

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test methods getFileExtend, getFileRadio and getFileName of OptFile
	 */
	public void testGetExt() {
		String fileName = "/home/aaa/sss";
		assertEquals("", OptFile.getFileExtend(fileName));
		assertEquals("sss", OptFile.getFileRadio(fileName));
		assertEquals("sss", OptFile.getFileName(fileName));
		fileName = "/home/aaa/sss.gif";
		assertEquals("gif", OptFile.getFileExtend(fileName));
		assertEquals("sss", OptFile.getFileRadio(fileName));
		assertEquals("sss.gif", OptFile.getFileName(fileName));
		fileName = "c:\\ss\\ddd.gif";
		assertEquals("gif", OptFile.getFileExtend(fileName));
		assertEquals("ddd", OptFile.getFileRadio(fileName));
		assertEquals("ddd.gif", OptFile.getFileName(fileName));
		fileName = "c:\\ss\\ddd";
		assertEquals("", OptFile.getFileExtend(fileName));
		assertEquals("ddd", OptFile.getFileRadio(fileName));
		assertEquals("ddd", OptFile.getFileName(fileName));
	}

}
