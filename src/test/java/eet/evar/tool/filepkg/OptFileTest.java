/*
 * JUnit 3 tests for OptFile. They cover name splitting on Unix- and Windows-style paths, zip and
 * unzip round trips in temporary directories, and unzipping an archive with no folder entries.
 * They also check minute-level last-modified formatting and ungz, which needs sh and gunzip on the
 * machine.
 */
package eet.evar.tool.filepkg;

import eet.evar.tool.FileDeal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

public class OptFileTest extends TestCase {

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test methods getFileExtend, getFileRadio and getFileName of OptFile
	 */
	public void testGetExt() {
		// No dot and no trailing separator: the extension is empty, and both the name and the stem
		// are the last segment.
		String fileName = "/home/aaa/sss";
		assertEquals("", OptFile.getFileExtend(fileName));
		assertEquals("sss", OptFile.getFileRadio(fileName));
		assertEquals("sss", OptFile.getFileName(fileName));
		fileName = "/home/aaa/sss.gif";
		assertEquals("gif", OptFile.getFileExtend(fileName));
		assertEquals("sss", OptFile.getFileRadio(fileName));
		assertEquals("sss.gif", OptFile.getFileName(fileName));
		// Backslashes are normalized first, so this Windows path splits like the Unix one.
		fileName = "c:\\ss\\ddd.gif";
		assertEquals("gif", OptFile.getFileExtend(fileName));
		assertEquals("ddd", OptFile.getFileRadio(fileName));
		assertEquals("ddd.gif", OptFile.getFileName(fileName));
		fileName = "c:\\ss\\ddd";
		assertEquals("", OptFile.getFileExtend(fileName));
		assertEquals("ddd", OptFile.getFileRadio(fileName));
		assertEquals("ddd", OptFile.getFileName(fileName));
	}


	/** zip of a directory tree, unzipped elsewhere */
	public void testZipUnzip() throws Exception {
		File dir = Files.createTempDirectory("optfile").toFile();
		new File(dir, "in/sub").mkdirs();
		Files.write(new File(dir, "in/a.txt").toPath(), "a".getBytes());
		Files.write(new File(dir, "in/sub/b.txt").toPath(), "b".getBytes());
		// The directory is zipped with an empty base, so entries land directly under out rather
		// than out/in.
		OptFile.zip(dir + "/t.zip", dir + "/in");
		OptFile.unzip(dir + "/t.zip", dir + "/out");
		assertEquals("a", new String(Files.readAllBytes(new File(dir, "out/a.txt").toPath())));
		assertEquals("b", new String(Files.readAllBytes(new File(dir, "out/sub/b.txt").toPath())));
		// Expects exactly one match for the pattern a\..* among a.txt and the sub directory.
		assertEquals(1, OptFile.findFile(dir + "/out", "a\\..*").length);
		FileDeal.rm(dir.getPath());
	}

	/** an archive without folder entries, a single file zipped and unzipped, the hour of its last change */
	public void testZipFileUnzipWithoutFolders() throws Exception {
		File dir = Files.createTempDirectory("optfile").toFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dir + "/t.zip"));
		// No "sub/" directory entry is written, so unzip has to create the parent itself.
		out.putNextEntry(new ZipEntry("sub/b.txt"));
		out.write("b".getBytes());
		out.close();
		OptFile.unzip(dir + "/t.zip", dir + "/out");
		assertEquals("b", new String(Files.readAllBytes(new File(dir, "out/sub/b.txt").toPath())));
		// A single file keeps only its name as the entry, so it unzips to one/b.txt.
		OptFile.zip(dir + "/b.zip", dir + "/out/sub/b.txt");
		OptFile.unzip(dir + "/b.zip", dir + "/one");
		assertEquals("b", new String(Files.readAllBytes(new File(dir, "one/b.txt").toPath())));
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0, so 0 is January; leftover seconds do not matter because
		// ymdhm prints minutes only.
		cal.set(2024, 0, 2, 15, 30);
		new File(dir, "t.zip").setLastModified(cal.getTimeInMillis());
		assertEquals("2024-01-02 15:30", OptFile.getLastModified(new File(dir, "t.zip"), "ymdhm"));
		FileDeal.rm(dir.getPath());
	}

	public void testUngz() throws Exception {
		File gz = File.createTempFile("optfile", ".txt.gz");
		OutputStream out = new GZIPOutputStream(new FileOutputStream(gz));
		out.write("gz".getBytes());
		out.close();
		String[] files = OptFile.ungz(gz.getPath(), gz.getParent(), true);
		// gunzip replaces the .gz file with its output, so the input is gone and the returned name
		// drops ".gz".
		assertFalse(gz.exists());
		assertEquals("gz", new String(Files.readAllBytes(new File(files[0]).toPath())));
		new File(files[0]).delete();
	}
}
