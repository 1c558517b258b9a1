/*
 * Prints and checks DateFormat helpers that shift and reformat yyyyMMddHHmmss-style strings, and
 * checks isDate against real and impossible dates. Only testFun2 and testIsDate carry @Test; the
 * other methods only print or assert true.
 */
package eet.evar.tool;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DateFormatTest {

	public static void main(String[] args) {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	public void testHourOfDay() {
		GregorianCalendar lGregorianCalendar = new GregorianCalendar();
		System.out.println(lGregorianCalendar.getTimeZone());
		System.out.println(lGregorianCalendar.get(Calendar.HOUR_OF_DAY));
	}
	
	public void testGetNowTimeString() {
	}
	
	public void testGetTimestamp() {
		// Both calls describe the same moment in two layouts; the results are printed only.
		System.out.println(DateFormat.getTimestamp("2006-04-26 20:00:20.0", "yyyy-MM-dd HH:mm:ss"));
		System.out.println(DateFormat.getTimestamp("20060426200020", "yyyyMMddHHmmss"));
	}

	public void testFun1() {
		System.out.println(DateFormat.getNowByFormatString("yyyyMMddhh"));
		System.out.println(DateFormat.getNowByFormatString("yyyyMMddhhmm"));
		Assert.assertTrue(true);
	}

	@Test
	public void testFun2() {
		String lsNextTime = DateFormat.getNowByFormatString("yyyyMMddHHmmss");
		System.out.println(lsNextTime);

		String lsNowDate = DateFormat.getDate(lsNextTime, 0);
		String lsLastYearMonth = DateFormat.getMonth(lsNextTime, -12);
		System.out.println(lsLastYearMonth);

		String lsNextDate = DateFormat.getDate(lsNextTime, 1);
		// The timestamp has 14 characters, so substring(8, 12) is HHmm, substring(6, 12) is ddHHmm
		// and substring(10, 12) is mm.
		lsNextDate += lsNextTime.substring(8, 12);
		System.out.println(lsNextDate);
		System.out.println(lsNowDate);
		System.out.println("----------------------");

		DateFormat.getMonth(lsNextTime, 0);
		String lsNextMonth = DateFormat.getMonth(lsNextTime, 1);
		System.out.println(
						lsNextMonth + lsNextTime.substring(6, 12));
		System.out.println(lsNextMonth);
		System.out.println("----------------------");

		System.out.println(DateFormat.getHour(lsNextTime, 0));
		System.out.println(DateFormat.getHour(lsNextTime, 1));
		System.out.println(
				DateFormat.getHour(lsNextTime, 1) + lsNextTime.substring(10, 12));
		System.out.println("----------------------");

		System.out.println(DateFormat.getMinute(lsNextTime, 0));
		System.out.println(DateFormat.getMinute(lsNextTime, 1));
		System.out.println(DateFormat.getMinute(lsNextTime, 1));

		System.out.println("----------------------"); // 测试getMonth()
		String lsNowMonth1 = "200508";
		// Starting from 200508, two one-month steps are printed; the results are not asserted.
		lsNowMonth1 = DateFormat.getMonth(lsNowMonth1, 1);
		System.out.println(lsNowMonth1);

		lsNowMonth1 = DateFormat.getMonth(lsNowMonth1, 1);
		System.out.println(lsNowMonth1);

		lsNowMonth1 = "201409";
		System.out.println(DateFormat.getMonth(lsNowMonth1, 1));
		lsNowMonth1 = "201412";
		// Adding one month to 201412 crosses into the next year; the result is printed, not
		// checked.
		System.out.println(DateFormat.getMonth(lsNowMonth1, 1));
		
		Assert.assertTrue(true);
		
		// lsNowMonth1 is still 201412 here, and December's last day is the 31st.
		Assert.assertEquals("20141231", DateFormat.getLastDayOfMonth(lsNowMonth1));
		lsNowMonth1 = "201501";
		Assert.assertEquals("20150131", DateFormat.getLastDayOfMonth(lsNowMonth1));
		lsNowMonth1 = "201402";
		// 2014 is not a leap year, so February ends on the 28th.
		Assert.assertEquals("20140228", DateFormat.getLastDayOfMonth(lsNowMonth1));
		// The second argument is the output pattern, so the same month renders as 20140201 or
		// 2014-02-01.
		Assert.assertEquals("20140201", DateFormat.getFirstDayOfMonth(lsNowMonth1, "yyyyMMdd"));
		Assert.assertEquals("2014-02-01", DateFormat.getFirstDayOfMonth(lsNowMonth1, "yyyy-MM-dd"));
	
	}
	
	@Test
	public void testIsDate() {
		String curMin = DateFormat.getNowByFormatString("HHmm");
		System.out.println(curMin);
		System.out.println(DateFormat.getNowByFormatString("MMdd"));
		String dttm = "20140930";
		String format = "yyyymmdd";
		Assert.assertTrue(DateFormat.isDate(dttm, format));
		
		dttm = "20140931230159";
		format = "yyyyMMddHHmmss";
		System.out.println(DateFormat.isDate(dttm, format));
		// September has 30 days, so 20140931230159 must be rejected.
		Assert.assertFalse(DateFormat.isDate(dttm, format));
		
		dttm = "201412";
		format = "yyyyMM";
		Assert.assertTrue(DateFormat.isDate(dttm, format));
		
		
		dttm = "201401";
		format = "yyyyMM";
		Assert.assertTrue(DateFormat.isDate(dttm, format));
		
		dttm = "201413";
		format = "yyyyMM";
		// Month 13 must fail, while 201401 and 201412 above mark the ends of the valid range.
		Assert.assertFalse(DateFormat.isDate(dttm, format));
	}

}
