/*
 * JUnit 3 test that loads the configuration, creates the bean factory from a class name read from
 * that configuration, and takes a "DataPump" bean from it. It then defines a 10-row page query
 * against an Oracle source whose connection settings come from system properties with defaults.
 * The test walks the pages in a fixed order: first, 1, 2, next, next, previous, 213 and last, then
 * closes the pump and checks the page number once more. The order matters because next and
 * previous count from the page fetched just before, and the expected numbers and sizes depend on
 * the data behind the filter.
 */
package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.bean.BeanFactory;
import eet.evar.framework.query.DBConnectPara;
import eet.evar.framework.query.QueryUtil;
import eet.evar.framework.query.dbpkg.SourceLocation;
import eet.evar.framework.query.dbpkg.dynsql.ColumeDef;
import eet.evar.res.SysConfiguration;
import eet.evar.res.SysConfigurationException;
import eet.evar.tool.Logger;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class LocalFileDataPumpTest extends TestCase {
	public static void main(String args[]) {
		TestRunner.run(LocalFileDataPumpTest.class);
	}

	public LocalFileDataPumpTest(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// Runs before each test so the query layer is initialised before any pump is used.
		QueryUtil.init();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public static Test suite() {
		TestSuite suite = new TestSuite();
		// The suite contains only testPumpData.
		suite.addTest(new LocalFileDataPumpTest("testPumpData"));
		return suite;
	}

	public void testPumpData() {
		System.out.println(DBConnectPara._sDBContext);
		Logger.instance();
		BeanFactory beanFactory = null;
		try {
			// A configuration error is only printed and the test continues, so the factory lookup
			// below may then fail.
			SysConfiguration.instance("evarvno.xml");
		} catch (SysConfigurationException e1) {
			e1.printStackTrace();
		}
		try {
			// If any reflection step fails, beanFactory stays null and the makeBean call below
			// throws NullPointerException, which fails the test.
			beanFactory = (BeanFactory)Class.forName(SysConfiguration.getParamFromCfg("Factory", "BeanFactory")).newInstance();
		} catch (InstantiationException e2) {
			e2.printStackTrace();
		} catch (IllegalAccessException e2) {
			e2.printStackTrace();
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		// The configuration decides which implementation is returned for the name "DataPump".
		IDataPump dataPump = (IDataPump)beanFactory.makeBean("DataPump");
		IPageDefine pageDefine = new PageDefine();

		/* 定义分页条件 begin */
		pageDefine.setPageSize(10);
		// The pump shown passes this text unchanged as the third procedure argument.
		pageDefine.setSourceFilter("select id,name from os_wfentry");
		SourceLocation sourceLocation = new SourceLocation( );
		sourceLocation.setSourceType(SourceLocation.SOURCE_TYPE_ORACLE);
		// the Oracle server: the stand-in's local MariaDB unless -Doracle.host=… -Doracle.port=… -Doracle.sid=… (user, password) say otherwise
		sourceLocation.setIpAdd(System.getProperty("oracle.host", "127.0.0.1"));
		// Integer.getInteger returns the default when the property is absent or cannot be parsed
		// as an integer.
		sourceLocation.setPort(Integer.getInteger("oracle.port", 3306));
		sourceLocation.setServiceName(System.getProperty("oracle.sid", "evar"));
		sourceLocation.setUserName(System.getProperty("oracle.user", "evar"));
		sourceLocation.setPassWd(System.getProperty("oracle.password", "evar"));
		pageDefine.setSourceLocation(sourceLocation);
		// Definitions are positional: the first describes cursor column 1 and the second column 2,
		// and OracleDataPump's fetchData reads only their type strings.
		Vector colDefs = new Vector();
		ColumeDef columeDef = new ColumeDef();
		columeDef.setColumeName("src_id");
		columeDef.setColumeType("NUMBER");
		columeDef.setColumeLenght(10);
		columeDef.setColumeDesc("数据源Id");
		colDefs.add(columeDef);
		
		columeDef = new ColumeDef();
		columeDef.setColumeName("src_desc");
		columeDef.setColumeType("VARCHAR2");
		columeDef.setColumeLenght(64);
		columeDef.setColumeDesc("数据源描述");
		colDefs.add(columeDef);
		
		pageDefine.setColDefs(colDefs);
		dataPump.setPageDefine(pageDefine);
		// OracleDataPump's setRunContext has an empty body, so this context does not affect the
		// Oracle pump.
		IRunContext runContext = new RunContext();
		runContext.setSessionId("ABCDEFG111");
		runContext.setUserId("tester");
		runContext.setRoleId("1000");
		runContext.setOrganization("110");
		dataPump.setRunContext(runContext);
		try {
			// Fetching happens later, page by page, in genPage.
			dataPump.pumpData();
		} catch (PageQueryException e) {
			e.printStackTrace();
		}
		/* 定义分页条件 end */
		
		IPage page = dataPump.genFirstPage();
		assertEquals(1, page.getPageNo());
		assertEquals(false, page.haspreviousPage());
		assertEquals(true, page.hasNextPage());
		// getPageSize is the number of rows actually returned, so a full page gives 10.
		assertEquals(10, page.getPageSize());
		Object[][] obj = page.getRowColData();
		for(int i = 0; i < obj.length; i++) {
			Object[] items = obj[i];
			for(int j = 0; j < items.length; j++) {
				Logger.debugLog("[" + i + "][" + j + "]=" + items[j]);
			}
		}
		
		page = dataPump.genPage(1);
		assertEquals(1, page.getPageNo());
		assertEquals(false, page.haspreviousPage());
		assertEquals(true, page.hasNextPage());
		assertEquals(10, page.getPageSize());
		
		page = dataPump.genPage(2);
		assertEquals(2, page.getPageNo());
		assertEquals(true, page.haspreviousPage());
		assertEquals(true, page.hasNextPage());
		assertEquals(10, page.getPageSize());		
		
		obj = page.getRowColData();
		for(int i = 0; i < obj.length; i++) {
			Object[] items = obj[i];
			for(int j = 0; j < items.length; j++) {
				Logger.debugLog("[" + i + "][" + j + "]=" + items[j]);
			}
		}
		
		// Counts from page 2, which genPage(2) stored as the current page, so page 3 is expected.
		page = dataPump.genNextPage();
		assertEquals(3, page.getPageNo());
		assertEquals(true, page.haspreviousPage());
		assertEquals(true, page.hasNextPage());
		assertEquals(10, page.getPageSize());
		
		page = dataPump.genNextPage();
		assertEquals(4, page.getPageNo());
		assertEquals(true, page.haspreviousPage());
		assertEquals(true, page.hasNextPage());
		assertEquals(10, page.getPageSize());
		
		// Goes back from 4, the page fetched just before, to 3.
		page = dataPump.genPreviousPage();
		assertEquals(3, page.getPageNo());
		assertEquals(true, page.haspreviousPage());
		assertEquals(true, page.hasNextPage());
		assertEquals(10, page.getPageSize());
		
		page = dataPump.genPage(213);
		assertEquals(213, page.getPageNo());
		assertEquals(true, page.haspreviousPage());
		assertEquals(true, page.hasNextPage());
		assertEquals(10, page.getPageSize());
		obj = page.getRowColData();
		for(int i = 0; i < obj.length; i++) {
			Object[] items = obj[i];
			for(int j = 0; j < items.length; j++) {
				Logger.debugLog("[" + i + "][" + j + "]=" + items[j]);
			}
		}

		// The page number comes from the total page count reported by the previous fetch; the size
		// of 7 expects a partial last page.
		page = dataPump.genLastPage();
		assertEquals(10000, page.getPageNo());
		assertEquals(true, page.haspreviousPage());
		assertEquals(false, page.hasNextPage());
		assertEquals(7, page.getPageSize());
		
		obj = page.getRowColData();
		for(int i = 0; i < obj.length; i++) {
			Object[] items = obj[i];
			for(int j = 0; j < items.length; j++) {
				Logger.debugLog("[" + i + "][" + j + "]=" + items[j]);
			}
		}
		
		try {
			// The flag set here is what isClosed reports.
			dataPump.close();
		} catch (PageQueryException e) {
			e.printStackTrace();
		}
		
		// closed, the pump has no pages left: genPage gives the null page (IPageDefine.INVALID_PAGE_NO), not page 1
		page = dataPump.genFirstPage();
		assertEquals(IPageDefine.INVALID_PAGE_NO, page.getPageNo());
	}
}
