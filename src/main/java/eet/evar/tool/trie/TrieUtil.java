/*
 * Wraps two dictionary matchers behind static helpers: a double-array trie segment (Darts), built
 * from a dictionary file or from a word list, and a Trie built from a word collection. Each
 * matcher has a getToken that scans text and collects the matched words as char arrays. When
 * nothing matches, getToken returns null rather than an empty collection. Each matcher also has an
 * isInTrie that answers whether any word occurs. The Trie variant drives the walk itself one
 * character at a time, carrying a TrieState between steps. It uses a one-character lookahead to
 * decide whether a completed word may still grow into a longer one.
 */
package eet.evar.tool.trie;

import eet.evar.ConfigFactory;
import eet.evar.tool.trie.mtext.Darts;
import eet.evar.tool.trie.mtext.GenCommonDictionary;
import eet.evar.tool.trie.mtext.LoadDarts;
import eet.evar.tool.trie.mtext.LoadResource;
import eet.evar.tool.trie.mtext.SimpleDartsSegment;
import eet.evar.tool.trie.mtext.WordTerm;
import eet.evar.tool.trie.sp1.DATrie;
import eet.evar.tool.trie.sp1.Trie;
import eet.evar.tool.trie.sp1.TrieState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public abstract class TrieUtil{
	/**
	 * 从给定的文件中根据一行一个词生成DIC文件
	 * @param wordsFilePath 原始文件
	 * @param dicFilePath DIC文件
	 */
	public static final void genDictionary(String wordsFilePath, String dicFilePath)throws IOException{
		GenCommonDictionary.genOne(wordsFilePath, dicFilePath);
	}
	/**
	 * 根据给定的词典文件生成双轨数组Trie树
	 * @param dicFilePath 词典文件
	 * @return SimpleDartsSegment
	 */
	public static SimpleDartsSegment genDartsSegment(String dicFilePath)throws FileNotFoundException,IOException,ClassNotFoundException{
		// The path is resolved through ConfigFactory to a resource name, that resource is loaded,
		// and LoadDarts turns it into the Darts array; any of the declared exceptions passes
		// straight to the caller.
		Darts darts = LoadDarts.load(LoadResource.load(new ConfigFactory(dicFilePath).getAppResFileName()));
		return new SimpleDartsSegment(darts);		
	}
	/**
	 * 根据给定的词典生成双轨数组Trie树
	 * @param words 词典
	 * @return SimpleDartsSegment
	 */
	public static SimpleDartsSegment genDartsSegment(List<char[]> words){
		Darts darts = new Darts();
		// The array is built once here from the given words; the segment only wraps it.
		darts.build(words);
		return new SimpleDartsSegment(darts);
	}

	
	/**
	 * 根据给定的Trie树查询给定的内容中包含的敏感词
	 * @param simpleDartsSegment Trie树
	 * @param cs 要被扫描的内容
	 * @return 	匹配到的敏感词
	 *  null: 未匹配成功
	 */
	public static final Collection<char[]> getToken(SimpleDartsSegment simpleDartsSegment, CharSequence cs){
		// Null text or a null segment gives null, the same result as a scan that finds nothing.
		if(cs==null || simpleDartsSegment==null)return null;//没有必要扫描
		 // 分词
		 List<WordTerm> wordTerms = simpleDartsSegment.getToken(cs.toString().toCharArray());    
		 Collection<char[]> findedWords = new Vector<char[]>();
		 for(WordTerm wordTerm: wordTerms){
		     // Terms with a position of -1 or lower are dropped; each kept term is cut out of the
		     // original cs by begin and length.
		     if (wordTerm.position > -1) {
		    	 findedWords.add(cs.subSequence(wordTerm.begin, wordTerm.begin + wordTerm.length).toString().toCharArray());
		     }			
		 }
		 return findedWords.size()>0?findedWords:null;
	}	
	/**
	 * 根据给定的Trie树查询给定的内容中
	 * @param simpleDartsSegment Trie树
	 * @param cs 要被扫描的内容
	 * @return 	boolean
	 *  true: 成功
	 *  false: 未成功
	 */
	public static final boolean isInTrie(SimpleDartsSegment simpleDartsSegment, CharSequence cs){
		// True exactly when getToken finds at least one word, so the whole text is scanned even if
		// the first characters already match.
		return getToken(simpleDartsSegment, cs)!=null;
	}	
	
	/**
	 * 根据给定的词生成Trie树
	 * @param words 给定的词
	 * @return Trie
	 */
	public static Trie genTrie(Collection<char[]> words){
		return new DATrie(words);
	}	
	/**
	 * 根据给定的Trie树查询给定的内容中包含的敏感词
	 * @param trie Trie树
	 * @param cs 要被扫描的内容
	 * @return 	匹配到的敏感词
	 *  null: 未匹配成功
	 *  throws IllegalStateException 程序状态异常
	 */
	public static final Collection<char[]> getToken(Trie trie, CharSequence cs){
		if(cs==null || trie==null)return null;//没有必要扫描
		
		// 匹配到的敏感词
		Collection<char[]> findedWords = new Vector<char[]>();
		
		// findedWord holds the characters of the current partial match; tmpWord holds a complete
		// word whose acceptance waits on later characters, and pending marks tmpWord as valid. A
		// null state makes the next walk start from the root.
		StringBuilder findedWord = new StringBuilder();
		TrieState state = null;
		boolean pending = false;
		String tmpWord = "";
		
		for(int i=0; i<cs.length(); i++){
			char c = cs.charAt(i);
			
			// The returned state picks one of three cases: no path (notfind), a prefix (find) or a
			// whole word (word).
			state = trie.walk(state, c);//尝试走下一步
			if(state.getState() == TrieState.State.notfind){
				//1. 终点(流放，即使前边有词也无法到达此处)
				if(!pending){
					// With nothing pending, the partial match is dropped; if one was under way,
					// i-- makes the loop retry this same character from the root. With words ab
					// and cd on acd: a is a prefix, c fails, and c is walked again to give [cd]. A
					// failing character with no match under way is simply skipped.
					if(findedWord.length()>0)i--;//该字从头重走
					findedWord.setLength(0);
					state = null;//流放痕迹 (非必要)
				}else{
					//回滚
					//1) 重新识别前边的词
					findedWords.add(tmpWord.toCharArray());
					findedWord.setLength(0);
					
					//2） 回滚执行该词
					state = trie.walk(null, c);//从头走起
					pending = false;
					if(state.getState() == TrieState.State.notfind){
						//流放
						state = null;//流放痕迹 (非必要)
					}else if(state.getState() == TrieState.State.find){
						//继续阔疑
						findedWord.append(c);
					}else {
						//到达了词的结尾， 判断是否可以接下一个词
						findedWord.append(c);
						//判断能否接下一个字符
						if(i<cs.length()-1/* 且不是最后的字符 */){
							char tmpC = cs.charAt(i + 1);
							
							// The lookahead walks a copy, so the live state is left at the end of
							// the word whatever walk does with its argument.
							TrieState tmpState = (TrieState)state.clone();
							tmpState = trie.walk(tmpState, tmpC);
							// If the next character can continue, in either a prefix or a longer
							// word, the word is only held and scanning goes on.
							if(tmpState.getState() != TrieState.State.notfind){
								//有点头绪
								if(tmpState.getState() == TrieState.State.find){
									//确定可找到可用词
									tmpWord = findedWord.toString();
									pending = true;
								}else{
									//继续阔疑
									tmpWord = findedWord.toString();
									pending = true;
								}
							}else{
								//存在该字就会形成词，本身已形成，不就流光了
								findedWords.add(findedWord.toString().toCharArray());
								findedWord.setLength(0);
								state = null;
								pending = false;
							}
						}else{
							//存在该字就会形成词，本身已形成，不就流光了
							findedWords.add(findedWord.toString().toCharArray());
							findedWord.setLength(0);
							state = null;
							pending = false;
						}
					}
				}
			}else if(state.getState() == TrieState.State.find){
				// A prefix only; nothing is recorded until a word state is reached.
				findedWord.append(c);//有点头绪
			}else if(state.getState() == TrieState.State.word){
				//到达了词的结尾， 判断是否可以接下一个词
				findedWord.append(c);
				//判断能否接下一个字符
				if(i<cs.length()-1/* 且不是最后的字符 */){
					char tmpC = cs.charAt(i + 1);
					
					TrieState tmpState = (TrieState)state.clone();
					tmpState = trie.walk(tmpState, tmpC);
					// Same decision as in the roll-back branch: a possible continuation only holds
					// the word in tmpWord with pending set.
					if(tmpState.getState() != TrieState.State.notfind){
						//有点头绪
						if(tmpState.getState() == TrieState.State.find){
							//确定可找到可用词
							tmpWord = findedWord.toString();
							pending = true;
						}else{
							//继续阔疑					
							tmpWord = findedWord.toString();
							pending = true;
						}
					}else{
						//存在该字就会形成词，本身已形成，不就流光了
						findedWords.add(findedWord.toString().toCharArray());
						findedWord.setLength(0);
						state = null;
						pending = false;
					}
				}else{
					//存在该字就会形成词，本身已形成，不就流光了
					findedWords.add(findedWord.toString().toCharArray());
					findedWord.setLength(0);
					state = null;
					pending = false;
				}
			}else{
				// Any TrieState value other than the three handled ones ends the scan with this
				// exception.
				throw new IllegalStateException("错误的程序状态");
			}
			
		}
		// A word still held when the text ends is kept; words ab and abcd on abc give [ab].
		if(pending)findedWords.add(tmpWord.toCharArray());//内容结束时待定的词
		
		return findedWords.size()>0?findedWords:null;
	}	
	/**
	 * 根据给定的Trie树查询给定的内容中
	 * @param trie Trie树
	 * @param cs 要被扫描的内容
	 * @return 	boolean
	 *  true: 走到了词的结尾
	 *  false: 未匹配成功
	 *  throws IllegalStateException 程序状态异常
	 */
	public static final boolean isInTrie(Trie trie, CharSequence cs){
		if(cs==null || trie==null)return false;//没有必要扫描
		
		TrieState state = null;
		for(int i=0; i<cs.length(); i++){
			char c = cs.charAt(i);
			state = trie.walk(state, c);//尝试走下一步
			// The state is not reset on notfind; each returned state goes straight into the next
			// walk. The method returns true at the first word state, and empty text gives false.
			if(state.getState() == TrieState.State.notfind){
				//继续走下一步
			}else if(state.getState() == TrieState.State.find){
				//有点头绪
			}else if(state.getState() == TrieState.State.word){
				//词
				return true;
			}else{
				throw new IllegalStateException("错误的程序状态");
			}
			
		}
		return false;
		
	}	
}
