/*
 * Splits text by forward maximum matching: at each position it takes the longest dictionary word,
 * else a single character, and continues after it. An empty text gives an empty list.
 */
package eet.evar.tool.trie.mtext;

import java.util.ArrayList;
import java.util.List;

/**
 * 按正向最大匹配在双数组词典上分词
 */
public class SimpleDartsSegment {

	private final Darts darts;

	public SimpleDartsSegment(Darts darts) {
		this.darts = darts;
	}

	/**
	 * @return 分词结果: 词典中的词 position>=0, 其它字符各成一个 position 为 -1 的词
	 */
	public List<WordTerm> getToken(char[] text) {
		List<WordTerm> terms = new ArrayList<WordTerm>();
		int i = 0;
		while (i < text.length) {
			WordTerm term = darts.prefixSearchMax(text, i, text.length - i);
			if (term == null) {
				term = new WordTerm();
				term.begin = i;
				term.length = 1;
			}
			terms.add(term);
			// Both branches give a length of at least one, so the loop always advances.
			i += term.length;
		}
		return terms;
	}
}
