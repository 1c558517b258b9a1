/*
 * Builds a double-array trie from a word list and walks it one character at a time. Words go
 * through a SortTrieTree, which also supplies the character-to-code table. transTrieTree then
 * places nodes breadth-first into the check array, setCheck turns the root's children from the
 * temporary -1 marker into 0, and setBase marks word nodes with negative base values. A child of
 * the node at index s for code c sits at t = |base[s]| + c with check[t] == s, and walk moves a
 * DATrieState along these slots.
 */
package eet.evar.tool.trie.sp1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * Double-ArrayTrie树
 */
public class DATrie implements Trie{

	/**
	 * Position reached by walk; index 0 means no match, and the state is derived from the base at
	 * the current index.
	 */
	private class DATrieState extends TrieState {

		private final Logger logger = Logger.getLogger(DATrieState.class);

		private DATrieState(int curIdx) {
			setCurIdx(curIdx);
		}

		private int curIdx;

		/**
		 * Last index the state was computed for; MIN_VALUE forces the first setCurIdx to compute
		 * it, and later calls with the same index leave the state unchanged.
		 */
		private int oldIdx = Integer.MIN_VALUE;

		/**
		 * Negative indices are clamped to 0, which gives notfind; otherwise a negative base marks
		 * a word end (index 12 with base -12 gives word) and a positive base gives find.
		 */
		public void setCurIdx(int curIdx) {
			this.curIdx = (curIdx < 0 ? 0 : curIdx);
			if (this.curIdx != oldIdx) {
				oldIdx = this.curIdx;
				if (this.curIdx <= 0) {
					setState(State.notfind);
				}
				else {
					Integer baseT = base.get(this.curIdx);
					if (baseT < 0) {
						setState(State.word);
					}
					else {
						setState(State.find);
					}
				}
			}
		}

		@Override
		public State getState() {
			return super.getState();
		}

		/**
		 * Copies index, current value, the cached oldIdx and the state itself, so the clone
		 * matches even where the state was set apart from the index.
		 */
		public Object clone() {
			DATrieState trieState = new DATrieState(curIdx);
			trieState.setCurr(getCurr());
			trieState.oldIdx = oldIdx;
			if (getState() == State.notfind) {
				trieState.setState(State.notfind);
			}
			else if (getState() == State.find) {
				trieState.setState(State.find);
			}
			else {
				trieState.setState(State.word);
			}
			return trieState;
		}
	}

	private static final Logger logger = Logger.getLogger(DATrie.class);

	private final Map<Character, Integer> codeTable;

