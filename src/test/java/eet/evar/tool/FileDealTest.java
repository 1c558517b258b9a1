/*
 * Before each test builds a temporary tree of a.txt, b.log and sub/c.txt, each file holding its
 * own relative path as content; after each test removes it with FileDeal.rm. The tests cover
 * listing by regular expression, glob search with and without recursion, copy followed by move,
 * and the lines main prints.
 */
package eet.evar.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

public class FileDealTest extends TestCase {

	private String dir;

	protected void setUp() throws Exception {
		dir = Files.createTempDirectory("filedeal").toString();
		new File(dir, "sub").mkdir();
		for (String f : new String[] { "a.txt", "b.log", "sub/c.txt" }) {
			Files.write(new File(dir, f).toPath(), f.getBytes());
		}
	}

	protected void tearDown() throws Exception {
		FileDeal.rm(dir);
	}

	/**
	 * Names are sorted so that the assertions do not depend on the order in which the file system
	 * lists entries.
	 */
	private static String[] names(File[] files) {
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		Arrays.sort(names);
		return names;
	}

	public void testLists() throws Exception {
		String[] files = FileDeal.getFileList(dir);
		Arrays.sort(files);
		// Plain getFileList returns only files: the sub directory is left out.
		assertEquals(Arrays.asList("a.txt", "b.log"), Arrays.asList(files));
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(FileDeal.getFileList(dir, ".*\\.txt")));
		// getFileList keeps names that match the regular expression, and getFileListEx keeps those
		// that do not.
		assertEquals(Arrays.asList("b.log"), Arrays.asList(FileDeal.getFileListEx(dir, ".*\\.txt")));
		assertEquals(Arrays.asList("sub"), Arrays.asList(FileDeal.getPathList(dir)));
		// A missing directory gives an empty array, not null and not an exception.
		assertEquals(0, FileDeal.getFileList(dir + "/none").length);
	}

	public void testGetFiles() {
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(names(FileDeal.getFiles(dir, "*.txt", false))));
		// Without recursion only a.txt matches "*.txt"; with recursion sub/c.txt joins it.
		assertEquals(Arrays.asList("a.txt", "c.txt"), Arrays.asList(names(FileDeal.getFiles(dir, "*.txt", true))));
		// In the glob, "?" matches exactly one character, so "b.l?g" finds b.log.
		assertEquals(Arrays.asList("b.log"), Arrays.asList(names(FileDeal.getFiles(dir, "b.l?g", false))));
		assertEquals(0, FileDeal.getFiles(dir, "*.csv", false).length);
		assertEquals(0, FileDeal.getFiles(dir + "/none", "*", true).length);
	}

	public void testCopyMove() throws Exception {
		String copy = dir + "/copy";
		FileDeal.copy(dir + "/sub", copy);
		// After the move the copy is gone, and c.txt at the new place still holds its original
		// content.
		FileDeal.move(copy, dir + "/moved");
		assertFalse(new File(copy).exists());
		assertEquals("sub/c.txt", new String(Files.readAllBytes(new File(dir, "moved/c.txt").toPath())));
	}

	/** the command FileDeal &lt;dir&gt; &lt;glob&gt; */
	public void testMain() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			FileDeal.main(new String[] { dir, "*.txt" });
		} finally {
			System.setOut(out);
		}
		// main prints each match as the pattern followed by the file's absolute path.
		assertTrue(buf.toString().contains("*.txt " + new File(dir, "a.txt").getAbsolutePath()));
		assertFalse(buf.toString().contains("b.log"));
	}
}
