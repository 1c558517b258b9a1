/*
 * Opens the path as a file if one exists; otherwise looks it up from the class-path root, adding a
 * leading slash, and throws FileNotFoundException.
 */
package eet.evar.tool.trie.mtext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 读取资源: 先按文件, 再按类路径
 */
public class LoadResource {

	public static InputStream load(String path) throws FileNotFoundException {
		if (new File(path).isFile()) {
			return new FileInputStream(path);
		}
		InputStream in = LoadResource.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
		if (in == null) {
			throw new FileNotFoundException(path);
		}
		return in;
	}
}
