/*
 * JUnit 3 test that takes a DataSource from the bean factory and runs three steps on table T_TEST
 * in manual transactions. It does a batch insert that is retried after dropping the failing
 * record, a timed full-table read, and a single batch update. Results are printed, and only the
 * connection's presence is asserted.
 */
package eet.evar.res;

import eet.evar.framework.bean.EvarBeanFactory;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import javax.sql.DataSource;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * DBConnectPool的测试用例<br/>
 * 
 */
public class DBConnectPoolTest extends TestCase
{
	/**
	 * 运行测试。
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Runs every test method of the class through the text runner, not just the one in suite.
		TestRunner.run(DBConnectPoolTest.class);
	}

	/**
	 *
	 * @param name String
	 */
	public DBConnectPoolTest(String name)
	{
		super(name);
	}

	/**
	 *
	 * @throws Exception
	 */
	protected void setUp() throws Exception
	{
		super.setUp();
	}

	/**
	 *
	 * @throws Exception
	 */
	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	/**
	 *
	 * @return Test
	 */
	public static Test suite()
	{
		// The suite holds only testGetConnFromDBCP.
		TestSuite lSuite = new TestSuite();
		lSuite.addTest(new DBConnectPoolTest("testGetConnFromDBCP"));
		return lSuite;
	}

	public void testGetConnFromDBCP() throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		// The factory must be initialised with this configuration before instance().makeBean can
		// supply the dataSource bean.
		EvarBeanFactory.instance(new String[] { "spring-bean-container-datasource.xml" });

		DataSource ds = (DataSource) EvarBeanFactory.instance().makeBean("dataSource");
		Properties props1 = new Properties();
		props1.put("DYNAMIC_PREPARE", "true");
		props1.put("CACHE_COLUMN_METADATA", "true");
		props1.put("ENABLE_BULK_LOAD", "true");
		props1.put("PACKETSIZE", "4096");
		props1.put("user", "bnet");
		props1.put("password", "db_password");

		Class.forName("org.sqlite.JDBC").newInstance();
		String url = "jdbc:sqlite::memory:";
		// Comes from the configured dataSource bean; the sqlite URL and properties above are not
		// used for it.
		Connection conn = ds.getConnection();
		assertNotNull(conn);
		// With autocommit off, each batch is committed or rolled back explicitly below.
		conn.setAutoCommit(false);
		Statement stat = conn.createStatement();
		// Empties the table first so the inserted IDs do not collide with rows from earlier runs.
		stat.executeUpdate("delete from T_TEST");
		stat.close();

		// 插入数据
		int mm = 3000000;
		int size = 4000;
		int succNum = 0, succNum1 = 0, succNum2 = 0;
		int[] updatedCounts = null;
		boolean bError = false;
		Vector<Integer> ars = new Vector<Integer>();
		for (int j = 0; j < size; j++)
		{
			// For size 4000, (j+1) % 1000000000 is never zero, so ars holds 0 to 3999.
			if ((j + 1) % 1000000000 == 0)
			{
				ars.add(999);
			}
			else
			{
				ars.add(j);
			}
		}
		// insert语句
		PreparedStatement ps = conn.prepareStatement("insert into T_TEST(ID,NAME,AGE,CORP) values(?,?,?,?)");
		// 出错时去掉出错的记录后重试，直到批量执行成功
		for (int oo = 0; oo == 0;)
		{
			bError = false;
			for (int i = 0; i < ars.size(); i++)
			{
				try
				{

					ps.setInt(1, ars.get(i));
					ps.setString(2, "和批量插入的时候的 ... Batch Size越大，批量操作的向数据库发送sql的次数越少批量批量操作的向数据库发送sql的批量操作的向数据库发送sql的次数越少次数越少操作的向数据库发送sql的次数越少，批量操作的向数据库发送sql批量操作的向数据库发送sql批量操作的向数据库发送sql的次数越少的次数越少的次数越少速度就越快。");
					ps.setInt(3, i);
					ps.setString(4, "Corp" + i);
					ps.addBatch();
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
			try
			{
				updatedCounts = ps.executeBatch();
			} catch (BatchUpdateException e)
			{
				// The update counts returned before the failure are kept; their length is taken as
				// the position of the failing record.
				updatedCounts = e.getUpdateCounts();
				bError = true;
			} finally
			{
				if (bError)
				{
					conn.rollback();
					// For example, if 120 counts come back, element 120 is removed, and the whole
					// batch is rebuilt from ars and retried after the rollback.
					ars.remove(updatedCounts.length);// 去掉出错的那条记录
					ps.clearBatch();
				}
				else
				{
					if (updatedCounts != null && updatedCounts.length > 0)
					{
						succNum = updatedCounts.length;
						conn.commit();
					}
					ps.clearBatch();
					// Success is the only way out of the retry loop.
					break;
				}
			}
		}
		System.out.println("插入" + size + "条记录，成功=" + succNum + "条");
		ps.close();

		// 查询数据
		stat = conn.createStatement();
		int num = 0;
		long time = System.currentTimeMillis();
		ResultSet rs = stat.executeQuery("select * from T_TEST");
		while (rs.next())
		{ // read the result set
			rs.getString(1);
			rs.getString(2);
			num++;
		}
		long tim = System.currentTimeMillis() - time;
		// Elapsed time is forced to at least 1 ms to avoid division by zero; for example, 4000
		// rows in 50 ms prints 80000 rows per second.
		if (tim == 0)
		{
			tim = 1;
		}
		System.out.println("查询" + num + "条记录，耗时" + tim + "毫秒，" + (num * 1000 / (tim)) + "条/秒");
		rs.close();
		stat.close();

		ars.clear();
		// 更新语句
		for (int j = 0; j < size; j++)
		{
			// Every fifth position becomes 999; for j=4 and j=9, IDs 4 and 9 are not updated,
			// while row 999 is updated several times.
			if ((j + 1) % 5 == 0)
			{
				ars.add(999);
			}
			else
			{
				ars.add(j);
			}
		}
		ps = conn.prepareStatement("update T_TEST set NAME=? where ID=?");
		for (int i = 0; i < ars.size(); i++)
		{
			try
			{
				ps.setString(1, "批量更新：" + ars.get(i));
				ps.setInt(2, ars.get(i));
				ps.addBatch();
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		bError = false;
		updatedCounts = null;
		succNum = 0;
		try
		{
			// Unlike the insert, the update batch is attempted once with no retry.
			updatedCounts = ps.executeBatch();
		} catch (BatchUpdateException e)
		{
			e.printStackTrace();
			updatedCounts = e.getUpdateCounts();
			bError = true;
		} finally
		{
			if (bError)
			{
				conn.rollback();
				ars.remove(updatedCounts.length);// 去掉出错的那条记录
				ps.clearBatch();
			}
			else
			{
				// succNum counts statements in the batch, not rows actually changed.
				succNum = updatedCounts.length;
				conn.commit();
				ps.clearBatch();
			}
		}
		System.out.println("更新" + size + "条记录，成功=" + succNum + "条");
		ps.close();
		// 关闭连接
		conn.close();
		return;

	}

}
