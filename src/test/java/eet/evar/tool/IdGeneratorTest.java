package eet.evar.tool;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

import org.apache.curator.test.TestingServer;

public class IdGeneratorTest extends TestCase {

	public void testUniqueIds() {
		Set<Object> lvIds = new HashSet<Object>();
		IdWorker lvIdWorker2 = new IdWorker2(1023L);
		for (int i = 0; i < 1000; i++) {
			assertTrue(lvIds.add(IdGenerator.createId()));
			assertTrue(lvIds.add(IdGenerator_20141202.createId()));
			assertTrue(lvIds.add(IdGenerator.nextId()));
			assertTrue(lvIds.add(IdGenerator_20141202.nextId()));
			assertTrue(lvIds.add(lvIdWorker2.nextId()));
		}
		assertFalse(lvIds.contains(-1L));
	}

	/** algorithm=zookeeper: each process (here a class loader) claims its own worker id */
	public void testNextIdWithZookeeper() throws Exception {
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
				ClassLoader lvLoader = new URLClassLoader(lvUrls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
				long llId = (Long) lvLoader.loadClass(IdGenerator.class.getName()).getMethod("nextId").invoke(null);
				assertEquals(liWorker, (llId >> 12) & 31);
				assertEquals(0, (llId >> 17) & 31);
			}
		}
	}

	/** ticket tables of sql/tool.sql through mysql.server of id.properties; a dead server is skipped */
	public void testSequenceFromMysql() {
		IdGenerator.addMysqlConnectionInfo("jdbc:mysql://127.0.0.1:1/evar");
		Set<Long> lvSeqs = new HashSet<Long>();
		for (int i = 0; i < 100; i++) {
			long llSeq = IdGenerator.createSequenceFromMysql("t_tickets_userid");
			assertTrue(llSeq > 0 && lvSeqs.add(llSeq));
		}
		assertTrue(IdGenerator.createSequenceFromMysql() > 0);
	}
}
