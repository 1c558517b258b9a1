package eet.evar;

import java.io.UnsupportedEncodingException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Base 的单元测试
 */
public class BaseTest extends TestCase {

	public static void main(String[] args) {

		TestRunner.run(BaseTest.class);

	}

	/**
	 * Constructs a test case with the given name.
	 * 
	 * @param arg0
	 *            String
	 */
	public BaseTest(String arg0) {
		super(arg0);
	}

	/**
	 * Returns the test to be run. A subclass can override this to return a
	 * subset or ordering of its tests.
	 * 
	 * @return Test
	 */
	public static Test suite() {

		// When run through suite(), only these four tests run, in this order.
		TestSuite lSuite = new TestSuite();

		lSuite.addTest(new BaseTest("testGbk2utf8"));
		lSuite.addTest(new BaseTest("testWideAngle2HaleAngle"));
		lSuite.addTest(new BaseTest("testIsAllHalfAngle"));
		lSuite.addTest(new BaseTest("testEncoding"));

		return lSuite;
	}

	/**
	 * Sets up the test fixture. Called before every test case method.
	 * 
	 * @throws Exception
	 *             if there is any problem
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * Tears down the test fixture. Called after every test case method.
	 * 
	 * @throws Exception
	 *             if there is any problem
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testEncoding() {
		String str = "太阳";
		try {
			// An unknown charset name must make encoding throw; reaching fail() means it did not.
			Base.encoding(str, "GBK", "ErrorChar");
			fail();
		} catch (Exception e) {
		}
	}

	public void testGbk2utf8() throws UnsupportedEncodingException {
		String str = "燊";
		String utf8Str = Base.gbk2utf8(str);
		// Fails with NullPointerException if gbk2utf8 returns null.
		byte[] by = utf8Str.getBytes("utf-8");
		byte[] ac = { -25, -121, -118 };
		// Only the first three bytes are compared, so trailing extra bytes would not fail the
		// test.
		for (int i = 0; i < 3; i++) {
			assertEquals(ac[i], by[i]);
		}
		String gbkStr = Base.utf82gbk(utf8Str);
		by = gbkStr.getBytes("GBK");
		ac = new byte[] { -97, -10 };
		// Only the first two bytes are compared, for the same reason.
		for (int i = 0; i < 2; i++) {
			assertEquals(ac[i], by[i]);
		}
	}

	public void testWideAngle2HaleAngle() {
		String wideAngle = "１２３４５６７８９０";
		assertEquals("1234567890", Base.WideAngle2HalfAngle(wideAngle));
		wideAngle = "ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ";
		assertEquals("abcdefghijklmnopqrstuvwxyz", Base.WideAngle2HalfAngle(wideAngle));
		wideAngle = "。";
		// Characters outside the converted range must come back unchanged.
		assertEquals("。", Base.WideAngle2HalfAngle(wideAngle));
		wideAngle = "·……￥＄、";
		assertEquals("·……￥$、", Base.WideAngle2HalfAngle(wideAngle));
	}

	public void testIsAllHalfAngle() {
		String wideAngle = "１２３４５６７８９０";
		assertFalse(Base.isAllHalfAngle(wideAngle));
		wideAngle = "1234567890";
		assertTrue(Base.isAllHalfAngle(wideAngle));
		wideAngle = "1234567890ａ";
		assertFalse(Base.isAllHalfAngle(wideAngle));
		wideAngle = "、";
		// A character outside both accepted ranges makes the whole string fail.
		assertFalse(Base.isAllHalfAngle(wideAngle));
	}

}
