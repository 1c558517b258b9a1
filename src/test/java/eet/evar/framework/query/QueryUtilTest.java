/*
 * Runs the query utilities end to end against the connection rows 10, 11 and 12 that the servlet
 * start-up loads. The class setup and teardown run once around all tests. Each test builds a
 * utility for one row, queues SQL or export tasks, calls execute and then reads getQueryResult,
 * whose slots keep the order in which the tasks were added. Failures show up either as a null in a
 * result slot or as a PageQueryException. One test closes the shared thread queue and
 * re-initialises it in finally, so the tests after it still have a queue.
 */
package eet.evar.framework.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eet.evar.framework.query.dbpkg.dynsql.ColumeDef;
import eet.evar.framework.query.dbpkg.dynsql.DynExportFileTask;
import eet.evar.framework.query.dbpkg.dynsql.DynFileInfo;
import eet.evar.framework.query.dbpkg.dynsql.DynQueryTask;
import eet.evar.framework.query.dbpkg.pagequery.IPage;
import eet.evar.framework.query.dbpkg.pagequery.PageQueryException;
import eet.evar.res.DBConnectPool;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sun.jdbc.rowset.CachedRowSet;

/**
 * The query framework as the web app starts it (InitSevelet of web.xml) on the TQ006 sources of
 * src/main/resources/sql/query.sql: 10 and 11 "oracle" (the Oracle stand-in), 12 "mysql", all on the local MariaDB.
 */
public class QueryUtilTest {

	/**
	 * JUnit gives each test method a fresh folder and deletes it afterwards, so export files from
	 * different tests never meet.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void startUp() throws Exception {
		// Passes no servlet config. Each getConnection below must succeed for the whole class to
		// start, and every connection is closed at once because only getting it matters here.
		new InitSevelet().init(null);
		// start-up made the pools of the TQ006 rows (10 and 11 share the oracle one)
		DBConnectPool.getConnection("evar@jdbc:oracle:thin:@127.0.0.1:3306:evar").close();
		DBConnectPool.getConnection("evar@jdbc:mariadb://127.0.0.1:3306/evar?connectTimeout=30000&socketTimeout=600000").close();
	}

	@AfterClass
	public static void shutDown() {
		// Runs the servlet's destroy once, after the last test of the class.
		new InitSevelet().destroy();
	}

	/**
	 * Reads its arguments in threes: name, type, length. For example
	 * ("ID","NUMBER",6,"NAME","VARCHAR2",12) gives two ColumeDefs. If the count is not a multiple
	 * of three, the last index runs past the array. A null type passes the String cast, which
	 * pagesOfATable relies on.
	 */
	private static Vector cols(Object... nameTypeLength) {
		Vector cols = new Vector();
		for (int i = 0; i < nameTypeLength.length; i += 3) {
			ColumeDef col = new ColumeDef();
			col.setColumeName((String) nameTypeLength[i]);
			col.setColumeType((String) nameTypeLength[i + 1]);
			col.setColumeLenght((Integer) nameTypeLength[i + 2]);
			cols.add(col);
		}
		return cols;
	}

	@Test
	public void queriesRunTogetherAndAFailedOneGivesNull() throws Exception {
		// Four statements share one utility and one execute. The third reads a missing table, yet
		// the other slots still fill, so one failure stays in its own slot instead of failing the
		// batch.
		QueryUtil query = new QueryUtil(10);
		query.addDynQuerySQL("select count(*) from os_wfentry");
		query.addDynQuerySQL("select name from tq_page_demo where id = 7");
		query.addDynQuerySQL("select x from no_such_table");
		query.addDynQuerySQL("select nvl(max(id), 0) from tq_page_demo where rownum <= 10");
		query.execute();
		Vector results = query.getQueryResult();
		assertEquals(4, results.size());
		CachedRowSet rows = (CachedRowSet) results.get(0);
		assertTrue(rows.next());
		assertEquals(99997, rows.getInt(1));
		rows = (CachedRowSet) results.get(1);
		assertTrue(rows.next());
		assertEquals("名称7", rows.getString(1));
		// The failed statement gives null in its slot rather than an exception from execute.
		assertNull(results.get(2));
		rows = (CachedRowSet) results.get(3);
		assertTrue(rows.next());
		assertEquals(10, rows.getInt(1));

		// Each QueryUtil is bound to its row when it is built, so the row 12 source needs a
		// utility of its own.
		QueryUtil mysql = new QueryUtil(12);
		mysql.addDynQuerySQL("select count(*) from tq_page_demo limit 1");
		mysql.execute();
		rows = (CachedRowSet) mysql.getQueryResult().get(0);
		assertTrue(rows.next());
		assertEquals(55, rows.getInt(1));
	}

