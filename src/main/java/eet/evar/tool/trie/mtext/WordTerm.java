package eet.evar.tool.trie.mtext;

/**
 * 分词结果中的一个词
 */
public class WordTerm {

	/** 在词典中的序号, -1 表示不是词典中的词 */
	public int position = -1;

	/** 在原文中的起始位置 */
	public int begin;

	/** 长度 */
	public int length;
}
