/*
 * Builds a double-array trie from words and finds the longest dictionary word at a text position.
 * build sorts and removes duplicate words, assigns codes in character order, places each node's
 * children recursively through insert and findBase, trims unused trailing cells and drops the key
 * array. Only the code table, base and check arrays are serialized.
 */
package eet.evar.tool.trie.mtext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 双数组(Double-Array)词典: 由词条构建, 按最长前缀查词.
 * <p>
 * 字符先编码为 1,2,3...(0 表示词的结尾); 结点 s 的子结点 c 位于 base[s]+c, check[base[s]+c] == s+1;
 * 词尾结点的 base 为 -(词序号)-1.
 */
public class Darts implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<Character, Integer> codeTable = new HashMap<Character, Integer>();

	private int[] base = new int[1];

	private int[] check = new int[1];

	/**
	 * Sorted words, needed only while building; cleared at the end of build.
	 */
	private transient char[][] keys;

	/**
	 * Where the search for a free base starts; it is moved to the first free cell a scan meets,
	 * since cells below it are already taken and stay taken.
	 */
	private transient int nextCheckPos;

	public Darts() {
	}

	/**
	 * 由词条构建词典, 词条先排序并去重, 空词条被忽略
	 */
	public void build(List<char[]> words) {
		TreeSet<String> sorted = new TreeSet<String>();
		for (char[] word : words) {
			if (word != null && word.length > 0) {
				sorted.add(new String(word));
			}
		}
		keys = new char[sorted.size()][];
		TreeSet<Character> chars = new TreeSet<Character>();
		int i = 0;
		for (String word : sorted) {
			keys[i++] = word.toCharArray();
			for (char c : keys[i - 1]) {
				chars.add(c);
			}
		}
		// 编码与字符同序, 同一结点的子结点编码即按升序排列
		codeTable = new HashMap<Character, Integer>();
		for (Character c : chars) {
			codeTable.put(c, codeTable.size() + 1);
		}
		base = new int[1024];
		check = new int[1024];
		// Marks the root cell as taken during building so no child is placed at 0; reset to 0
		// afterwards, which no child check value (always s+1, at least 1) can equal.
		check[0] = -1;
		nextCheckPos = 1;
		// With no words the arrays trim to length 1, and prefixSearchMax then returns null at
		// once.
		if (keys.length > 0) {
			insert(0, 0, 0, keys.length);
		}
		int size = base.length;
		while (size > 1 && check[size - 1] == 0) {
			size--;
		}
		base = Arrays.copyOf(base, size);
		check = Arrays.copyOf(check, size);
		check[0] = 0;
		keys = null;
	}

	private int code(int key, int depth) {
		// Code 0 past a word's end sorts before any character, so for "ab" and "abc" the depth-2
		// codes are 0 then the code of 'c'.
		return depth < keys[key].length ? codeTable.get(keys[key][depth]) : 0;
	}

	/**
	 * 放置结点 s 的子结点, 它们是第 depth 个字符上的 keys[left, right)
	 */
	private void insert(int s, int depth, int left, int right) {
		List<Integer> codes = new ArrayList<Integer>();
		List<Integer> starts = new ArrayList<Integer>();
		for (int i = left; i < right; i++) {
			int c = code(i, depth);
			if (codes.isEmpty() || codes.get(codes.size() - 1) != c) {
				codes.add(c);
				starts.add(i);
			}
		}
		// Sentinel so that group i covers keys from starts[i] up to starts[i+1].
		starts.add(right);

		int b = findBase(codes);
		base[s] = b;
		for (int c : codes) {
			// All children claim their cells before any recursion, so deeper placements cannot
			// take them.
			check[b + c] = s + 1;
		}
		for (int i = 0; i < codes.size(); i++) {
			int t = b + codes.get(i);
			if (codes.get(i) == 0) {
				// Word index 0 stores -1 and index 3 stores -4.
				base[t] = -starts.get(i) - 1;
			} else {
				insert(t, depth + 1, starts.get(i), starts.get(i + 1));
			}
		}
	}

	private int findBase(List<Integer> codes) {
		int first = codes.get(0);
		int last = codes.get(codes.size() - 1);
		// pos is where the first code lands; starting at first+1 or later keeps b at 1 or more, so
		// no child lands on cell 0.
		int pos = Math.max(first + 1, nextCheckPos) - 1;
		boolean isFirstFree = true;
		while (true) {
			pos++;
			ensure(pos + last - first);
			if (check[pos] != 0) {
				continue;
			}
			if (isFirstFree) {
				nextCheckPos = pos;
				isFirstFree = false;
			}
			int b = pos - first;
			boolean free = true;
			for (int c : codes) {
				if (check[b + c] != 0) {
					free = false;
					break;
				}
			}
			if (free) {
				return b;
			}
		}
	}

	private void ensure(int index) {
		if (index >= check.length) {
			// Grows to at least double; from 1024, index 1030 gives 2048.
			int size = Math.max(index + 1, check.length * 2);
			base = Arrays.copyOf(base, size);
			check = Arrays.copyOf(check, size);
		}
	}

	private int child(int s, int c) {
		int t = base[s] + c;
		return t < check.length && check[t] == s + 1 ? t : -1;
	}

	/**
	 * 从 key[pos] 起, 在 len 个字符内查找词典中最长的词
	 * 
	 * @return 找到的词(position 为词的序号), 找不到时返回 null
	 */
	public WordTerm prefixSearchMax(char[] key, int pos, int len) {
		WordTerm result = null;
		int s = 0;
		// At each depth it records an end-of-word child if one exists, so longer matches overwrite
		// shorter ones. With "ab" and "abc" and text "abcd", depth 2 records length 2 with
		// position 0, depth 3 records length 3 with position 1, and unknown 'd' ends the walk.
		for (int i = 0; s >= 0 && check.length > 1; i++) {
			int t = child(s, 0);
			if (t >= 0 && i > 0) {
				if (result == null) {
					result = new WordTerm();
					result.begin = pos;
				}
				result.position = -base[t] - 1;
				result.length = i;
			}
			if (i >= len) {
				break;
			}
			Integer c = codeTable.get(key[pos + i]);
			s = c == null ? -1 : child(s, c);
		}
		return result;
	}
}
