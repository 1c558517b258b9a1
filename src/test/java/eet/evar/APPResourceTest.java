/*
 * Checks APPResource against a running MariaDB and a JNDI context. Each kind of connection is
 * opened and asked for current_user(), configuration values are read, and objects bound in
 * InitialContext are looked up. The DBGenHtml tests run queries over T_RES_CODE and compare the
 * HTML produced for a drop-down list, a radio-button row and a paged table. They also check that
 * values are HTML-escaped and that one instance gives the same output when reused. Those tests
 * call SysConfiguration.instance() before creating DBGenHtml.
 */
package eet.evar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eet.evar.res.SysConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.InitialContext;

import org.junit.Test;

/**
 * APPResource's named connections (driver/url and JNDI through the stand-in of jndi.properties), look-ups and
 * DBGenHtml's HTML from the seeded T_RES_CODE (45 rows, sql/res.sql).
 */
public class APPResourceTest {

	/**
	 * Closes the connection in finally whatever the query does. MariaDB reports the user in
	 * user@host form, hence the startsWith checks.
	 */
	private static String user(Connection conn) throws Exception {
		try {
			ResultSet rs = conn.createStatement().executeQuery("select current_user()");
			rs.next();
			return rs.getString(1);
		} finally {
			conn.close();
		}
	}

	@Test
	public void testConnections() throws Exception {
		APPResource res = new APPResource();
		assertEquals("src/main/resources/evarvno.xml", res.getJ2eeEnv("AppConfigFile"));
		assertTrue(user(res.getConnection("evar")).startsWith("evar@"));
		assertTrue(user(res.getConnection("evarjndi")).startsWith("evar@"));
		assertTrue(user(res.getLocalConnection()).startsWith("evar@"));
		assertTrue(user(res.getRemoteConnection()).startsWith("evar@"));
		// Two overloads: one returns a single named value, the other the whole section as
		// Properties.
		assertEquals("org.mariadb.jdbc.Driver", res.getParamFromCfg("eet.evar.framework.query.DBConnectPara", "Driver"));
		assertEquals("10", res.getParamFromCfg("eet.evar.framework.query.DBConnectPara").getProperty("Size"));
	}

	@Test
	public void testEjbLookups() throws Exception {
		Object bean = new Object();
		// rebind replaces any existing binding, so the bind cannot fail because the name is
		// already taken.
		new InitialContext().rebind("java:comp/env/ejb/Counter", bean);
		APPResource res = new APPResource();
		// getLocalEjb takes the short name under java:comp/env/ejb/, while getRemoteEjb takes the
		// full name and gives null for an unbound one.
		assertSame(bean, res.getLocalEjb("Counter"));
		assertSame(bean, res.getRemoteEjb("java:comp/env/ejb/Counter"));
		assertEquals(null, res.getRemoteEjb("java:comp/env/ejb/None"));
	}

	@Test
	public void testDBGenHtml() throws Exception {
		SysConfiguration.instance();
		// The first option carries selected, and each label is written as [CODE]NAME.
		assertEquals("<option value='001' selected>[001]代码1</option><option value='002'>[002]代码2</option>",
				new DBGenHtml().GetDDLBValue("T_RES_CODE", "select CODE, NAME from T_RES_CODE where CODE <= '002'"));
		assertEquals("<tr><td><input type='radio' name = 'SelCodGrp' value = '[003]代码3' checked></td><td>003</td><td>代码3</td></tr>",
				new DBGenHtml().GetSelCodeHtml(0, "select CODE, NAME from T_RES_CODE where CODE = '003'", "003"));
		// With 45 rows, page 3 starts at row 041, so 40 rows were skipped over two pages: 20 per
		// page and ceil(45/20) = 3 pages. On the last page only the previous link is a link,
		// pointing to page 2.
		String page = new DBGenHtml().GetQryTableHtml("select CODE, NAME from T_RES_CODE order by CODE", "list.jsp", 3);
		assertTrue(page, page.contains("<tr><td>CODE</td><td>NAME</td></tr><tr><td>041</td><td>代码41</td></tr>"));
		assertTrue(page, page.contains("<td>045</td><td>代码45</td></tr></table>"));
		assertTrue(page, page.contains("<a href='list.jsp?page=2'>上一页</td><td>下一页</td>"));
		assertTrue(page, page.contains("当前为第3页 总共3页"));
		// An SQLException is returned as text starting with the method name rather than thrown.
		assertTrue(new DBGenHtml().GetQryTableHtml("select CODE from T_RES_CODE", "list.jsp", 4)
				.startsWith("GetQryTableHtml SQLException:"));
	}

	@Test
	public void testDBGenHtmlEscapesValues() throws Exception {
		SysConfiguration.instance();
		// O''Neil is an escaped SQL quote, so the value is O'Neil &; the expected HTML encodes <,
		// >, & and ' as entities.
		String sql = "select concat('<b>', CODE), concat('O''Neil & ', NAME) from T_RES_CODE where CODE = '001'";
		assertEquals("<option value='&lt;b&gt;001' selected>[&lt;b&gt;001]O&#39;Neil &amp; 代码1</option>",
				new DBGenHtml().GetDDLBValue("T_RES_CODE", sql));
		assertEquals("<tr><td><input type='radio' name = 'SelCodGrp' value = '[&lt;b&gt;001]O&#39;Neil &amp; 代码1' checked></td>"
				+ "<td>&lt;b&gt;001</td><td>O&#39;Neil &amp; 代码1</td></tr>", new DBGenHtml().GetSelCodeHtml(0, sql, "<b>001"));
		String page = new DBGenHtml().GetQryTableHtml(sql, "list.jsp", 1);
		assertTrue(page, page.contains("<td>&lt;b&gt;001</td><td>O&#39;Neil &amp; 代码1</td></tr></table>"));
	}

	@Test
	public void testDBGenHtmlCalledTwice() throws Exception {
		SysConfiguration.instance();
		DBGenHtml html = new DBGenHtml();
		String sql = "select CODE, NAME from T_RES_CODE where CODE = '001'";
		// The same call twice on one instance gives the same output, so nothing from the first
		// call carries into the second.
		assertEquals("<option value='001' selected>[001]代码1</option>", html.GetDDLBValue("T_RES_CODE", sql));
		assertEquals("<option value='001' selected>[001]代码1</option>", html.GetDDLBValue("T_RES_CODE", sql));
		assertTrue(html.GetQryTableHtml(sql, "list.jsp", 1).contains("<td>001</td><td>代码1</td>"));
	}
}
