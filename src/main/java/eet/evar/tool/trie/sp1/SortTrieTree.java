/*
 * Builds a node-based trie from words, coding each character in order of first appearance and
 * walking or creating child nodes by code. The node at a word's end is marked as a word. Empty
 * words mark nothing, so the root is never a word, and repeated words simply mark the same node
 * again.
 */
package eet.evar.tool.trie.sp1;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 由词条构建的前缀树; 字符按首次出现的顺序编码为 1,2,3...(0 留给根)
 */
public class SortTrieTree {

	private final Map<Character, Integer> codeTable = new HashMap<Character, Integer>();

	private final TrieTreeNode root = new TrieTreeNode();

	public SortTrieTree(Collection<char[]> words) {
		for (char[] word : words) {
			TrieTreeNode node = root;
			for (char c : word) {
				Integer code = codeTable.get(c);
				if (code == null) {
					code = codeTable.size() + 1;
					codeTable.put(c, code);
				}
				node = node.child((char) code.intValue());
			}
			if (node != root) {
				node.setWord();
			}
		}
	}

	/**
	 * @return 字符到编码(>=1)的对照表
	 */
	public Map<Character, Integer> getCodeTable() {
		return codeTable;
	}

	public TrieTreeNode getRoot() {
		return root;
	}
}
