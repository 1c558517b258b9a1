package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.StringDeal;
import eet.evar.framework.query.ThreadQueueUtil;
import eet.evar.res.DBConnectPool;
import eet.evar.res.SysConfiguration;
import eet.evar.res.SysConfigurationException;
import eet.evar.tool.Logger;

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
				Logger.warnLog(new StringBuilder()
						.append("")
						.toString());
			}

			// 取出查询字段列表，按分隔符（,）拆分
			ss = StringDeal.split(ss[1], ",");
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
}
