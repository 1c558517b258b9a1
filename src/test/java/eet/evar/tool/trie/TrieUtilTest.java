/*
 * JUnit 3 tests and timing runs for TrieUtil's two matchers. setUp fills the shared word list
 * before each test. Most tests build either a Darts segment or a Trie from that list and scan the
 * fixed test string, expecting three matches. Tests that load words.dic.bin expect five. Several
 * tests repeat the scan many times and print the elapsed milliseconds, and one reads number lists
 * from local files. Small rule tests build tiny tries to pin down the matching cases of getToken.
 */
package eet.evar.tool.trie;

import eet.evar.tool.filepkg.FileReadWrite;
import eet.evar.tool.filepkg.InvalidFileNameException;
import eet.evar.tool.trie.mtext.SimpleDartsSegment;
import eet.evar.tool.trie.sp1.Trie;
import eet.evar.tool.trie.sp1.TrieState;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * 前缀树工具的测试用例
 */
public class TrieUtilTest extends TestCase {

	/**
	 * Filled in setUp; some entries repeat and two contain a space.
	 */
	Vector<char[]> words = new Vector<char[]>();
	/**
	 * Of the listed words, this string holds the three-character word at its start and another
	 * three-character word twice, which gives the 3 the in-memory tests assert.
	 */
	String test = "法轮功机上海浦东发上海浦东发展银行轮机轮操你妈qq操你妈";
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		
		words.add("法轮功".toCharArray());
		words.add("操你妈".toCharArray());
		words.add("日内瓦金融".toCharArray());
		words.add("沐足".toCharArray());
		words.add("猪毛".toCharArray());
		words.add("奖 券".toCharArray());
		words.add("发漂".toCharArray());
		words.add("限制".toCharArray());
		words.add("民警".toCharArray());
		words.add("保钓".toCharArray());
		words.add("基督".toCharArray());
		words.add("贷款".toCharArray());
		words.add("私募".toCharArray());
		words.add("包赢".toCharArray());
		words.add("必中".toCharArray());
		words.add("代办".toCharArray());
		words.add("评估车辆".toCharArray());
		words.add("讲法".toCharArray());
		words.add("修炼".toCharArray());
		words.add("汇款".toCharArray());
		words.add("楼面".toCharArray());
		words.add("账户".toCharArray());
		words.add("账号".toCharArray());
		words.add("跨网".toCharArray());
		words.add("地价".toCharArray());
		words.add("住宅".toCharArray());
		words.add("发票".toCharArray());
		words.add("税票".toCharArray());
		words.add("小灵通".toCharArray());
		words.add("付款".toCharArray());
		words.add("出卖".toCharArray());
		words.add("房产".toCharArray());
		words.add("清真".toCharArray());
		words.add("公开信".toCharArray());
		words.add("发票".toCharArray());
		words.add("税票".toCharArray());
		words.add("购房".toCharArray());
		words.add("小米".toCharArray());
		words.add("付款".toCharArray());
		words.add("中 央".toCharArray());		
		words.add("认筹".toCharArray());		
		words.add("直销".toCharArray());		
		words.add("中奖".toCharArray());		
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}


	/**
	 * Needs words.dic.bin where ConfigFactory can resolve it; it only checks that some dictionary
	 * word occurs in the test string.
	 */
	public void testInDarts1() throws FileNotFoundException,IOException,ClassNotFoundException{
		//首先生成查词点集
		SimpleDartsSegment simpleDartsSegment = TrieUtil.genDartsSegment("words.dic.bin");
		//再从外面查词
		assertEquals(true, TrieUtil.isInTrie(simpleDartsSegment, test));
	}
	public void testInDarts() throws FileNotFoundException,IOException,ClassNotFoundException{
		//首先生成查词点集
		SimpleDartsSegment simpleDartsSegment = TrieUtil.genDartsSegment(words);
		//再从外面查词
		assertEquals(true, TrieUtil.isInTrie(simpleDartsSegment, test));
		
		// Eight repeats of one listed word inside HTML tags; tokens must be non-null here, or the
		// for-each below would fail.
		String contest = "<p>法轮功法轮功法轮功法轮功法轮功法轮功法轮功法轮功</p>";
		Collection<char[]> tokens = TrieUtil.getToken(simpleDartsSegment,contest);
		for(char[] word: tokens){
			System.out.println(word);
		}
		
		assertEquals(true, TrieUtil.isInTrie(simpleDartsSegment,contest));
	}	
	/**
	 * 需要词典文件
	 */
	public void testGetTokenInDarts1() throws FileNotFoundException,IOException,ClassNotFoundException{
		//首先生成查词点集
		SimpleDartsSegment simpleDartsSegment = TrieUtil.genDartsSegment("words.dic.bin");
		//再从外面查词
		Collection<char[]> tokens = TrieUtil.getToken(simpleDartsSegment, test);
		// The dictionary file yields five matches on the test string, against three for the
		// in-memory list.
		assertEquals(5, tokens.size());
		
		for(char[] word: tokens){
			System.out.println(word);
		}
	}	
	public void testGetTokenInDarts() throws FileNotFoundException,IOException,ClassNotFoundException{
		//首先生成查词点集
		SimpleDartsSegment simpleDartsSegment = TrieUtil.genDartsSegment(words);
		//再从外面查词
		Collection<char[]> tokens = TrieUtil.getToken(simpleDartsSegment, test);
		assertEquals(3, tokens.size());
		
		for(char[] word: tokens){
			System.out.println(word);
		}
	}
	public void testHaoDuan()throws InvalidFileNameException,FileNotFoundException,IOException{
		// Each trimmed line of haoduan.txt is stored as a char array until readLine returns null.
		Vector haoDuan = new Vector();
		new java.io.File("E:/tmp").mkdirs();
		FileReadWrite f= FileReadWrite.instance();
		String line = f.readLine("E:/tmp/haoduan.txt");
		while(line!=null){
			haoDuan.add(line.trim().toCharArray());
			line = f.readLine("E:/tmp/haoduan.txt");
		}
		f.close("E:/tmp/haoduan.txt");
		//首先生成查词点集
		Trie trie = TrieUtil.genTrie(words);
		int inHaoduan = 0,outHaoduan =0;
		long time1 = System.currentTimeMillis();
		int n = 10;
		// Ten passes over haoma.txt: a pass ends at end of file or at the first blank line, and
		// the file is closed after each pass. The two counters add up over all passes.
		for(int z = 0 ;z<n;z++){
			line = f.readLine("E:/tmp/haoma.txt");
			while(line!=null&&!line.trim().equals("")){
				try{
					Collection<char[]> tokens = TrieUtil.getToken(trie, line.trim());
					if(tokens!=null){
						inHaoduan+=1;
						String s = "";
						for(char[] word: tokens){
							s += new String(word)+",";
						}
						System.out.println(line+"     敏感字:"+s.toString());
					}else{
						outHaoduan+=1;
					}
				}catch(Exception iae){}
				line = f.readLine("E:/tmp/haoma.txt");
			}
			f.close("E:/tmp/haoma.txt");
		}
		long time2 = System.currentTimeMillis();
		System.out.println("比较"+n*(outHaoduan+inHaoduan)+"次，inHaoduan="+inHaoduan+", outHaoduan="+outHaoduan+", 耗时"+(time2-time1)+"毫秒");
	}
	
	/**
	 * 需要词典文件
	 */
	public void testGetTokenInDartsN1() throws FileNotFoundException,IOException,ClassNotFoundException{
		//首先生成查词点集
		SimpleDartsSegment simpleDartsSegment = TrieUtil.genDartsSegment("words.dic.bin");

		System.out.println("input: "+test);
		System.out.println();
		long time1 = System.currentTimeMillis();
		// 100000 scans against the file dictionary, each asserting five matches.
		int count = 100000;
		for(int i=0; i<count; i++){
			//再从外面查词
			Collection<char[]> tokens = TrieUtil.getToken(simpleDartsSegment, test);
			assertEquals(5, tokens.size());			
		}
		
		System.out.println("查询"+count+"次， 耗时: "+(System.currentTimeMillis()-time1)+" ms");
	}	
	
	public void testGetTokenInDartsN() {
		//首先生成查词点集
		SimpleDartsSegment simpleDartsSegment = TrieUtil.genDartsSegment(words);
		
		System.out.println("input: "+test);
		System.out.println();
		long time1 = System.currentTimeMillis();
		int count = 1;
		for(int i=0; i<count; i++){
			//再从外面查词
			Collection<char[]> tokens = TrieUtil.getToken(simpleDartsSegment, test);
			assertEquals(3, tokens.size());			
		}
		
		System.out.println("查询"+count+"次， 耗时: "+(System.currentTimeMillis()-time1)+" ms");
	}
	
	/*
	 * 多线程测试
	 */
	public void testGetTokenInDartsM() {
		// Ten threads each build their own segment from the shared list and run a million scans.
		// Assertion errors thrown inside them stay in those threads. The test method only sleeps
		// ten seconds, so it can return before the threads finish.
		for(int j = 0;j<10;j++){			
			new Thread(){
				public void run(){			
					//首先生成查词点集
					SimpleDartsSegment simpleDartsSegment = TrieUtil.genDartsSegment(words);
			
					System.out.println("input: "+test);
					System.out.println();
					long time1 = System.currentTimeMillis();
					int count = 1000000;
					for(int i=0; i<count; i++){
						//再从外面查词
						Collection<char[]> tokens = TrieUtil.getToken(simpleDartsSegment, test);
						assertEquals(3, tokens.size());			
					}
					
					System.out.println("查询"+count+"次， 耗时: "+(System.currentTimeMillis()-time1)+" ms");
				}
			}.start();	
		}
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * isInTrie stops at the first word, here the one ending at the third character of test.
	 */
	public void testInTrie() {
		//首先生成查词点集
		Trie trie = TrieUtil.genTrie(words);
		//再从外面查词
		assertEquals(true, TrieUtil.isInTrie(trie, test));
	}
	
	public void testGetTokenInTrie() {
		//首先生成查词点集
		Trie trie = TrieUtil.genTrie(words);
		System.out.println("input: "+test);
		System.out.println();
		long time1 = System.currentTimeMillis();
		int count = 1;
		for(int i=0; i<count; i++){
			//再从外面查词
			Collection<char[]> tokens = TrieUtil.getToken(trie, test);
			assertEquals(3, tokens.size());
			
			for(char[] word: tokens){
				System.out.println(word);
			}
		}
		
		System.out.println("查询"+count+"次， 耗时: "+(System.currentTimeMillis()-time1)+" ms");
	}
	
	/** the matching rules of getToken on a trie: a failing character starts again at the root, a word after a roll-back may grow, a word pending at the end counts */
	public void testGetTokenInTrieRules() {
		// acd restarts c from the root; abcef keeps ab when e breaks abcd and then grows e into
		// ef; abc keeps the held ab at the end of the text.
		assertEquals("[cd]", tokens(new String[] { "ab", "cd" }, "acd"));
		assertEquals("[ab, ef]", tokens(new String[] { "ab", "abcd", "e", "ef" }, "abcef"));
		assertEquals("[ab]", tokens(new String[] { "ab", "abcd" }, "abc"));
	}

	/** from the root only the first characters of words lead on */
	public void testWalkFromRoot() {
		Vector<char[]> lvWords = new Vector<char[]>();
		lvWords.add("ab".toCharArray());
		lvWords.add("cb".toCharArray());
		// b appears only as a second character, so walking it from the root (null state) fails
		// even though the words contain it.
		assertEquals(TrieState.State.notfind, TrieUtil.genTrie(lvWords).walk(null, 'b').getState());
	}

	/**
	 * Builds a trie from asWords, scans asText and renders the matches as a list string such as
	 * [ab, ef]. The inputs must give at least one match, because getToken returns null otherwise
	 * and the loop would have no collection.
	 */
	private static String tokens(String[] asWords, String asText) {
		Vector<char[]> lvWords = new Vector<char[]>();
		for (String lsWord : asWords) {
			lvWords.add(lsWord.toCharArray());
		}
		Vector<String> lvTokens = new Vector<String>();
		for (char[] lvToken : TrieUtil.getToken(TrieUtil.genTrie(lvWords), asText)) {
			lvTokens.add(new String(lvToken));
		}
		return lvTokens.toString();
	}

	public void testGetTokenInTrieN() {
		//首先生成查词点集
		Trie trie = TrieUtil.genTrie(words);
		System.out.println("input: "+test);
		System.out.println();
		long time1 = System.currentTimeMillis();
		// 100000 scans of the test string on one trie, each asserting three matches.
		int count = 100000;
		for(int i=0; i<count; i++){
			//再从外面查词
			Collection<char[]> tokens = TrieUtil.getToken(trie, test);
			assertEquals(3, tokens.size());
		}
		
		System.out.println("查询"+count+"次， 耗时: "+(System.currentTimeMillis()-time1)+" ms");
	}

	

	
	/**
	 * With the single word 法轮, each repeat goes 法 prefix, 轮 word, then the lookahead on 功 fails,
	 * so 法轮 is recorded. 功 and the tag characters are skipped from the root, and eight 法轮 entries
	 * are printed joined by commas. Returns without printing when nothing matches.
	 */
	public static void main(String[] args){
		String result = "";
		Vector<char[]> words = new Vector<char[]>();
		words.add("法轮".toCharArray());
		String content = "<p>法轮功法轮功法轮功法轮功法轮功法轮功法轮功法轮功</p>";
		Trie trie = TrieUtil.genTrie(words);
		Collection<char[]> tokens1 = TrieUtil.getToken(trie, content);
		if(tokens1!=null){
			for(char[] word: tokens1){
				result += new String(word)+",";
			}
		}else{
			return;
		}

		System.out.println("敏感字:"+result.toString());
	}
	
}
