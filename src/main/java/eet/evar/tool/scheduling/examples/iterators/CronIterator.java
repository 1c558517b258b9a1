/*
 * Turns a cron expression, parsed once at construction, into a source of run times.
 */
package eet.evar.tool.scheduling.examples.iterators;

import eet.evar.tool.CronExpression;
import eet.evar.tool.scheduling.ScheduleIterator;

import java.text.ParseException;
import java.util.Date;

public class CronIterator implements ScheduleIterator {
	
	private CronExpression cronExpression = null;
	
	public CronIterator(String cronExpression) throws ParseException {
		this.cronExpression = new CronExpression(cronExpression);
	}

	@Override
	public Date next() {
		// The search starts from the current clock, not from the time this method last returned.
		return cronExpression.getNextValidTimeAfter(new Date());
	}
}
