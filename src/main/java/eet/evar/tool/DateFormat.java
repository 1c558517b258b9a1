/*
 * Static helpers that format, parse and shift date strings with SimpleDateFormat, building a new
 * formatter on every call so no formatter state is shared. The shifting helpers go through
 * toCalendar and add: parse a fixed-length prefix, move one Calendar field, and format back in the
 * same pattern.
 */
package eet.evar.tool;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <br>
 * <b>功能：</b>日期时间的格式化、解析与推算.<br>
 */
public class DateFormat
{
	/**
	 * 按格式取当前时间
	 * @param asPattern 格式, 如 yyyyMMddHHmmss
	 */
	public static String getNowByFormatString(String asPattern)
	{
		return new SimpleDateFormat(asPattern).format(new Date());
	}

	/**
	 * 当前时间, yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDateTimeString()
	{
		return getNowByFormatString("yyyy-MM-dd HH:mm:ss");
	}

	public static String getTimestampString(Timestamp aTimestamp, String asPattern)
	{
		return new SimpleDateFormat(asPattern).format(aTimestamp);
	}

	/**
	 * 按格式解析时间(只解析与格式相符的前缀)
	 * @return 解析失败时返回null
	 */
	public static Timestamp getTimestamp(String asTime, String asPattern)
	{
		// Parsing is lenient, so out-of-range fields roll over instead of failing.
		try
		{
			return new Timestamp(new SimpleDateFormat(asPattern).parse(asTime).getTime());
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/**
	 * 推算日期
	 * @param asDate yyyyMMdd开头的时间
	 * @param aiDays 天数
	 * @return yyyyMMdd
	 */
	public static String getDate(String asDate, int aiDays)
	{
		// Calendar arithmetic carries across boundaries, so adding one day to a month's last day
		// yields the first day of the next month, and negative days go backwards.
		return add(asDate, "yyyyMMdd", Calendar.DATE, aiDays);
	}

	/**
	 * 推算月份
	 * @param asMonth yyyyMM开头的时间
	 * @param aiMonths 月数
	 * @return yyyyMM
	 */
	public static String getMonth(String asMonth, int aiMonths)
	{
		return add(asMonth, "yyyyMM", Calendar.MONTH, aiMonths);
	}

	/**
	 * 推算小时
	 * @return yyyyMMddHH
	 */
	public static String getHour(String asHour, int aiHours)
	{
		return add(asHour, "yyyyMMddHH", Calendar.HOUR_OF_DAY, aiHours);
	}

	/**
	 * 推算分钟
	 * @return yyyyMMddHHmm
	 */
	public static String getMinute(String asMinute, int aiMinutes)
	{
		return add(asMinute, "yyyyMMddHHmm", Calendar.MINUTE, aiMinutes);
	}

	/**
	 * 月的最后一天
	 * @param asMonth yyyyMM
	 * @return yyyyMMdd
	 */
	public static String getLastDayOfMonth(String asMonth)
	{
		Calendar lCalendar = toCalendar(asMonth, "yyyyMM");
		// getActualMaximum gives 28 to 31 depending on the month and leap year.
		lCalendar.set(Calendar.DATE, lCalendar.getActualMaximum(Calendar.DATE));
		return new SimpleDateFormat("yyyyMMdd").format(lCalendar.getTime());
	}

	/**
	 * 月的第一天
	 * @param asMonth yyyyMM
	 * @param asPattern 返回的格式
	 */
	public static String getFirstDayOfMonth(String asMonth, String asPattern)
	{
		// Parsing only year and month leaves the day at 1 and the time at midnight, which the
		// pattern can then show.
		return new SimpleDateFormat(asPattern).format(toCalendar(asMonth, "yyyyMM").getTime());
	}

	/**
	 * 是否是符合格式的合法时间(整个字符串)
	 */
	public static boolean isDate(String asTime, String asPattern)
	{
		if (asTime == null)
			return false;
		SimpleDateFormat lFormat = new SimpleDateFormat(asPattern);
		// Strict parsing rejects out-of-range fields such as month 13, and the index check rejects
		// trailing characters, so the whole string must match.
		lFormat.setLenient(false);
		ParsePosition lPos = new ParsePosition(0);
		return lFormat.parse(asTime, lPos) != null && lPos.getIndex() == asTime.length();
	}

	private static Calendar toCalendar(String asTime, String asPattern)
	{
		Calendar lCalendar = Calendar.getInstance();
		// Only the first pattern-length characters are parsed; for example, "yyyyMMdd" reads 8
		// characters of a longer timestamp. Shorter input throws StringIndexOutOfBoundsException,
		// and unparsable text gives a null Date, which setTime rejects with an exception.
		lCalendar.setTime(new SimpleDateFormat(asPattern).parse(asTime.substring(0, asPattern.length()), new ParsePosition(0)));
		return lCalendar;
	}

	private static String add(String asTime, String asPattern, int aiField, int aiAmount)
	{
		Calendar lCalendar = toCalendar(asTime, asPattern);
		lCalendar.add(aiField, aiAmount);
		return new SimpleDateFormat(asPattern).format(lCalendar.getTime());
	}
}
