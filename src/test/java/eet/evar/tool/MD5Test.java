/*
 * Runs as a JUnit 3 test case, so each public method named test* is run. The tests exercise the
 * package's MD5 and PseuMD5 classes, the JDK MessageDigest and com.twmacinta.util.MD5, plus a
 * Hashtable timing loop. Only testGetMD5ofStr and testHashTableQuery assert anything; the other
 * methods print digests or timings for inspection.
 */
package eet.evar.tool;

import eet.evar.base.DataFormatDeal;
import eet.evar.net.messagepkg.MessageFormatDeal;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Test;

public class MD5Test extends TestCase {

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Times one million MD5 constructions over the same text with utf8 and prints the elapsed
	 * milliseconds; nothing is asserted.
	 */
	public void testPerf() throws UnsupportedEncodingException {
		long t1 = System.currentTimeMillis();
		String text = "丧胆分散大幅度诉讼 三大风沙，防盗锁防盗锁大随风倒随风倒赛风赛得分随风倒司法似懂非懂随风倒随风倒飞洒dfsf飞沙防盗沙发";
		for (int i = 0; i < 1000000; i++) {
			new MD5(text, "utf8");
		}
		System.out.println(System.currentTimeMillis() - t1);
	}

	@SuppressWarnings("unused")
	public void test1() throws Exception {
		System.out.println(System.currentTimeMillis());
		String plain = "8888";

		byte[] in = plain.getBytes("utf8");
		java.security.MessageDigest md = null;
		byte[] out = new byte[16];
		try {
			md = java.security.MessageDigest.getInstance("MD5");
		} catch (java.security.NoSuchAlgorithmException ex) {
			System.out.println(ex.toString());
		}
		md.reset();
		md.update(in);
		out = md.digest();
		com.twmacinta.util.MD5 md5 = new com.twmacinta.util.MD5();
		System.out.println("e10adc3949ba59abbe56e057f20f883e".toUpperCase());
		// Prints the number of digits in the current millisecond timestamp.
		System.out
				.println(new String(new Long(System.currentTimeMillis())
						.toString()).length());
	}

	public void test2() throws Exception {
		MD5 mNew1 = new MD5("Unicom123", "utf8");
		System.out.println(mNew1.asHex().toUpperCase());

		// The inner digest's hex text is joined with further strings and hashed again with utf-8.
		// The result is assigned to the library type com.twmacinta.util.MD5, so the package's MD5
		// class must be assignable to it.
		com.twmacinta.util.MD5 md5 = new MD5(new String(
				new MD5(
						"101011503000274-DE-2B-44-C3-A2",
						"utf-8").asHex())
				+ "201501231051" + "12"
				+ "oqsdxsdfs", "utf-8");
		System.out.println(md5.asHex());
	}

