/*
 * Drives OracleDataPump directly against connection data set by hand, after loading the
 * configuration with SysConfiguration.instance. A PageDefine carries the page size, the filter
 * SQL, the source location and one column definition per selected column, and the pump reads it
 * when building pages. With 23 rows and 10 per page there are 3 pages, and the last holds 3 rows.
 * The filter is then changed on the same PageDefine, and the next genPage uses the new SQL without
 * a new pump.
 */
package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.query.dbpkg.SourceLocation;
import eet.evar.framework.query.dbpkg.dynsql.ColumeDef;
import eet.evar.res.SysConfiguration;

import java.math.BigDecimal;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * OracleDataPump pages on the server (procedure p_pagedymi_1) of TQ006 row 10: the local MariaDB through the Oracle stand-in.
 */
public class OracleDataPumpTest extends TestCase {
	public void testGenPage() throws Exception {
		SysConfiguration.instance("evarvno.xml");
		IPageDefine pageDefine = new PageDefine();
		pageDefine.setPageSize(10);
		pageDefine.setSourceFilter("select id, name from tq_page_demo where id <= 23 order by id");
		SourceLocation sourceLocation = new SourceLocation();
		sourceLocation.setSourceType(SourceLocation.SOURCE_TYPE_ORACLE);
		sourceLocation.setIpAdd("127.0.0.1");
		sourceLocation.setPort(3306);
		sourceLocation.setServiceName("evar");
		sourceLocation.setUserName("evar");
		sourceLocation.setPassWd("evar");
		pageDefine.setSourceLocation(sourceLocation);
		Vector colDefs = new Vector();
		// Only the types are set, one per selected column and in select order; the NUMBER column
		// comes back as BigDecimal.
		for (String type : new String[] { ColumeDef.COLUME_TYPE_NUMBER, ColumeDef.COLUME_TYPE_STRING }) {
			ColumeDef columeDef = new ColumeDef();
			columeDef.setColumeType(type);
			colDefs.add(columeDef);
		}
		pageDefine.setColDefs(colDefs);
		IDataPump dataPump = new OracleDataPump();
		dataPump.setPageDefine(pageDefine);

		IPage page = dataPump.genPage(1);
		assertEquals(3, page.getTotalPage());
		assertEquals(23, page.getTotalSize());
		assertFalse(page.haspreviousPage());
		assertTrue(page.hasNextPage());
		assertEquals(10, page.getPageSize());
		assertEquals(new BigDecimal(1), page.getRowColData()[0][0]);
		assertEquals("名称10", page.getRowColData()[9][1]);

		// genLastPage picks page ceil(23/10) = 3, which holds only rows 21 to 23.
		page = dataPump.genLastPage();
		assertEquals(3, page.getPageNo());
		assertTrue(page.haspreviousPage());
		assertFalse(page.hasNextPage());
		assertEquals(3, page.getPageSize());
		assertEquals(new BigDecimal(21), page.getRowColData()[0][0]);
		assertEquals("名称23", page.getRowColData()[2][1]);

		// a NUMBER keeps its fraction
		pageDefine.setSourceFilter("select amount + 0.5, name from tq_page_demo where id <= 23 order by id");
		// BigDecimal.equals also compares scale, so the value must come back with exactly two
		// decimals, not as 1.5.
		assertEquals(new BigDecimal("1.50"), dataPump.genPage(1).getRowColData()[0][0]);
	}
}