	@Test
	public void exportsWriteTxtExcelAndByteFiles() throws Exception {
		String sql = "select id, name from tq_page_demo where id <= 2 order by id";
		String path = dir.getRoot().getPath();

		// Every export needs setFilePath before execute, and here each one writes into the
		// temporary folder.
		Query2TxtFileUtil txt = new Query2TxtFileUtil(10);
		txt.setFilePath(path);
		txt.addDynQueryTask(sql, "demo", cols("ID", "NUMBER", 6, "NAME", "VARCHAR2", 12));
		txt.execute();
		// The text and byte exports give a DynFileInfo as their result, while the Excel export
		// gives the file path as a plain String.
		DynFileInfo txtFile = (DynFileInfo) txt.getQueryResult().get(0);
		// Fields are joined by a bar and every row ends in a newline. There is no header line, and
		// no value is padded to its column length.
		assertEquals("1|名称1\n2|名称2\n", new String(Files.readAllBytes(new File(txtFile.getFileFullPath()).toPath())));

		Query2ExcelFileUtil xls = new Query2ExcelFileUtil(10);
		xls.setFilePath(path);
		xls.addDynQueryTask(sql, "demo", cols("ID", "NUMBER", 6, "NAME", "VARCHAR2", 12));
		xls.execute();
		// The Excel output is compared as text: it ends in a table whose first row holds the
		// column names.
		String xlsText = new String(Files.readAllBytes(new File((String) xls.getQueryResult().get(0)).toPath()));
		assertTrue(xlsText, xlsText.endsWith("<tr><td>ID</td><td>NAME</td></tr>\n<tr><td>1</td><td>名称1</td></tr>\n"
				+ "<tr><td>2</td><td>名称2</td></tr>\n</table>\n"));

		Query2ByteFileUtil bytes = new Query2ByteFileUtil(10);
		bytes.setFilePath(path);
		bytes.addDynQueryTask(sql, "demo", cols("ID", "NUMBER", 6, "NAME", "VARCHAR2", 12));
		bytes.execute();
		DynFileInfo byteFile = (DynFileInfo) bytes.getQueryResult().get(0);
		assertEquals(2, byteFile.getDataLineSize());
		// Read as GBK, the charset whose byte counts the column lengths measure.
		String fixed = new String(Files.readAllBytes(new File(byteFile.getFileFullPath()).toPath()), Charset.forName("GBK"));
		// a 129-byte task name line, then the column names and the rows, each column padded with \0 to its length
		assertEquals("demo\n", fixed.substring(0, 129).replace("\0", ""));
		// Data starts after the 129-byte name line and a 19-byte header: 6 bytes for the padded
		// ID, 12 for the padded NAME and 1 for the newline.
		assertEquals(129 + 19, byteFile.getDataStartBytePos());
		// Padding counts bytes, not characters. 名称1 is 2+2+1 = 5 GBK bytes, so 7 NULs fill it to
		// 12, and "1" is one byte, so 5 NULs fill it to 6.
		assertEquals("ID\0\0\0\0NAME\0\0\0\0\0\0\0\0\n1\0\0\0\0\0名称1\0\0\0\0\0\0\0\n2\0\0\0\0\0名称2\0\0\0\0\0\0\0\n",
				fixed.substring(129));
	}

	@Test
	public void exportsStartedTogetherWriteTheirOwnFiles() throws Exception {
		// Twenty exports on row 10, half text and half Excel, each selecting its own id. The paths
		// go into a set, so any two exports that write the same file would leave fewer than 20
		// entries.
		Vector<DynQueryTask> exports = new Vector<DynQueryTask>();
		for (int i = 0; i < 20; i++) {
			DynExportFileTask export = i < 10 ? new Query2TxtFileUtil(10) : new Query2ExcelFileUtil(10);
			export.setFilePath(dir.getRoot().getPath());
			export.addDynQueryTask("select id from tq_page_demo where id = " + i, "demo", cols("ID", "NUMBER", 6));
			exports.add(export);
		}
		// started within the same moment
		for (DynQueryTask export : exports) {
			export.execute();
		}
		Set<String> files = new HashSet<String>();
		for (DynQueryTask export : exports) {
			Object file = export.getQueryResult().get(0);
			// The result's type depends on the export kind, so the path is taken from DynFileInfo
			// or used as the String itself.
			files.add(file instanceof DynFileInfo ? ((DynFileInfo) file).getFileFullPath() : (String) file);
		}
		assertEquals(20, files.size());
	}

