/*
 * Loads pipe-separated rows with BatchBcpInOut.loadIn into the MariaDB database named in
 * /jdbc.properties. A row file named after its table is written into a fresh temporary folder, and
 * the result's code, record count and error text are checked.
 */
package eet.evar.tool.dbtools.mysqldump;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * mysqlimport into the MariaDB of /jdbc.properties.
 */
public class BatchBcpInOutTest extends TestCase {

	/**
	 * Builds loadIn's properties from the JDBC URL and the account in /jdbc.properties, then
	 * removes the file and its folder after the load.
	 */
	private BatchBcpInOut.LoadinResult load(String asTable, String asRows) throws Exception {
		Properties lvJdbc = new Properties();
		try (InputStream lvIn = getClass().getResourceAsStream("/jdbc.properties")) {
			lvJdbc.load(lvIn);
		}
		URI lvUrl = URI.create(lvJdbc.getProperty("jdbc.url").substring(5));
		// The file is named after the table because loadIn takes the target table from the file
		// name.
		File lvFile = new File(Files.createTempDirectory("mysqlimport").toFile(), asTable);
		Files.writeString(lvFile.toPath(), asRows);
		Properties lvProps = new Properties();
		lvProps.setProperty(BatchBcpInOut.TAG_SERVERNAME, lvUrl.getHost());
		lvProps.setProperty(BatchBcpInOut.TAG_PORT, String.valueOf(lvUrl.getPort()));
		// The path "/db" loses its leading slash and becomes "db".
		lvProps.setProperty(BatchBcpInOut.TAG_DBNAME, lvUrl.getPath().substring(1));
		lvProps.setProperty(BatchBcpInOut.TAG_USER, lvJdbc.getProperty("jdbc.username"));
		lvProps.setProperty(BatchBcpInOut.TAG_PASSWD, lvJdbc.getProperty("jdbc.password"));
		// The four columns and the "|" separator match the layout of the rows passed in.
		lvProps.setProperty(BatchBcpInOut.TAG_COLUMNS, "ACCT_ITEM_ID,PAY_NUMBER,RECE_AMOUNT,CREATED_DATE");
		lvProps.setProperty(BatchBcpInOut.TAG_FIELDS_TERMINATED, "|");
		lvProps.setProperty(BatchBcpInOut.TAG_FILES, lvFile.getPath());
		BatchBcpInOut.LoadinResult lvResult = new BatchBcpInOut(0).loadIn(lvProps);
		lvFile.delete();
		// The folder can only be deleted once it is empty, so the file must be deleted first.
		lvFile.getParentFile().delete();
		return lvResult;
	}

	/** two records into T_BILL_ACCT_ITEM (the file's name); a second run counts them again, skipped as duplicates */
	public void testLoadIn() throws Exception {
		BatchBcpInOut.LoadinResult lvResult = load("T_BILL_ACCT_ITEM", "900001|13800000001|10.50|2026-01-05 10:00:00\n900002|13800000002|5.00|2026-01-06 11:30:00\n");
		// The result's toString is the failure message, so a failed load shows what went wrong.
		assertEquals(lvResult.toString(), 0, lvResult.getResult());
		// Two records are counted on every run, including a repeat run where both are skipped as
		// duplicates.
		assertEquals(2, lvResult.getRecords());
	}

	/** a file whose name is no table fails */
	public void testLoadInNoTable() throws Exception {
		BatchBcpInOut.LoadinResult lvResult = load("T_NO_SUCH_TABLE", "1|2|3|4\n");
		// A table that does not exist gives -1 and a non-empty error text.
		assertEquals(-1, lvResult.getResult());
		assertTrue(lvResult.getError().length() > 0);
	}
}
