/*
 * JUnit 3 tests that run PageQueryUtil against a live database through connection id 10. suite()
 * selects only test0. test0 loads the configuration, opens connections through QueryUtil, hands
 * test1 to a WorkQueueLL and then sleeps so the worker can finish. test and test1 each define
 * columns, add one form, pump it and read pages, printing any exception instead of rethrowing it.
 */
package eet.evar.framework.query;

import eet.evar.framework.query.dbpkg.dynsql.ColumeDef;
import eet.evar.framework.query.dbpkg.pagequery.IPage;
import eet.evar.res.SysConfiguration;
import eet.evar.res.SysConfigurationException;
import eet.evar.tool.DateFormat;
import eet.evar.tool.Logger;
import eet.evar.tool.WorkQueueLL;

import java.sql.SQLException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class PageQueryUtilTest extends TestCase {

  public static void main(String[] args) {
    TestRunner.run(PageQueryUtilTest.class);
  }
  
  public PageQueryUtilTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }
  
  /**
   * Only test0 is registered, so runners that use suite() run test1 only through test0's worker
   * and never run test.
   */
  public static Test suite() {
    TestSuite lSuite = new TestSuite();
    lSuite.addTest(new PageQueryUtilTest("test0"));
    return lSuite;
  }
  
  public void test1() {
    Logger.instance();
    Vector colDefs = new Vector();
    ColumeDef columeDef = null;
    IPage page = null;
    
    try {
      // The request is null, so the pump's run context gets no session or user data.
      PageQueryUtil pageQueryUtil = new PageQueryUtil(10, null);
      
      colDefs = new Vector();
      columeDef = new ColumeDef();
      columeDef.setColumeName("id");
      columeDef.setNeedSum(true);
      colDefs.add(columeDef);
      
      columeDef = new ColumeDef();
      columeDef.setColumeName("session_id");
      colDefs.add(columeDef);
      
      // Neither column sets a length, so checkColLen gives both the default of 100 before the pump
      // is built.
      pageQueryUtil.addPageQuery("1", "select " +
      		"log_time,log_module from t_err_log where rownum<10000", 100, colDefs);
      pageQueryUtil.pumpData();
      // Page 1 is read first only to learn the page count, and the loop below generates it again.
      page = pageQueryUtil.genPage("1", 1);

      int totalPageSize = page.getTotalPage();
      System.out.println("start@" + DateFormat.getNowDateTimeString());
      // Pages are numbered from 1, so i+1 is both requested and checked against getPageNo.
      for (int i=0; i<totalPageSize; i++) {
	      page = pageQueryUtil.genPage("1", i+1);
	      System.out.println(page.getRowColData()[0][0]);
        System.out.println("genPage["+(i+1)+"] complete@" + DateFormat.getNowDateTimeString());
	      assertEquals(i+1, page.getPageNo());
      }
      System.out.println("end@" + DateFormat.getNowDateTimeString());
      
      pageQueryUtil.close();
    } catch (Exception e) {
    	e.printStackTrace();
    }
  }
  
  public void test() {
    Logger.instance();
    Vector colDefs = new Vector();
    ColumeDef columeDef = null;
    IPage page = null;
    Object[][] data = null;
    
    try {
      PageQueryUtil pageQueryUtil = new PageQueryUtil(10, null);
      
      columeDef = new ColumeDef();
      columeDef.setColumeName("type");
      columeDef.setColumeLenght(10);
      colDefs.add(columeDef);
      
      colDefs = new Vector();
      columeDef = new ColumeDef();
      columeDef.setColumeName("id");
      columeDef.setColumeLenght(10);
      columeDef.setNeedSum(true);
      colDefs.add(columeDef);
      
      columeDef = new ColumeDef();
      columeDef.setColumeName("session_id");
      colDefs.add(columeDef);
      
      pageQueryUtil.addPageQuery("2", "select " +
      		"id,session_id from TQ_DATAPUMP_RECORD", 10, colDefs);
      pageQueryUtil.pumpData();
      // Each genPage call depends on pumpData having filled this form first.
      page = pageQueryUtil.genPage("2", 1);
      assertEquals(1, page.getPageNo());
      
      data = page.getRowColData();
      if (data != null && data.length > 0) {
        for (int i=0; i<data.length; i++) {
        	System.out.println(data[i][0]);
        }
      }
      
      System.out.println(pageQueryUtil.getColSum("2", 0));
      // If sumCol throws for this index, getColSum prints 0.00 instead of raising an error.
      System.out.println(pageQueryUtil.getColSum("2", 4));
      
      pageQueryUtil.close();
    } catch (Exception e) {
      e.printStackTrace();;
    }
  }
  
  public void test0()
  {
    Logger.instance();
    //初始化系统
    try
    {
      SysConfiguration.instance();
    }catch(SysConfigurationException e1)
    {
      e1.printStackTrace();
    }
    
    try
    {
      // A SQLException is only printed and the test carries on without connections.
      QueryUtil.initConnection();
    }
    catch(SQLException e2)
    {
      e2.printStackTrace();
    }

    WorkQueueLL workQueue = new WorkQueueLL("PageQuery",3);
    workQueue.startAllWorkers();

    for (int i=0 ; i<1;i++)
    {
      workQueue.execute(new TestTask());
    }

    System.out.println(".......");

    try
    {
      // 1000*3600*10 ms is 36,000,000 ms, ten hours, and still fits in an int. It keeps this
      // thread alive while the worker runs, because the worker's failures never reach this method.
      Thread.sleep(1000*3600*10);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    	}
	}

	/**
	 * Inner class, so the worker thread calls test1 on the enclosing test instance.
	 */
	private class TestTask implements Runnable
  {
	public void run()
	{
          test1();
	}
  }

}
