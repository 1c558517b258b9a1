package eet.evar.tool.trie.sp1;

/**
 * 字典树: 从给定的状态经一个字符走到下一个状态
 */
public interface Trie {

	/**
	 * @param state 当前状态, null 表示从根开始
	 * @param c 下一个字符
	 * @return 走后的状态
	 */
	public TrieState walk(TrieState state, char c);
}
