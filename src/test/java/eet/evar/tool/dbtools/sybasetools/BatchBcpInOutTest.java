package eet.evar.tool.dbtools.sybasetools;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Runs bcp through the stand-in stubs/bin/bcp, which the pom puts on the PATH with its table folder BCP_STUB_DIR.
 */
public class BatchBcpInOutTest extends TestCase {

	/** the README command: the sample ini's two tables exported from billing and imported into billing_bak */
	public void testMainAll() throws Exception {
		File lvStore = new File(System.getenv("BCP_STUB_DIR"));
		// Clears earlier output so old files cannot satisfy the comparison. The files go first
		// because File.delete removes only empty directories.
		if (lvStore.isDirectory()) {
			for (File lvFile : lvStore.listFiles()) {
				lvFile.delete();
			}
			lvStore.delete();
		}
		BatchBcpInOut.main(new String[] { "src/main/resources/bcp_outinfile.ini", "all", "0" });
		for (String lsTable : new String[] { "T_ACCT", "T_CUST" }) {
			String lsRows = Files.readString(new File(lvStore, "billing.dbo." + lsTable).toPath());
			assertTrue(lsRows.length() > 0);
			// The import must hold exactly the rows the export wrote.
			assertEquals(lsRows, Files.readString(new File(lvStore, "billing_bak.dbo." + lsTable).toPath()));
		}
	}

	/** the export gives -1 when a table fails, also when bcp writes more errors than a pipe holds */
	public void testLoadOutFailure() throws Exception {
		File lvDir = Files.createTempDirectory("bcp").toFile();
		final File lvIni = new File(lvDir, "bcp.ini");
		Files.writeString(lvIni.toPath(), "[OUT]\nDBName=billing\nOwner=dbo\nUser=sa\nDir=" + lvDir + "\nTables=T_ACCT," + "T".repeat(70000) + "\n");
		// This starts at 1, so a loadOut that never returns leaves it unequal to -1.
		final int[] lvRet = { 1 };
		Thread lvThread = new Thread() {
			public void run() {
				lvRet[0] = new BatchBcpInOut(0).loadOut(lvIni.getPath());
			}
		};
		// A daemon thread with a 30 s join means a hang fails the assertion instead of keeping the
		// JVM alive.
		lvThread.setDaemon(true);
		lvThread.start();
		lvThread.join(30000);
		assertEquals(-1, lvRet[0]);
		// The first table's data file must exist, showing T_ACCT was exported before the failing
		// table.
		assertTrue(new File(lvDir, "T_ACCT.dat").delete());
		lvIni.delete();
		lvDir.delete();
	}

	/** the import stops with -1 when a table's data file is missing */
	public void testLoadInMissingFile() throws Exception {
		File lvDir = Files.createTempDirectory("bcp").toFile();
		File lvIni = new File(lvDir, "bcp.ini");
		// The directory holds only the ini, so there is no data file for T_ACCT.
		Files.writeString(lvIni.toPath(), "[OUT]\nDir=" + lvDir + "\n[IN]\nDBName=billing_bak\nOwner=dbo\nUser=sa\nTables=T_ACCT\n");
		assertEquals(-1, new BatchBcpInOut(0).loadIn(lvIni.getPath()));
		lvIni.delete();
		lvDir.delete();
	}
}
