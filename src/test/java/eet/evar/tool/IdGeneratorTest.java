/*
 * Checks IdGenerator, IdGenerator_20141202 and IdWorker2: ids unique across them, worker ids
 * claimed through ZooKeeper, sequences from MySQL ticket tables, -1 when the clock runs back or
 * every server is down, and id.properties read from a directory or a jar. Several tests load
 * IdGenerator again through a new URLClassLoader whose first URL holds a different id.properties,
 * so its static set-up runs again as in another process. within() runs calls on a daemon thread
 * with a 30 s limit, so a hanging connection fails the test. The MySQL tests need the server named
 * by mysql.server in the class path's id.properties.
 */
package eet.evar.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import junit.framework.TestCase;

import org.apache.curator.test.TestingServer;

public class IdGeneratorTest extends TestCase {

	public void testUniqueIds() {
		// One set holds ids from all five sources; add returns false on a repeat, so any
		// duplicate, within or across sources, fails the test.
		Set<Object> lvIds = new HashSet<Object>();
		IdWorker lvIdWorker2 = new IdWorker2(1023L);
		for (int i = 0; i < 1000; i++) {
			assertTrue(lvIds.add(IdGenerator.createId()));
			assertTrue(lvIds.add(IdGenerator_20141202.createId()));
			assertTrue(lvIds.add(IdGenerator.nextId()));
			assertTrue(lvIds.add(IdGenerator_20141202.nextId()));
			assertTrue(lvIds.add(lvIdWorker2.nextId()));
		}
		// -1 marks failure, as testClockMovedBackwards shows, so none of the 5000 ids may equal
		// it.
		assertFalse(lvIds.contains(-1L));
	}

	/** algorithm=zookeeper: each process (here a class loader) claims its own worker id */
	public void testNextIdWithZookeeper() throws Exception {
		// Curator's TestingServer runs ZooKeeper in-process on a free port and is closed when the
		// try block ends.
		try (TestingServer lvZk = new TestingServer()) {
			File lvDir = Files.createTempDirectory("id").toFile();
			try (FileWriter lvWriter = new FileWriter(new File(lvDir, "id.properties"))) {
				lvWriter.write("algorithm=zookeeper\nzookeeper.server=" + lvZk.getConnectString() + "\n");
			}
			List<URL> lvUrls = new ArrayList<URL>();
			lvUrls.add(lvDir.toURI().toURL());
			for (String lsPath : System.getProperty("java.class.path").split(File.pathSeparator)) {
				lvUrls.add(new File(lsPath).toURI().toURL());
			}
			for (long liWorker = 0; liWorker < 2; liWorker++) {
				// The parent is the platform loader, not the application loader, so this loader
				// defines IdGenerator again and finds the id.properties in lvDir first.
				ClassLoader lvLoader = new URLClassLoader(lvUrls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
				long llId = (Long) lvLoader.loadClass(IdGenerator.class.getName()).getMethod("nextId").invoke(null);
				// The first loader must get worker 0 and the second worker 1, read from the five
				// bits starting at bit 12; worker 1, for example, sets bit value 4096.
				assertEquals(liWorker, (llId >> 12) & 31);
				// The next five bits, from bit 17 up, must be zero for both loaders.
				assertEquals(0, (llId >> 17) & 31);
			}
		}
	}

	/** ticket tables of sql/tool.sql through mysql.server of id.properties; a dead server is skipped */
	public void testSequenceFromMysql() {
		// Nothing listens on port 1, so the sequences below can only come from the working server
		// that id.properties names.
		IdGenerator.addMysqlConnectionInfo("jdbc:mysql://127.0.0.1:1/evar");
		Set<Long> lvSeqs = new HashSet<Long>();
		for (int i = 0; i < 100; i++) {
			long llSeq = IdGenerator.createSequenceFromMysql("t_tickets_userid");
			// Each of the 100 sequences must be positive and differ from all earlier ones.
			assertTrue(llSeq > 0 && lvSeqs.add(llSeq));
		}
		assertTrue(IdGenerator.createSequenceFromMysql() > 0);
	}

	/** the clock moved backwards since the last id: no id is made from the earlier time */
	public void testClockMovedBackwards() throws Exception {
		IdWorker2 lvWorker = new IdWorker2(1L);
		Field lvLast = IdWorker2.class.getDeclaredField("lastTimestamp");
		lvLast.setAccessible(true);
		// lastTimestamp is set a minute ahead through reflection, so the current time is earlier
		// than the last id's time.
		lvLast.setLong(lvWorker, System.currentTimeMillis() + 60000);
		assertEquals(-1L, lvWorker.nextId());

		lvLast = IdGenerator_20141202.class.getDeclaredField("lastTimestamp");
		lvLast.setAccessible(true);
		// A real call first sets the static lastTimestamp; that value is moved a minute ahead and
		// restored in finally, because later calls share it.
		IdGenerator_20141202.nextId();
		long llLast = lvLast.getLong(null);
		lvLast.setLong(null, llLast + 60000);
		try {
			assertEquals(-1L, IdGenerator_20141202.nextId());
		} finally {
			lvLast.setLong(null, llLast);
		}
	}

	/** algorithm=zookeeper with the server down: the class loads within the connection timeout and makes random ids */
	public void testNextIdWithZookeeperDown() throws Exception {
		File lvDir = Files.createTempDirectory("id").toFile();
		try (FileWriter lvWriter = new FileWriter(new File(lvDir, "id.properties"))) {
			// Port 1 refuses connections, so the generator cannot reach ZooKeeper.
			lvWriter.write("algorithm=zookeeper\nzookeeper.server=127.0.0.1:1\n");
		}
		final ClassLoader lvLoader = loader(lvDir.toURI().toURL());
		// Loading the class and calling nextId must give a positive id within 30 s; otherwise
		// within throws TimeoutException.
		assertTrue((Long) within(() -> lvLoader.loadClass(IdGenerator.class.getName()).getMethod("nextId").invoke(null)) > 0);
	}

	/** id.properties packed in a jar */
	public void testPropertiesInJar() throws Exception {
		File lvJar = File.createTempFile("idconf", ".jar");
		try (JarOutputStream lvOut = new JarOutputStream(new FileOutputStream(lvJar))) {
			lvOut.putNextEntry(new JarEntry("id.properties"));
			// ISO-8859-1 is the encoding that Properties.load reads from a byte stream.
			lvOut.write(("mysql.server=" + mysqlUrl() + "\n").getBytes("ISO-8859-1"));
		}
		Object lvSeq = loader(lvJar.toURI().toURL()).loadClass(IdGenerator.class.getName())
				.getMethod("createSequenceFromMysql", String.class).invoke(null, "t_tickets_userid");
		assertTrue((Long) lvSeq > 0);
	}

	/** IdGenerator_20141202: every ticket server down, before any id was fetched and after the fetched ones are used up: -1 */
	public void testSequence20141202AllServersDown() throws Exception {
		final String[] lvDead = { "jdbc:mysql://127.0.0.1:1/evar", "jdbc:mysql://127.0.0.1:2/evar" };
		for (String ls : lvDead) {
			IdGenerator_20141202.addMysqlConnectionInfo(ls);
		}
		// With only dead servers registered, the call must return -1 rather than hang.
		assertEquals(-1L, within(() -> IdGenerator_20141202.createSequenceFromMysql("t_tickets_userid")));

		IdGenerator_20141202.addMysqlConnectionInfo(mysqlUrl());
		assertTrue(IdGenerator_20141202.createSequenceFromMysql("t_tickets_userid") > 0);
		// Threads are matched by a class name beginning with IdGenerator_20141202 followed by $,
		// that is, by instances of its nested classes.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith(IdGenerator_20141202.class.getName() + "$"))) {
			Thread.sleep(100); //the thread that fetches ids ahead has ended
		}
		IdGenerator_20141202.removeMysqlConnectionInfo(mysqlUrl());
		for (String ls : lvDead) {
			IdGenerator_20141202.addMysqlConnectionInfo(ls);
		}
		// The loop takes sequences until one is not positive, using up any fetched ahead, and must
		// end with -1 within 30 s.
		assertEquals(-1L, within(() -> {
			long llSeq;
			while ((llSeq = IdGenerator_20141202.createSequenceFromMysql("t_tickets_userid")) > 0) {
			}
			return llSeq;
		}));
		// The server list is static and shared by later tests in the same JVM, so the dead entries
		// are removed again.
		for (String ls : lvDead) {
			IdGenerator_20141202.removeMysqlConnectionInfo(ls);
		}
	}

