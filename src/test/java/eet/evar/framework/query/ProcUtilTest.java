/*
 * JUnit 3 test that calls QueryUtil.init before each test, then uses ProcUtil on connection id 11
 * to run one stored procedure with a single input parameter and print the first value it returns.
 * The finally block closes the ProcUtil whether or not a step throws, and exceptions are printed
 * rather than failing the test.
 */
package eet.evar.framework.query;

import eet.evar.tool.Logger;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class ProcUtilTest extends TestCase {

  public static void main(String[] args) {
    TestRunner.run(ProcUtilTest.class);
  }
  
  public ProcUtilTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    // setUp runs before every test method, so QueryUtil.init is called once for each test.
    QueryUtil.init();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }
  
  public static Test suite() {
    TestSuite lSuite = new TestSuite();
    lSuite.addTest(new ProcUtilTest("test1"));
    return lSuite;
  }
  
  public void test1() {
    ProcUtil procUtil = null;
    
    try {
      Logger.instance();
      
      procUtil = new ProcUtil(11);
      
      procUtil.addInParam("12312323");
      procUtil.configProcName("lbas.hzw_unlock_proc");
      procUtil.executeProc();
      System.out.println(procUtil.getExecutedValue(0));
    } catch (Exception e) {
    	e.printStackTrace();
    } finally {
      // procUtil stays null if the constructor throws, so close is skipped in that case.
      if (procUtil != null) {
        procUtil.close();
      }
    }
  }
}
