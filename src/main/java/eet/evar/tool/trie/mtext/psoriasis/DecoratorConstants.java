/*
 * Shared tag delimiter characters and default highlight markup strings.
 */
package eet.evar.tool.trie.mtext.psoriasis;

public class DecoratorConstants {
	public static char RIGHT_TAG = '>';
	public static char LEFT_TAG = '<';
	/**
	 * The default highlight start tag sets red font color.
	 */
	public static String DEFAULT_HL_START_TAG = "<font color=red>";
	public static String DEFAULT_HL_END_TAG = "</font>";
}
