/*
 * A trie node with a word-end flag and children in a TreeMap keyed by character code, so iteration
 * visits them in ascending code order.
 */
package eet.evar.tool.trie.sp1;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 前缀树的结点: 子结点按字符编码升序排列
 */
public class TrieTreeNode implements Iterable<Map.Entry<Character, TrieTreeNode>> {

	/** 子结点, 键为字符编码 */
	private final TreeMap<Character, TrieTreeNode> children = new TreeMap<Character, TrieTreeNode>();

	private boolean word = false;

	/**
	 * Gets or creates a child, so only package code such as the tree builder can grow nodes while
	 * outside code reads them.
	 */
	TrieTreeNode child(char code) {
		TrieTreeNode node = children.get(code);
		if (node == null) {
			node = new TrieTreeNode();
			children.put(code, node);
		}
		return node;
	}

	void setWord() {
		word = true;
	}

	public boolean isWord() {
		return word;
	}

	public int size() {
		return children.size();
	}

	public Iterator<Map.Entry<Character, TrieTreeNode>> iterator() {
		return children.entrySet().iterator();
	}
}
