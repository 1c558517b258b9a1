/*
 * Checks VerifyHelper.isMatch against password, mobile and e-mail patterns; per these assertions
 * it returns 1 for a match and 0 otherwise. It also checks the carrier-number helpers and compares
 * VerifyHelper.isNumber with StringDeal.isNumber. Several tests time long loops and print
 * throughput. One test runs the matcher on two threads and waits for both.
 */
package eet.evar.base;

import eet.evar.StringDeal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import junit.framework.TestCase;

public class VerifyHelperTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public static void main(String[] argv){
		System.out.println("test");
	}
	
	public void testIsPasswd(){
		// The two lookaheads reject all-digit and all-letter input, and the class allows 8 to 12
		// letters or digits. So "111111111" fails as all digits, "aqqqqqqqqqqq" fails as all
		// letters, "11111111*" fails on the symbol, and "11111111w" passes.
		String patten = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$";
		assertEquals(0, VerifyHelper.isMatch(patten, "1"));
		assertEquals(0, VerifyHelper.isMatch(patten, "111111111"));
		assertEquals(0, VerifyHelper.isMatch(patten, "aqqqqqqqqqqq"));
		assertEquals(0, VerifyHelper.isMatch(patten, "a"));
		assertEquals(0, VerifyHelper.isMatch(patten, "&"));
		assertEquals(0, VerifyHelper.isMatch(patten, "ss1"));
		assertEquals(1, VerifyHelper.isMatch(patten, "11111111w"));
		assertEquals(1, VerifyHelper.isMatch(patten, "11111111W"));
		assertEquals(1, VerifyHelper.isMatch(patten, "aaaaaaaaaa1"));
		assertEquals(0, VerifyHelper.isMatch(patten, "11111111*"));
	}
	
	public void testIsMobileNumber(){
		// A 1, one digit from the class, then nine more digits make 11 characters. The
		// 10-character number and the number starting with 2 fail.
		assertEquals(1, VerifyHelper.isMatch("^1[3,4,5,8][0-9]{9}$", "13800001234"));
		assertEquals(0, VerifyHelper.isMatch("^1[3,4,5,8][0-9]{9}$", "1380000123"));
		assertEquals(0, VerifyHelper.isMatch("^1[3,4,5,8][0-9]{9}$", "23800001234"));
	}
	
	public void testIsEMail(){
		assertEquals(1, VerifyHelper.isMatch(
				"^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", "jdoe@sample.example"));
		// The part after @ needs at least one label ending in a dot, followed by two or more
		// letters. "sample." and "sample" both lack that final letter run.
		assertEquals(0, VerifyHelper.isMatch(
				"^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", "jdoe@sample."));
		assertEquals(0, VerifyHelper.isMatch(
				"^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", "jdoe@sample"));
		assertEquals(1, VerifyHelper.isMatch(
				"^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$", "jdoe.lee@sample.example"));
		
	}
	
	public void testIsNumber() throws Exception {
		assertEquals(1, VerifyHelper.isNumber("13100001234"));
		assertEquals(1, VerifyHelper.isNumber("12232"));
		assertEquals(0, VerifyHelper.isNumber("1223k2"));
		assertEquals(0, VerifyHelper.isNumber("-"));
		assertEquals(0, VerifyHelper.isNumber("- "));
		// A leading minus sign followed by digits counts as a number, but a sign alone or a sign
		// with a space does not.
		assertEquals(1, VerifyHelper.isNumber("-1"));
		assertEquals(true, StringDeal.isNumber("12232"));
		assertEquals(false, StringDeal.isNumber("1223k2"));
		assertEquals(false, StringDeal.isNumber("-"));
		assertEquals(false, StringDeal.isNumber("- "));
		assertEquals(true, StringDeal.isNumber("-1"));
		long time1 = System.currentTimeMillis();
		int c = 10000000;
		for (int i = 0; i < c; i++){
			StringDeal.isNumber("1223k2");
		}
		// The rate is computed as c / elapsed ms first, then multiplied by 1000 in integer
		// arithmetic. For example, 10,000,000 calls in 2,500 ms gives 4,000 × 1000 = 4,000,000/s.
		System.out.println("整数判断：byte 比较:" + (c / (System.currentTimeMillis() - time1) * 1000) + "/s");
		time1 = System.currentTimeMillis();
		for (int i = 0; i < c; i++){
			VerifyHelper.isNumber("1223k2");
		}
		System.out.println("整数判断：regex 比较:" + (c / (System.currentTimeMillis() - time1) * 1000) + "/s");
		
		List<FutureTask<Object>> lvTasks = new ArrayList<FutureTask<Object>>();
		for (int k = 0; k < 2; k++){
			// Each task sleeps 5 s, then matches 102 different patterns ("^pattern0$" to
			// "^pattern101$") 100,000 times each. It passes null as the FutureTask result because
			// only completion and failure matter.
			FutureTask<Object> lvTask = new FutureTask<Object>(new Runnable() {
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// These locals shadow the outer time1 and c, so each thread times only its own
					// loop.
					long time1 = System.currentTimeMillis();
					int c = 102;
					for (int m = 0; m < c; m++){
						for (int j = 0; j < 100000; j++){
							assertEquals(1,VerifyHelper.isMatch("^pattern" + m + "$",
									"pattern" + m));
						}
					}
					System.out.println("判断：pattern预编译:"
							+ (c * 100000 / (System.currentTimeMillis() - time1) * 1000)
							+ "/s");
				}
			}, null);
			lvTasks.add(lvTask);
			// Each task gets its own new Thread, so the two runs overlap in time.
			new Thread(lvTask).start();
		}
		
		// 等两个线程做完；线程里的断言失败由get()抛出
		for (FutureTask<Object> lvTask : lvTasks){
			lvTask.get();
		}
	}
	
	public void testIsChinaMobileTele(){
		assertEquals(1, VerifyHelper.isChinaMobileTerminalNum("13800001234"));
	}
	
	public void testIsUnicomMobileTele(){
		assertEquals(1, VerifyHelper.isChinaUnicomTerminalNum("18600001234"));
	}
	
	public void testIsChinaTelecomTerminalNum(){
		assertEquals(1, VerifyHelper.isChinaTelecomTerminalNum("13300001234"));
		// Both a mobile number and a landline number with an area code and hyphen are expected to
		// match.
		assertEquals(1, VerifyHelper.isChinaTelecomTerminalNum("0571-81234567"));
	}
	
	public void testIsUnicomMobileTele1() {
		long time1 = System.currentTimeMillis();
		int c = 10000000;
		for (int i = 0; i < c; i++){
			// Times 10,000,000 isMatch calls that take the pattern as a string. The second loop
			// times isChinaUnicomTerminalNum on the same number, so the two printed rates can be
			// compared.
			assertEquals(1, VerifyHelper.isMatch(
					"^13[0-2][0-9]{8}$|^145[0-9]{8}$|^186[0-9]{8}$|^156[0-9]{8}$",
					"15600001234"));
		}
		System.out.println("联通号码判断：pattern未预编译:"
				+ (c / (System.currentTimeMillis() - time1) * 1000) + "/s");
		time1 = System.currentTimeMillis();
		for (int i = 0; i < c; i++){
			assertEquals(1,VerifyHelper.isChinaUnicomTerminalNum("15600001234"));
		}
		System.out.println("联通号码判断：pattern预编译:"
				+ (c / (System.currentTimeMillis() - time1) * 1000) + "/s");
	}
}