	/**
	 * 创建DATrie字典树
	 * 
	 * @param reader
	 * @return 由读取的词条构建的字典树
	 * @throws IOException
	 */
	public static Trie createDATrie(Reader reader) throws IOException {
		// Lines starting with "#" and empty lines are skipped, each remaining line becomes one
		// word, and both branches close the reader; the debug branch also counts words and logs
		// every 10000.
		BufferedReader breader = new BufferedReader(reader);
		String word = null;
		List<char[]> words = new ArrayList<char[]>();
		if (logger.isDebugEnabled()) {
			int num = 0;
			logger.debug("读取词条");
			word = null;
			while ((word = breader.readLine()) != null) {
				if (word.startsWith("#") || word.length() <= 0) {
					logger.debug("num=" + num + " " + word);
					continue;
				}
				words.add(word.toCharArray());
				num++;
				if (logger.isDebugEnabled()) {
					if (num % 10000 == 0) {
						logger.debug("already " + num);
					}
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("total " + num);
			}
			breader.close();
		}
		else {
			word = null;
			while ((word = breader.readLine()) != null) {
				if (word.startsWith("#") || word.length() <= 0) {
					// 跳过注释行和空行
				}
				else {
					words.add(word.toCharArray());
				}
			}
			breader.close();
		}
		return new DATrie(words);
	}

	/** 双数组树的基 */
	private final ArrayList<Integer> base = new ArrayList<Integer>();

	/** 保存节点的父节点 */
	private final ArrayList<Integer> check = new ArrayList<Integer>();

	/**
	 * Order matters: transTrieTree leaves root children with check -1, setCheck resets them to 0,
	 * and setBase, which asserts check[t] == s with the root at 0, must come after it; any error,
	 * assertion failures included, is rethrown as a RuntimeException.
	 */
	public DATrie(Collection<char[]> words) {
		// 构建前缀字典树
		SortTrieTree tree = new SortTrieTree(words);
		codeTable = tree.getCodeTable();

		// 根据前缀树转换为双数组树
		transTrieTree(tree);
		assert base.size() <= check.size();
		// base only grows where a node stored its base, so it is padded with zeros to check's
		// length to give every slot a base for walk to read.
		if (base.size() < check.size()) {
			arraySetValue(base, check.size() - 1, 0);
		}
		assert base.size() == check.size();
		try {
			setCheck(tree.getRoot());
			setBase(tree.getRoot(), 0);
		}
		catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	/** @see ArrayList#add(Object) */
	private void arraySetValue(ArrayList<Integer> arr, int index, int value) {
		// Shorter lists are first padded with zeros up to index; e.g. size 3, index 5 appends
		// zeros at 3 and 4, then the value at 5.
		if (arr.size() > index) {
			arr.set(index, value);
		}
		else {
			Integer empty = 0;
			for (int i = arr.size(); i < index; ++i) {
				arr.add(empty);
			}
			arr.add(value);
		}
	}

	/**
	 * 检查词典树是否正确,尤其针对setBase()修改base是否正确
	 * 
	 * @param words
	 */
	private void check(List<String> words) {
		// Walks each word from the root; at the first slot whose check does not point back to the
		// parent, it logs the mismatch, re-traces the word from the root logging each step, and
		// ends the whole check at the failing step.
		for (String word : words) {
			int s = 0;
			for (int i = 0; i < word.length(); i++) {
				int t;
				char c = word.charAt(i);
				int code = codeTable.get(c);
				int base_s = Math.abs(base.get(s));
				t = base_s + code;
				if (check.get(t) != s) {
					logger.debug("检查到错误:word=" + word);
					logger.debug("t=" + t + ",check[t]=" + check.get(t) + ",s=" + s);
					s = 0;
					for (int j = 0; j < word.length(); j++) {
						int tt;
						char cc = word.charAt(j);
						int codec = codeTable.get(cc);
						base_s = Math.abs(base.get(s));
						tt = base_s + codec;
						logger.debug("s=" + s + ",c=" + cc + ",code=" + codec + ",base_s=" + base_s + ",t=" + tt);
						if (check.get(tt) != s) {
							logger.debug("error this!");
							return;
						}
						s = tt;
					}
				}
				s = t;
			}
		}
	}

	/**
	 * 检查该结点是否可以作为insertTrieNode(TrieTreeNode, int)操作的插入点
	 * 
	 * @param node
	 * @param s
	 * @param t
	 * @return 如果可以作为insertTrieNode(TrieTreeNode, int)方法的插入点,则返回true,否则,返回false
	 */
	private boolean checkInsertPoint(TrieTreeNode node, int s, int t) {
		// The first child's code fixes base_s = t - code, at least 0 for the root and 1 for other
		// nodes; e.g. t=7, first code 3 gives base 4. Each child slot must be free (check 0) or
		// past the end, and once one slot is past the end the rest count as fitting, which holds
		// when later codes are not smaller.
		assert t < check.size();
		assert check.get(t) == 0;
		int base_s = 0;
		int i = t;
		boolean isFirst = true;
		for (Map.Entry<Character, TrieTreeNode> e : node) {
			int code = e.getKey();
			if (isFirst) {
				isFirst = false;
				base_s = i - code;
				if (s == 0) {
					if (base_s < 0) return false;
				}
				else {
					if (base_s < 1) {
						return false;
					}
				}
			}
			i = base_s + code;
			if (i >= check.size()) {
				return true;
			}
			if (check.get(i) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 查找插入点
	 * 
	 * @param node
	 * @param s
	 * @param b
	 * @return 返回可以作为insertTrieNode(TrieTreeNode, int)方法的插入点
	 */
	private int findInsertPoint(TrieTreeNode node, int s, int b) {
		// Scans free slots from b and returns the first one where all children fit.
		int t = b;
		while (t < check.size()) {
			// 跳过已占用的位置
			while (t < check.size() && check.get(t) != 0) {
				t++;
			}
			if (t < check.size() && checkInsertPoint(node, s, t)) {
				return t;
			}
			t++;
		}

		// 扩张
		assert t >= check.size();
		// No slot inside the array fits, so t is past the end; if that gives a base below 1 the
		// first child goes at 1 + code, e.g. t=5, code 8 returns 9 for base 1.
		Iterator<Map.Entry<Character, TrieTreeNode>> iterator = node.iterator();
		if (iterator.hasNext()) {
			Map.Entry<Character, TrieTreeNode> e;
			e = iterator.next();
			int code = e.getKey();
			int base_s = t - code;

			/* 因为s大于0,所以base[s]必须大于0 */
			if (base_s < 1) {
				base_s = 1;
				return base_s + code;
			}
		}
		return t;
	}

	/**
	 * 插入结点
	 * 
	 * @param node
	 * @param s
	 * @param b
	 * @return 插入完成后,该节点的base
	 */
	private int insertTrieNode(TrieTreeNode node, int s, int b) {
		// Root children go at their code with check -1, since 0 also marks an empty slot and later
		// nodes would overwrite them; other nodes get a base from findInsertPoint, stored in
		// base[s], and each child slot gets check s. The returned base lets the caller compute
		// child indices.
		if (node.size() <= 0) {
			throw new IllegalStateException();
		}
		boolean isFirst = true;
		int base_s = 0;
		for (Map.Entry<Character, TrieTreeNode> e : node) {
			int code = e.getKey();
			if (isFirst) {
				isFirst = false;
				if (s == 0) {
					base_s = 0;
				}
				else {
					int t = findInsertPoint(node, s, b);
					base_s = t - code;
					assert base_s > 0;
					arraySetValue(base, s, base_s);
				}
			}
			int t = base_s + code;
			int ns = s;
			if (s == 0) {
				ns = -1;
			}
			arraySetValue(check, t, ns);
		}
		return base_s;
	}

	/**
	 * 设置结点的base
	 * 
	 * @param node
	 * @param s
	 */
	private void setBase(TrieTreeNode node, int s) {
		// Recurses depth-first from the root at 0, reading bases through abs because word nodes
		// already hold negative values. A word child's base is negated, or becomes -t when it is
		// 0, e.g. a leaf word at 12 becomes -12, so walk's base != 0 test and the word state both
		// see it.
		if (node.size() <= 0) return;
		int t;
		int base_s = Math.abs(base.get(s));
		assert base_s >= 0;
		for (Map.Entry<Character, TrieTreeNode> e : node) {
			int code = e.getKey();
			t = base_s + code;
			assert check.get(t) == s;
			int baseT = base.get(t);
			TrieTreeNode child = e.getValue();
			if (child.isWord()) {
				// 负的base表示该结点是一个词
				arraySetValue(base, t, baseT == 0 ? -t : - baseT);
			}
			child = e.getValue();
			setBase(child, t);
		}
	}

	/**
	 * 设置结点的check
	 * 
	 * @param root
	 */
	private void setCheck(TrieTreeNode root) {
		// Root children marked -1 by insertTrieNode are reset to 0, the root's index; any other
		// value throws.
		int s = 0;
		int base_s = 0;
		for (Map.Entry<Character, TrieTreeNode> e : root) {
			int code = e.getKey();
			int t = base_s + code;
			if (check.get(t) != -1) {
				throw new RuntimeException("check.get(" + t + ") != -1");
			}
			arraySetValue(check, t, s);
		}
	}

	/**
	 * Dumps the code table's keys and values as two rows, then index, base and check as
	 * tab-separated rows.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName())
				.append(":\n------------------------------------------------\n");
		sb.append("codeTable: size=" + codeTable.size() + "\n");
		for (Character c : codeTable.keySet()) {
			sb.append(c)
					.append('\t');
		}
		sb.append('\n');
		for (Integer c : codeTable.values()) {
			sb.append(c)
					.append('\t');
		}
		sb.append('\n');

		sb.append('\n');
		sb.append("base check size=" + base.size())
				.append("\n");
		sb.append("index\t");
		for (int i = 0; i < check.size(); i++) {
			sb.append(i)
					.append('\t');
		}
		sb.append('\n');
		sb.append("base\t");
		for (Integer i : base) {
			sb.append(i)
					.append('\t');
		}
		sb.append('\n');
		sb.append("check\t");
		for (Integer i : check) {
			sb.append(i)
					.append('\t');
		}
		sb.append('\n');

		sb.append("------------------------------------------------");
		sb.append('\n');
		return sb.toString();
	}

	/**
	 * 转换TrieTree为DATrie
	 * 
	 * @param tree
	 */
	private void transTrieTree(SortTrieTree tree) {
		// Two queues kept in step hold each node and the index it was placed at. b is the lowest
		// slot to search from; it is raised to the latest base and moved past occupied slots so
		// later searches skip the filled prefix.
		Queue<TrieTreeNode> queue = new LinkedList<TrieTreeNode>();
		Queue<Integer> pqueue = new LinkedList<Integer>(); // 父节点s
		queue.offer(tree.getRoot());
		pqueue.offer(0);
		int b = 1;

		if (logger.isDebugEnabled()) {
			logger.debug("转换DATrie");
		}
		long t1 = System.currentTimeMillis();
		int num = 0;
		while (!queue.isEmpty()) {
			TrieTreeNode n = queue.poll();
			int s = pqueue.poll();
			if (n.size() > 0) {
				int base_s = insertTrieNode(n, s, b);
				assert base_s >= 0;
				if (base_s > b) {
					b = base_s;
				}
				while (b < check.size() && check.get(b) != 0) {
					b++;
				}
				for (Map.Entry<Character, TrieTreeNode> child : n) {
					queue.offer(child.getValue());
					// Child index is the parent's base plus the code, the same sum walk uses.
					pqueue.offer(base_s + child.getKey());
				}
			}

			num++;
			if (logger.isDebugEnabled()) {
				if (num % 10000 == 0) {
					logger.debug("already " + num);
				}
			}
		}
		logger.debug("total " + num);

		if (logger.isDebugEnabled()) {
			long t2 = System.currentTimeMillis();
			// Elapsed time is logged as whole seconds followed by the millisecond remainder.
			logger.debug("转换DATrie用时:" + (t2 - t1) / 1000 + "s" + (t2 - t1) % 1000);
		}
	}

	@Override
	public TrieState walk(TrieState state, char c) {
		// An unknown character yields a fresh state at 0 and leaves the given state untouched.
		Integer code = codeTable.get(c);
		if (code == null) {
			return new DATrieState(0);
		}
		// Otherwise the given state is moved in place and returned; a null state starts from the
		// root.
		DATrieState treeState = (DATrieState) state;
		if (treeState == null) {
			treeState = new DATrieState(0);
		}
		int s = treeState.curIdx;
		int base_s = Math.abs(base.get(s));
		int t = base_s + code;

		// 空位的check也是0(同根的下标), 以base不为0区分根的子结点
		if (t < check.size() && check.get(t) == s && base.get(t) != 0) {
			treeState.setCurIdx(t);
		}
		else {
			treeState.setCurIdx(0);
		}

		return treeState;
	}

}
