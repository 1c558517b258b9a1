package eet.evar.tool;

import java.text.ParseException;

/**
 * <br>
 * <b>功能：</b>cron表达式(秒 分 时 日 月 周 [年])，getNextValidTimeAfter(Date)给出下一个满足的时间(Quartz的实现).<br>
 */
public class CronExpression extends org.quartz.CronExpression
{
	private static final long serialVersionUID = 1L;

	public CronExpression(String cronExpression) throws ParseException
	{
		super(cronExpression);
	}
}
