/*
 * JUnit 3 tests that run exports through DynExportTxtFileTask. They need the evarvno.xml
 * configuration, the database pool and the tf_vfax_outbox table. testExecute repeats a full export
 * ten times in a row. testColDefsAfterExecute checks that column definitions can still be looked
 * up by queue number after execute. testCharAndDecimalValues checks that a padded CHAR and a
 * decimal come back unchanged through both DynSQLQuery and the text export.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.StringDeal;
import eet.evar.framework.query.ThreadQueueUtil;
import eet.evar.res.DBConnectPool;
import eet.evar.res.SysConfiguration;
import eet.evar.res.SysConfigurationException;
import eet.evar.tool.Logger;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Vector;

import junit.framework.TestCase;

public class DynExportFileTaskTest extends TestCase {

	/**
	 * @throws java.lang.Exception
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * @throws java.lang.Exception
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test method for  {@link eet.evar.framework.query.dbpkg.dynsql.DynExportFileTask#execute()}.
	 * 在单个任务队列上连续提交多次导出任务
	 */
	public void testExecute() {
		ThreadQueueUtil.initThreadQueue("", 1);
		
		Logger.instance();

		try {
			SysConfiguration.instance("evarvno.xml");
		} catch (SysConfigurationException e1) {
			e1.printStackTrace();
		}
		
		// Each pass gets a fresh connection and task, then sleeps a second before the next submit.
		for (int k = 0; k < 10; k++) { 

			DynExportTxtFileTask exportTask = null;

			try {
				DBConnectPool.instance();
				Connection conn = DBConnectPool.getConnection(
						"eet.evar.framework.query.DBConnectPara");

				exportTask = new DynExportTxtFileTask(conn);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 设置数据文件生成的路径
			exportTask.setFilePath("target");
			// 设置字段分隔符
			exportTask.setColumeDataSpilit("#");

			Vector<ColumeDef> columeDefs = new Vector<ColumeDef>();

			String sqlPre = "select fax_id,'customer_account_id',"
					+ "'user_account_id','VFAX',app_id,'subscriberid',"
					+ "'','','2','4','1',sender,receiver,sender,to_char(send_time,'yyyymmddHH24miss'),'',seq "
					+ "from tf_vfax_outbox";

			String[] ss = StringDeal.split(sqlPre, " ");

			if (ss == null || ss.length < 4) {
				Logger.warnLog("");
			}

			// 取出查询字段列表，按分隔符（,）拆分
			ss = StringDeal.split(ss[1], ",");
			// The definition vector is still empty when the task is added; the split field list is
			// not used.
			exportTask.addDynQueryTask(sqlPre, "", columeDefs);

			exportTask.execute();
			exportTask.getQueryResult();

			try { 
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 执行以后仍可按队列号取得字段定义
	 */
	public void testColDefsAfterExecute() throws Exception {
		ThreadQueueUtil.initThreadQueue("", 1);
		SysConfiguration.instance("evarvno.xml");
		DBConnectPool.instance();
		Vector<ColumeDef> columeDefs = new Vector<ColumeDef>();
		columeDefs.add(new ColumeDef());
		DynExportTxtFileTask exportTask = new DynExportTxtFileTask("eet.evar.framework.query.DBConnectPara");
		exportTask.setFilePath("target");
		exportTask.addDynQueryTask("select fax_id from tf_vfax_outbox", "", columeDefs);
		exportTask.execute();
		exportTask.getQueryResult();
		// Reads the queue number that execute assigned by going through the package-visible
		// _vDynQueryWork.
		int queueNo = ((DynQueryTask.DynQueryWork) exportTask._vDynQueryWork.get(0)).getQueueWorkNo();
		// Vector.equals compares element by element. Here both vectors hold the same ColumeDef
		// object, so equals returns true on the identity check.
		assertEquals(columeDefs, exportTask.getColDefs(queueNo));
	}

	/**
	 * 定长字符与带小数的数值按原值读出（DynSQLQuery.query 与导出）
	 */
	public void testCharAndDecimalValues() throws Exception {
		ThreadQueueUtil.initThreadQueue("", 1);
		SysConfiguration.instance("evarvno.xml");
		DBConnectPool.instance();
		String sql = "select cast('AB' as char(4)), 2.75 from dual";
		Vector<ColumeDef> columeDefs = new Vector<ColumeDef>();
		for (String type : new String[] { "CHAR", "NUMBER" }) {
			ColumeDef columeDef = new ColumeDef();
			columeDef.setColumeType(type);
			columeDefs.add(columeDef);
		}
		Connection conn = DBConnectPool.getConnection("eet.evar.framework.query.DBConnectPara");
		try {
			DynSQLQuery query = new DynSQLQuery(conn);
			query.setDynSQL(sql);
			query.setColumeDefs(columeDefs);
			// Expects the CHAR(4) value 'AB' without its two trailing pad spaces and 2.75
			// unchanged, joined by the | passed to query.
			assertEquals("AB|2.75", ((ParsedDataLine) query.query("|").get(0)).getParsedDataLine());
		} finally {
			conn.close();
		}
		DynExportTxtFileTask exportTask = new DynExportTxtFileTask("eet.evar.framework.query.DBConnectPara");
		exportTask.setFilePath("target");
		exportTask.addDynQueryTask(sql, "", columeDefs);
		exportTask.execute();
		// Entries from this exporter are DynFileInfo objects. No separator is set on the export
		// task, so the expected content depends on the task's default separator producing the same
		// | join plus a newline.
		String file = ((DynFileInfo) exportTask.getQueryResult().get(0)).getFileFullPath();
		assertEquals("AB|2.75\n", new String(Files.readAllBytes(new File(file).toPath())));
	}
}
