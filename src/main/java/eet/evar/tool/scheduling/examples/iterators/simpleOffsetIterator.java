package eet.evar.tool.scheduling.examples.iterators;

import eet.evar.tool.scheduling.ScheduleIterator;

import java.util.Calendar;
import java.util.Date;

public class simpleOffsetIterator implements ScheduleIterator {

	/**
	 * Our time field (a Calendar field constant)
	 */
	private final int field;

	/**
	 * Our offset (given time unit, advance this much)
	 */
	private final int offset;

	/**
	 * Our calendar
	 */
	private final Calendar calendar;

	/**
	 * 初始化
	 * 
	 * @param field
	 * @param offset
	 */
	public simpleOffsetIterator(int field, int offset) {
		this.field = field;
		this.offset = offset;
		calendar = Calendar.getInstance();
	}

	/**
	 * 返回下一次执行时间
	 * 
	 */
	public Date next() {
		Date date = null;

		// Add our offset
		calendar.add(field, offset);

		// And finally retrieve our time
		date = calendar.getTime();
		calendar.setTime(date);
		return date;
	}

}