	/** IdGenerator_20141202: the first server is down, the id from the next one is committed (InnoDB ticket table) */
	public void testSequence20141202Committed() throws Exception {
		try (Connection lvConn = DriverManager.getConnection(mysqlUrl()); Statement lvStmt = lvConn.createStatement()) {
			// The InnoDB table is transactional, so the test's own connection sees the id only
			// after the generator has committed it.
			lvStmt.execute("CREATE TABLE IF NOT EXISTS t_tickets_innodb (id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY, stub CHAR(1) NOT NULL DEFAULT '' UNIQUE) ENGINE=InnoDB");
			IdGenerator_20141202.addMysqlConnectionInfo("jdbc:mysql://127.0.0.1:1/evar");
			IdGenerator_20141202.addMysqlConnectionInfo(mysqlUrl());
			long llSeq = IdGenerator_20141202.createSequenceFromMysql("t_tickets_innodb");
			try (ResultSet lvRs = lvStmt.executeQuery("SELECT id FROM t_tickets_innodb")) {
				assertTrue(lvRs.next());
				// The id read back through the test's connection must equal the returned sequence.
				assertEquals(llSeq, lvRs.getLong(1));
			}
			lvStmt.execute("DROP TABLE t_tickets_innodb");
			// Both URLs leave the static list so that later tests start without them.
			IdGenerator_20141202.removeMysqlConnectionInfo("jdbc:mysql://127.0.0.1:1/evar");
			IdGenerator_20141202.removeMysqlConnectionInfo(mysqlUrl());
		}
	}

	private static String mysqlUrl() throws Exception {
		Properties lvProps = new Properties();
		// getResourceAsStream returns null when id.properties is missing, and load then throws
		// NullPointerException.
		lvProps.load(IdGeneratorTest.class.getResourceAsStream("/id.properties"));
		return lvProps.getProperty("mysql.server");
	}

	/** a class loader that finds avFirst ahead of the class path, like another process started with it */
	private static ClassLoader loader(URL avFirst) throws Exception {
		List<URL> lvUrls = new ArrayList<URL>();
		// avFirst comes first, so its id.properties is found before the one on the class path.
		lvUrls.add(avFirst);
		for (String lsPath : System.getProperty("java.class.path").split(File.pathSeparator)) {
			lvUrls.add(new File(lsPath).toURI().toURL());
		}
		return new URLClassLoader(lvUrls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
	}

	/** the call's result, or a TimeoutException when it has not returned within 30 s */
	private static Object within(Callable<Object> avCall) throws Exception {
		FutureTask<Object> lvTask = new FutureTask<Object>(avCall);
		Thread lvThread = new Thread(lvTask);
		lvThread.setDaemon(true);
		lvThread.start();
		// get waits up to 30 s and then throws TimeoutException; the daemon thread keeps running
		// until the call returns.
		return lvTask.get(30, TimeUnit.SECONDS);
	}
}
