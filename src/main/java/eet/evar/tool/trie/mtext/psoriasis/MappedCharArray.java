/*
 * Public-field holder with no constructor or checks; callers fill both arrays.
 */
package eet.evar.tool.trie.mtext.psoriasis;

/**
 * 字符数组及其各字符在原文中的位置
 */
public class MappedCharArray {

	public char[] target;

	public int[] map;
}
