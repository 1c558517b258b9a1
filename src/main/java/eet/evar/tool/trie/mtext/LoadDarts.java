/*
 * Reads one serialized Darts object and closes the stream, the caller's included, whether or not
 * reading succeeds.
 */
package eet.evar.tool.trie.mtext;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * 读取序列化的双数组词典
 */
public class LoadDarts {

	public static Darts load(InputStream in) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(in));
		try {
			return (Darts) ois.readObject();
		} finally {
			ois.close();
		}
	}
}
