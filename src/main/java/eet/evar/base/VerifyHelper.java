/*
 * Regex checks that return 1 for a full match and 0 otherwise, null input included. Fixed patterns
 * for signed integers and carrier number prefixes are compiled once; regexes passed in by callers
 * are compiled on first use and kept in a concurrent map keyed by their text.
 */
package eet.evar.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * <br>
 * <b>功能：</b>正则校验，返回1表示匹配，0表示不匹配；已编译的正则被缓存.<br>
 */
public class VerifyHelper
{
	/**
	 * Grows by one entry for each distinct regex text given to isMatch(String, String), and
	 * nothing here removes entries.
	 */
	private static final Map<String, Pattern> _mPatterns = new ConcurrentHashMap<String, Pattern>();

	private static final Pattern NUMBER = Pattern.compile("^-?[0-9]+$");
	private static final Pattern CHINA_MOBILE = Pattern.compile("^13[4-9][0-9]{8}$|^147[0-9]{8}$|^15[012789][0-9]{8}$|^18[23478][0-9]{8}$");
	private static final Pattern CHINA_UNICOM = Pattern.compile("^13[0-2][0-9]{8}$|^145[0-9]{8}$|^186[0-9]{8}$|^156[0-9]{8}$");
	/**
	 * The last alternative accepts landline numbers as well: a 0, two or three area digits, an
	 * optional hyphen and seven or eight digits, e.g. 010-12345678.
	 */
	private static final Pattern CHINA_TELECOM = Pattern.compile("^133[0-9]{8}$|^153[0-9]{8}$|^18[09][0-9]{8}$|^0[0-9]{2,3}-?[0-9]{7,8}$");

	public static int isMatch(String regex, String s)
	{
		Pattern lPattern = _mPatterns.get(regex);
		// Two threads can both miss and compile the same regex; the later put only replaces an
		// equivalent Pattern.
		if (lPattern == null)
		{
			lPattern = Pattern.compile(regex);
			_mPatterns.put(regex, lPattern);
		}
		return isMatch(lPattern, s);
	}

	public static int isNumber(String s)
	{
		return isMatch(NUMBER, s);
	}

	public static int isChinaMobileTerminalNum(String s)
	{
		return isMatch(CHINA_MOBILE, s);
	}

	public static int isChinaUnicomTerminalNum(String s)
	{
		return isMatch(CHINA_UNICOM, s);
	}

	public static int isChinaTelecomTerminalNum(String s)
	{
		return isMatch(CHINA_TELECOM, s);
	}

	private static int isMatch(Pattern pattern, String s)
	{
		// matches() needs the whole string to match, so "12a" fails even for a caller regex
		// without anchors.
		return s != null && pattern.matcher(s).matches() ? 1 : 0;
	}
}
