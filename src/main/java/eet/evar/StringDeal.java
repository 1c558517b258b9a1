/*
 * Static string helpers: splitting on a literal separator, which is handed to NetworkUtils, and
 * character-level tests for integer text, Unicode punctuation and characters from the CJK blocks.
 */
package eet.evar;

import eet.evar.tool.NetworkUtils;

/**
 * <br>
 * <b>功能：</b>字符串处理.<br>
 */
public final class StringDeal
{
	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private StringDeal()
	{
	}

	/**
	 * 按字面分隔符拆分字符串，保留空字段和末尾的空字段
	 * @param s 字符串
	 * @param sep 分隔符
	 * @return 字段数组, s为null时返回null
	 */
	public static String[] split(String s, String sep)
	{
		return NetworkUtils.split(s, sep);
	}

	/**
	 * 是否整数(可带负号)，逐字符比较
	 */
	public static boolean isNumber(String s)
	{
		if (s == null)
			return false;
		// A leading minus is skipped, so "-12" checks "12"; a lone "-" or the empty string leaves
		// nothing to check and fails at the next test.
		int liStart = s.startsWith("-") ? 1 : 0;
		if (s.length() == liStart)
			return false;
		for (int i = liStart; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Only ASCII digits pass, so '+', spaces, a decimal point or full-width digits make
			// the result false.
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/**
	 * 是否标点符号
	 */
	public static boolean isPunctuation(char c)
	{
		// The seven Unicode punctuation categories count; math and currency symbols such as '+' or
		// '$' fall to default and give false.
		switch (Character.getType(c))
		{
		case Character.CONNECTOR_PUNCTUATION:
		case Character.DASH_PUNCTUATION:
		case Character.START_PUNCTUATION:
		case Character.END_PUNCTUATION:
		case Character.INITIAL_QUOTE_PUNCTUATION:
		case Character.FINAL_QUOTE_PUNCTUATION:
		case Character.OTHER_PUNCTUATION:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 是否中文字符(含中文标点)
	 */
	public static boolean isChinise(char c)
	{
		Character.UnicodeBlock lBlock = Character.UnicodeBlock.of(c);
		// General punctuation and full-width forms are counted too, so the em dash or a full-width
		// letter such as 'Ａ' also returns true.
		return lBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| lBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| lBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| lBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| lBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| lBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}
}
