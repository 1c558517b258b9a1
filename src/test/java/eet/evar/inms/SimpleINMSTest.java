/*
 * Runs the monitor end to end. The stubs/alarmweb pages are copied into a temporary folder served
 * by PageServer, and inms.web.url points at it. SimpleINMS then starts from inms.xml with a 500 ms
 * poll, and the test reads its blocks from a socket client on port 9876. Deleting a page must
 * raise an alarm block and rows in TA_ALARM_LOG and TA_ALARM_INF; writing the page back must send
 * a clear block and set CLEAR_TIME. Old rows for OBJ_TYPE are deleted first, so the queries find
 * only this run's alarm.
 */
package eet.evar.inms;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Assert;
import org.junit.Test;

import alarmweb.PageServer;
import eet.evar.framework.query.DBConnectPara;
import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.inms.agent.example.AlarmWebInfo;
import sun.jdbc.rowset.CachedRowSet;

/**
 * SimpleINMS on inms.xml and the seeded MIBs: AgentWebApp polls the stand-in pages; a missing page raises an alarm
 * (TA_ALARM_LOG, TA_ALARM_INF, a block to the socket client), the page back clears it (CLEAR_TIME, a clear block).
 */
public class SimpleINMSTest {
	/**
	 * Scopes the cleanup deletes and every alarm query to this one object type.
	 */
	private static final String OBJ_TYPE = "1.3.6.1.4.1.255.20";

	/**
	 * Appends lines until the text so far contains the needle or the stream ends, and returns
	 * everything read. A block that never arrives ends in a SocketTimeoutException from readLine,
	 * not a hang.
	 */
	private static String readUntil(BufferedReader in, String needle) throws Exception {
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null && !text.append(line).append('\n').toString().contains(needle))
			;
		return text.toString();
	}

	private static String query(DatabaseFacade db, String sql) throws Exception {
		CachedRowSet rows = db.queryData(sql);
		// Gives the first column of the first row, or null when there is no row, and closes the
		// row set either way.
		String value = rows.next() ? rows.getString(1) : null;
		rows.close();
		return value;
	}

	@Test
	public void testAlarmRaisedAndCleared() throws Exception {
		Path pages = Files.createTempDirectory("alarmweb");
		// Copies every file and keeps its path relative to stubs/alarmweb, creating parent folders
		// as needed; the cast lets the stream's iterator drive a for-each loop.
		try (Stream<Path> files = Files.walk(Paths.get("stubs/alarmweb"))) {
			for (Path p : (Iterable<Path>) files::iterator)
				if (!Files.isDirectory(p))
					Files.copy(p, Files.createDirectories(pages.resolve(Paths.get("stubs/alarmweb").relativize(p)).getParent()).resolve(p.getFileName()));
		}
		PageServer web = new PageServer(pages.toFile(), 0);
		// Set before SimpleINMS is created and started, so the page checks use the temporary
		// server.
		System.setProperty("inms.web.url", "http://127.0.0.1:" + web.getPort());
		SimpleINMS inms = new SimpleINMS();
		Assert.assertTrue(inms.init("inms.xml"));
		DatabaseFacade db = new DatabaseFacade();
		db.DBConnection(DBConnectPara._sDBContext);
		db.dealSQL("delete from TA_ALARM_INF where OBJ_TYPE='" + OBJ_TYPE + "'");
		db.dealSQL("delete from TA_ALARM_LOG where OBJ_TYPE='" + OBJ_TYPE + "'");
		// The 500 ms poll cycle is set before start, so the missing page is seen soon after it is
		// deleted.
		inms.setPollCycle(500);
		inms.start();
		try (Socket client = new Socket("127.0.0.1", 9876)) {
			client.setSoTimeout(30000);
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			// The first block after connecting is the 告警握手 block.
			Assert.assertTrue(readUntil(in, "---    END").contains("告警握手"));

			File page = pages.resolve("evarmtk/index.html").toFile();
			// Removing the page makes the next poll of that application fail.
			Assert.assertTrue(page.delete());
			String alarm = readUntil(in, "---    END");
			Assert.assertTrue(alarm, alarm.contains("定位信息 = WEB服务器发生异常！[应用：evarmtk]"));
			// The open alarm is the row with no CLEAR_TIME, and its id must appear in the block as
			// ALARM followed by the id.
			String alarmId = query(db, "select ALARM_ID from TA_ALARM_INF where OBJ_TYPE='" + OBJ_TYPE + "' and CLEAR_TIME is null");
			Assert.assertTrue(alarm, alarm.contains("ALARM" + alarmId));
			Assert.assertEquals("WEB服务器发生异常！[应用：evarmtk]", query(db, "select l.DEFINITION from TA_ALARM_LOG l, TA_ALARM_INF i"
					+ " where l.ALARM_LOG_ID=i.ALARM_LOG_ID and i.ALARM_ID='" + alarmId + "'"));

			// Writing the page back makes the next poll succeed, which must clear the same alarm
			// id.
			Files.write(page.toPath(), "evarmtk".getBytes());
			String clear = readUntil(in, "---    END");
			Assert.assertTrue(clear, clear.contains("ALARM" + alarmId) && clear.contains("恢复告警"));
			Assert.assertNotNull(query(db, "select CLEAR_TIME from TA_ALARM_INF where ALARM_ID='" + alarmId + "'"));
		} finally {
			// Cleanup runs even after a failure: the monitor first, then the page server, then the
			// database.
			inms.shutdown();
			web.close();
			db.closeDBResource();
		}
	}

	/** a web server that takes the connection and never answers: the check gives the alarm, it does not wait for ever */
	@Test(timeout = 60000)
	public void testSilentServerAlarm() throws Exception {
		// The socket binds to loopback with a backlog of 50, so connections are queued but never
		// accepted or answered. The 60-second test timeout turns a check that waits for ever into
		// a failure.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("inms.web.url", "http://127.0.0.1:" + silent.getLocalPort());
			String alarm = new AlarmWebInfo().alarmAdminWeb();
			Assert.assertTrue(alarm, alarm.endsWith("WEB服务器发生异常！[应用：admin]"));
		}
	}
}