	@Test
	public void testGetMD5ofStr() throws Exception {
		// Checks that MD5 and PseuMD5 produce the same lowercase hex for the same inputs,
		// including the empty string.
		PseuMD5 m = new PseuMD5();
		MD5 mNew1 = new MD5("中国", "utf8");
		System.out.println(mNew1.Final().length);
		assertEquals("c13dceabcb143acd6c9298265d618a9f", mNew1.asHex());
		mNew1 = new MD5("", "utf8");
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", mNew1.asHex());
		mNew1 = new MD5("a", "utf8");
		assertEquals("0cc175b9c0f1b6a831c399e269772661", mNew1.asHex());
		mNew1 = new MD5("123456", "utf8");
		assertEquals("e10adc3949ba59abbe56e057f20f883e", mNew1.asHex());

		assertEquals("c13dceabcb143acd6c9298265d618a9f", m.getMD5ofStr("中国",
				"utf8"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", m.getMD5ofStr(""));
		assertEquals("0cc175b9c0f1b6a831c399e269772661", m.getMD5ofStr("a"));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", m.getMD5ofStr("123456"));
		// getMD5ofStrUppercase is compared with uppercase hex, while the getMD5ofStr results above
		// are compared with lowercase.
		assertEquals("65D7510EE04824B82C500EBC76D2F397", m.getMD5ofStrUppercase(
				"test_123456test_测试帐号"
				+ "SC990000612001163746968980718831234567890ABCDEF", "utf8"));
		// Two inputs that differ in one character must give different digests.
		assertFalse(m.getMD5ofStr("中国黄页").equals(m.getMD5ofStr("中国王页")));
		// A digest of empty input must still be 32 hex characters.
		assertEquals(32, m.getMD5ofStr("").length());
		mNew1 = new MD5("test_测试帐号", "utf8");
		assertEquals("1654FF7EEFA6318A8E57FD0486F6E66B", mNew1.asHex()
				.toUpperCase());
		mNew1 = new MD5("open!@#$", "utf8");
		assertEquals("C91770E2755E021E92B94E5712556D4A", mNew1.asHex()
				.toUpperCase());
		mNew1 = new MD5("NEVER-ETS", "utf8");
		// From here on the digests are only printed, not asserted.
		System.out.println("NEVER-ETS: " + mNew1.asHex());

		mNew1 = new MD5("20080115-ETS", "utf8");
		System.out.println("20080115-ETS: " + mNew1.asHex());

		mNew1 = new MD5("20071119-ETS", "utf8");
		System.out.println("20071119-ETS: " + mNew1.asHex());

		mNew1 = new MD5("20071118-ETS", "utf8");
		System.out.println("20071118-ETS: " + mNew1.asHex());

		mNew1 = new MD5("20090514-ETS", "utf8");
		System.out.println("20090514-ETS: " + mNew1.asHex());

		mNew1 = new MD5("20090515-ETS", "utf8");
		System.out.println("20090515-ETS: " + mNew1.asHex());

		mNew1 = new MD5("20100815-ETS", "utf8");
		System.out.println("20100815-ETS: " + mNew1.asHex());

		mNew1 = new MD5("123456", "utf8");
		System.out.println("12345678901234567890ABCDEF: " + mNew1.asHex());

		mNew1 = new MD5("NEVER-test-2", "utf8");
		System.out.println(mNew1.asHex());

		mNew1 = new MD5("admin", "utf8");
		System.out.println("admin: " + mNew1.asHex());

		mNew1 = new MD5("etsnms", "utf8");
		System.out.println("etsnms: " + mNew1.asHex().toUpperCase());
	}

	/**
	 * 测试Hashtable 性能表现。
	 */
	public void testHashTableQuery() {
		// Fills 40,000 keys, then times 11,000,000 lookups that cycle through them with i % 40000
		// and asserts each value. The elapsed time is printed in milliseconds and in whole
		// seconds, using integer division.
		Map<String, String> customers = new Hashtable<String, String>();

		for (int i = 0; i < 40000; ++i) {
			customers.put("Customer_" + i, "ldr" + i);
		}
		long start = System.currentTimeMillis();
		for (int i = 0; i < 11000000; ++i) {
			String value = customers.get("Customer_" + (i % 40000));
			assertEquals("ldr" + (i % 40000), value);
		}
		long end = System.currentTimeMillis();
		System.out.println(end - start);
		System.out.println((end - start) / 1000);
	}

	public void test111() throws Exception {
		String str = "babf23eb-b76e-4fd6-bd0d-780a1ac59a020successnullnull2008042113255711111111";
		MD5 mNew1 = new MD5(str, "utf8");
		System.out.println(mNew1.asHex());
		System.out.println(mNew1.asHex().toUpperCase());
		// substring(8, 24) takes the middle 16 of the 32 hex characters.
		System.out.println(mNew1.asHex().toUpperCase().substring(8, 24));
	}

	public void testBytes() {
		byte[] in = new byte[36];
		MessageFormatDeal.byteTobyte(in, DataFormatDeal.intTobyte_ext(305419896,
				4), 1);
		// The second copy starts at offset 5, which is the first offset of 1 plus the 4 bytes
		// requested for the integer.
		MessageFormatDeal.byteTobyte(in,
				"827ccb0eea8a706c4c34a16891f84e7b".getBytes(), 5);
		System.out.println(new String(in));
		// This digest hashes a String built from the bytes with the platform default charset,
		// while the MessageDigest below hashes the raw bytes, so the two printed values come
		// through different paths.
		com.twmacinta.util.MD5 mNew1 = new com.twmacinta.util.MD5(
				new String(in));
		System.out.println(mNew1.asHex());
		java.security.MessageDigest md = null;
		byte[] out = new byte[16];
		try {
			md = java.security.MessageDigest.getInstance("MD5");
		} catch (java.security.NoSuchAlgorithmException ex) {
			System.out.println(ex.toString());
		}
		md.reset();
		md.update(in);
		out = md.digest();
		mNew1 = new com.twmacinta.util.MD5();
		System.out.println(com.twmacinta.util.MD5.asHex(out));

	}

	public void testBytes1() {
		// source is built as in testBytes, but it is then replaced by bs2, so only bs2 is
		// digested.
		byte[] source = new byte[36];
		MessageFormatDeal.byteTobyte(source, DataFormatDeal.intTobyte(305419896,
				4), 1);
		MessageFormatDeal.byteTobyte(source,
				"827ccb0eea8a706c4c34a16891f84e7b".getBytes(), 5);

		byte[] bs2 = { (byte) 105, (byte) 112, (byte) 104, (byte) 111,
				(byte) 110, (byte) 101, (byte) 0, (byte) 0, (byte) 51,
				(byte) 48, (byte) 53, (byte) 32, (byte) 32, (byte) 32, (byte) 32,
				(byte) 0, (byte) 105, (byte) 112, (byte) 104, (byte) 111, (byte) 110,
				(byte) 101, (byte) 0, (byte) 0 };
		 source = bs2;
		// 用来将字节转换成 16 进制表示的字符
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		java.security.MessageDigest md;
		String s = null;

		try {
			// 获得MD5摘要算法的 MessageDigest 对象
			md = java.security.MessageDigest.getInstance("MD5");

			// 使用字节数组更新摘要
			md.update(source);

			// 获得摘要
			byte tmp[] = md.digest();

			// 用字节表示就是 16 个字节
			// 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16
			// 进制需要 32 个字符
			char str[] = new char[16 * 2];

			// 表示转换结果中对应的字符位置
			int k = 0;

			// 从第一个字节开始，对 MD5
			// 的每一个字节
			// 转换成 16 进制字符的转换
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// 取第 i 个字节
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				// 取字节中高 4 位的数字转换
				// >>>为逻辑右移，将符号位视为普通数字位处理

				str[k++] = hexDigits[byte0 & 0xf];
				// 取字节中低 4 位的数字转换
			}

			// 换后的结果转换为字符串
			s = new String(str);

		} catch (Exception e) {
			// A failure leaves s null, and null is then printed.
			e.printStackTrace();
		}

		System.out.println(s);
	}
}
