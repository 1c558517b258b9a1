package eet.evar.tool.scheduling.examples.iterators;

import eet.evar.tool.scheduling.ScheduleIterator;

import java.util.Calendar;
import java.util.Date;

public class DailyIterator implements ScheduleIterator {

	/**
	 * Our calendar, at the last time returned
	 */
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * 每天在给定的时分秒执行
	 * 
	 * @param hourOfDay
	 * @param minute
	 * @param second
	 */
	public DailyIterator(int hourOfDay, int minute, int second) {
		Date now = new Date();
		calendar.setTime(now);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		// 今天的时间未过, 第一次 next() 即返回它
		if (!calendar.getTime().before(now)) {
			calendar.add(Calendar.DATE, -1);
		}
	}

	/**
	 * 返回下一次执行时间
	 * 
	 */
	public Date next() {
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

}