	@Test
	public void failedExportsGiveNull() throws Exception {
		// This folder is never created, so writing into it must fail.
		String missing = new File(dir.getRoot(), "no-such-folder").getPath();
		Vector<DynQueryTask> exports = new Vector<DynQueryTask>();
		// Two kinds of failure, a missing folder and SQL on a missing table. Each is tried by a
		// text and an Excel export, and none of the four lets execute throw; each leaves null
		// instead.
		for (String[] pathSql : new String[][] { { missing, "select id from tq_page_demo where id <= 2" },
				{ dir.getRoot().getPath(), "select id from no_such_table" } }) {
			Query2TxtFileUtil txt = new Query2TxtFileUtil(10);
			Query2ExcelFileUtil xls = new Query2ExcelFileUtil(10);
			txt.setFilePath(pathSql[0]);
			xls.setFilePath(pathSql[0]);
			txt.addDynQueryTask(pathSql[1], "demo", cols("ID", "NUMBER", 6));
			xls.addDynQueryTask(pathSql[1], "demo", cols("ID", "NUMBER", 6));
			exports.add(txt);
			exports.add(xls);
		}
		for (DynQueryTask export : exports) {
			export.execute();
			assertNull(export.getQueryResult().get(0));
		}
	}

	@Test
	public void pagesOfATable() throws Exception {
		PageQueryUtil pages = new PageQueryUtil(10, null);
		// AMOUNT has a null type; the setNeedSum on it below makes getColSum total that column.
		Vector cols = cols("ID", "NUMBER", 4, "NAME", "VARCHAR2", 12, "AMOUNT", null, 10);
		((ColumeDef) cols.get(2)).setNeedSum(true);
		pages.addPageQuery("demo", "select id, name, amount from tq_page_demo order by id", 20, cols);
		// pumpData runs before the first genPage for this query name.
		pages.pumpData("demo");
		IPage page = pages.genPage("demo", 2);
		assertEquals(2, page.getPageNo());
		// 55 rows at 20 per page make ceil(55/20) = 3 pages. Page 2 holds rows 21 to 40, so its
		// first cell is "21" and its last row is 名称40.
		assertEquals(3, page.getTotalPage());
		assertEquals(55, page.getTotalSize());
		assertEquals(20, page.getPageSize());
		assertTrue(page.haspreviousPage() && page.hasNextPage());
		assertEquals("21", page.getRowColData()[0][0]);
		assertEquals("名称40", page.getRowColData()[19][1]);
		// The last page holds 55 − 40 = 15 rows, and getPageSize reports those rows rather than
		// the configured 20.
		assertEquals(15, pages.genPage("demo", 3).getPageSize());
		// The column sum covers every row, not just one page, and is formatted with two decimals.
		assertEquals("1540.00", pages.getColSum("demo", 2));
		pages.close("demo");
		// After close the query name is gone, and genPage gives null rather than throwing.
		assertNull(pages.genPage("demo", 1));
	}

	@Test(expected = PageQueryException.class)
	public void pagingWithoutAConnectionRowFails() throws Exception {
		// Row 99 has no connection entry, so addPageQuery throws before any SQL runs.
		new PageQueryUtil(99, null).addPageQuery("demo", "select id from tq_page_demo", 20, cols("ID", "NUMBER", 4));
	}

	@Test(expected = PageQueryException.class)
	public void pagingWhenTheConnectionLookupCannotRunFails() throws Exception {
		// Closing the static thread queue stops the connection lookup from running. The finally
		// block builds a new queue so the tests after this one still share a working queue.
		ThreadQueueUtil.close();
		try {
			new PageQueryUtil(10, null).addPageQuery("demo", "select id from tq_page_demo", 20, cols("ID", "NUMBER", 4));
		} finally {
			ThreadQueueUtil.initThreadQueue("Sql execute work queue", 10);
		}
	}

	@Test
	public void procedureGivesItsOutParameter() throws Exception {
		// Calls the unlock procedure first so that the lock calls start from the same point on
		// every run.
		ProcUtil unlock = new ProcUtil(11);
		unlock.addInParam("T1");
		unlock.configProcName("lbas.hzw_unlock_proc");
		unlock.executeProc();
		unlock.close();
		// The same lock call runs twice and gives 1 and then 0, so each result depends on the call
		// before it. getExecutedValue(0) reads the first out parameter.
		for (String expected : new String[] { "1", "0" }) {
			ProcUtil lock = new ProcUtil(11);
			lock.addInParam("T1");
			lock.addOutParam();
			lock.configProcName("lbas.hzw_lock_proc");
			lock.executeProc();
			assertEquals(expected, lock.getExecutedValue(0));
			lock.close();
		}
	}
}
