/*
 * Reads a UTF-8 word list, one word per line with surrounding whitespace trimmed and blank lines
 * skipped. It builds a Darts dictionary from the words and writes it with Java serialization to
 * the output file. main takes the word-list path and the output path as its two arguments.
 * Duplicate words are removed by the build, not here.
 */
package eet.evar.tool.trie.mtext;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 由词表文件(UTF-8, 一行一个词)生成序列化的双数组词典
 */
public class GenCommonDictionary {

	public static void genOne(String wordsFile, String binFile) throws IOException {
		List<char[]> words = new ArrayList<char[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(wordsFile), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					words.add(line.toCharArray());
				}
			}
		} finally {
			reader.close();
		}
		Darts darts = new Darts();
		darts.build(words);
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(binFile)));
		try {
			// The transient build fields are not written.
			out.writeObject(darts);
		} finally {
			out.close();
		}
	}

	/**
	 * 构建时由 words.txt 生成 words.dic.bin: GenCommonDictionary &lt;词表文件&gt; &lt;词典文件&gt;
	 */
	public static void main(String[] args) throws IOException {
		genOne(args[0], args[1]);
	}
}
