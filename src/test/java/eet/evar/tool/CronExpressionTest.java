package eet.evar.tool;

import eet.evar.tool.scheduling.examples.iterators.CronIterator;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

public class CronExpressionTest extends TestCase {

	public void testCronIterator() throws Exception {
		Date lvNow = new Date();
		Date lvNext = new CronIterator("0 */5 * * * ?").next();
		Calendar lvCal = Calendar.getInstance();
		lvCal.setTime(lvNext);
		assertEquals(0, lvCal.get(Calendar.SECOND));
		assertEquals(0, lvCal.get(Calendar.MINUTE) % 5);
		// The limit is 5 * 60 * 1000 = 300000 ms; for example, now 10:02:30 and next 10:05:00 are
		// 150000 ms apart.
		assertTrue(lvNext.after(lvNow) && lvNext.getTime() - lvNow.getTime() <= 5 * 60 * 1000);
		try {
			new CronIterator("0 61 * * * ?");
			fail();
		} catch (ParseException e) {
		}
	}
}
