/*
 * Writes a small two-section ini file to a temporary file, loads it with IniProperties and checks
 * lookups by section and key, including a key and a section that are absent.
 */
package eet.evar.tool;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

public class IniPropertiesTest extends TestCase {

	public void testLoadAndGet() throws Exception {
		File lvFile = File.createTempFile("bcp", ".ini");
		lvFile.deleteOnExit();
		try (FileWriter lvWriter = new FileWriter(lvFile)) {
			// The spaces around '=' in "ServerName = SYB1" are trimmed from the result, the
			// backslashes in Dir come back unchanged, and the blank line before [IN] does not end
			// the parse.
			lvWriter.write("[OUT]\nServerName = SYB1\nTables=t1,t2\nDir=D:\\bcp\\out\n\n[IN]\nUser=sa\n");
		}
		IniProperties lvIni = new IniProperties();
		lvIni.load(lvFile.getPath());
		assertEquals("SYB1", lvIni.get("OUT", "ServerName"));
		assertEquals("t1,t2", lvIni.get("OUT", "Tables"));
		assertEquals("D:\\bcp\\out", lvIni.get("OUT", "Dir"));
		assertEquals("sa", lvIni.get("IN", "User"));
		// Both an unknown key in a known section and an unknown section give null, not an empty
		// string.
		assertNull(lvIni.get("IN", "Passwd"));
		assertNull(lvIni.get("NONE", "User"));
	}
}
