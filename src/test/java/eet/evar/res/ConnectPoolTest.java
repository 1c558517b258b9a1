/*
 * Runs two connection pools against the MariaDB at localhost: DBConnectPool, used through static
 * calls keyed by context name, and EvarConnectPool, used as an instance. Each test takes
 * connections, runs "select 1 from dual" on them, hands them back and closes its pool by name.
 * Each test uses its own context name.
 */
package eet.evar.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eet.evar.framework.query.DBConnectPara;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * DBConnectPool (over DBCPConnectPool) and EvarConnectPool on the local MariaDB.
 */
public class ConnectPoolTest {
	private static final String URL = "jdbc:mariadb://127.0.0.1:3306/evar";

	/**
	 * The query yields 1 on a working connection, so any other value or an exception shows that
	 * the connection cannot be used.
	 */
	private static int selectOne(Connection conn) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("select 1 from dual");
		rs.next();
		return rs.getInt(1);
	}

	/** a context named by its class (DBConnectPara, settings of evarvno.xml) builds its pool on first use */
	@Test
	public void testContextClassWithoutInit() throws Exception {
		// The configuration is loaded first so that the settings behind DBConnectPara._sDBContext
		// exist before the pool is built.
		SysConfiguration.instance();
		Connection conn = DBConnectPool.getConnection(DBConnectPara._sDBContext);
		assertEquals(1, selectOne(conn));
		DBConnectPool.releaseConnection(DBConnectPara._sDBContext, conn);
		// For this context, releasing a connection leaves it closed rather than open for reuse.
		assertTrue(conn.isClosed());
		DBConnectPool.closeConnection(DBConnectPara._sDBContext);
	}

	@Test
	public void testDBConnectPool() throws Exception {
		SimpleDatabaseContext ctx = new SimpleDatabaseContext("evar.dbcp", "org.mariadb.jdbc.Driver", URL, "evar", "evar", 2);
		ctx.setValidationQuery("select 1 from dual");
		// The return value must equal the size 2 passed to the context.
		assertEquals(2, DBConnectPool.InitConnectPool(ctx));
		// Twenty get/release rounds on a pool of size 2 check that connections can be taken
		// repeatedly beyond the pool size.
		for (int i = 0; i < 20; i++) {
			Connection conn = DBConnectPool.getConnection("evar.dbcp");
			assertEquals(1, selectOne(conn));
			DBConnectPool.releaseConnection("evar.dbcp", conn);
		}
		DBConnectPool.closeConnection("evar.dbcp");
	}

	@Test
	public void testEvarConnectPool() throws Exception {
		EvarConnectPool pool = new EvarConnectPool();
		SimpleDatabaseContext ctx = new SimpleDatabaseContext("evar.own", "org.mariadb.jdbc.Driver", URL, "evar", "evar", 2);
		ctx.setValidationQuery("select 1 from dual");
		assertEquals(2, pool.initConnectPool(ctx));
		Connection conn = pool.getConnection("evar.own");
		assertEquals(1, selectOne(conn));
		pool.releaseConnection("evar.own", conn);
		// a returned connection is handed out again after the one still pooled
		Connection other = pool.getConnection("evar.own");
		// Trace with a pool of 2: conn is taken, leaving one unused connection; releasing conn
		// puts it behind that one; other gets the unused one, so this call must return conn
		// itself.
		assertSame(conn, pool.getConnection("evar.own"));
		pool.releaseConnection("evar.own", other);
		pool.releaseConnection("evar.own", conn);
		pool.closeConnection("evar.own");
		// closeConnection must close every connection handed back to the pool, not only the idle
		// ones.
		assertTrue(conn.isClosed() && other.isClosed());
	}

	/** every pooled connection closed (as by the server's idle timeout): a new working one is handed out */
	@Test
	public void testEvarConnectPoolAllClosed() throws Exception {
		EvarConnectPool pool = new EvarConnectPool();
		SimpleDatabaseContext ctx = new SimpleDatabaseContext("evar.closed", "org.mariadb.jdbc.Driver", URL, "evar", "evar", 2);
		ctx.setValidationQuery("select 1 from dual");
		assertEquals(2, pool.initConnectPool(ctx));
		Connection one = pool.getConnection("evar.closed"), two = pool.getConnection("evar.closed");
		pool.releaseConnection("evar.closed", one);
		pool.releaseConnection("evar.closed", two);
		// Both connections are closed behind the pool's back, so it holds only closed ones; the
		// next getConnection must still give one that runs the query.
		one.close();
		two.close();
		Connection conn = pool.getConnection("evar.closed");
		assertEquals(1, selectOne(conn));
		pool.releaseConnection("evar.closed", conn);
		pool.closeConnection("evar.closed");
	}
}
