/*
 * JUnit 3 tests for SysConfiguration. suite() lists only two tests: a singleton lookup with a
 * fixed path, and a check that an empty param reads as "". A third test starts a work queue,
 * queues a million lookup tasks, then sleeps in an endless loop.
 */
package eet.evar.res;

import eet.evar.tool.Logger;
import eet.evar.tool.WorkQueueLL;
import eet.evar.tool.scheduling.SchedulerTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * SysConfiguration的测试类.
 */

public class SysConfigurationTest extends TestCase{

	  /**
	   * 运行测试
	   * @param args
	   */
	  public static void main(String[] args) {
	    TestRunner.run(SysConfigurationTest.class);
	  }

	  /**
	   * Used in JUnit
	   *
	   * @param name the name of test case
	   */
	  public SysConfigurationTest(String name) {
	    super(name);
	  }


	  protected void setUp() throws Exception {
	    super.setUp();
	  }

	  protected void tearDown() throws Exception {
	    super.tearDown();
	  }

	  /**
	   * 构建测试套件.
	   *
	   * @return Test
	   */
	  public static Test suite() {
	    TestSuite lSuite=new TestSuite();
	    
	    lSuite.addTest(new SysConfigurationTest("testGetCfgFileFromClassPath1"));
	    lSuite.addTest(new SysConfigurationTest("testEmptyParam"));
	    
	    
	    return lSuite;
	  }
	  public void testGetCfgFileFromClassPath1(){
		  	SysConfiguration lSysConfiguration=null;
			try
			{
				// instance keeps whichever path first built the singleton, so this argument counts
				// only if nothing built it earlier in the JVM.
				lSysConfiguration = SysConfiguration.instance("D:/workspace/demo_project/06 老平台割接/CODING/SMSSocket/bin/evarvno.xml");
			} catch (SysConfigurationException e)
			{
				e.printStackTrace();
			}
		  
	  		System.out.println(Thread.currentThread()+" "+SysConfiguration.getParamFromCfg("ConfigureFile","LoggerConf"));
	  }

	  /** an app's params with an empty one (<param name="x"/>): it reads as "", the others as written */
	  public void testEmptyParam() throws Exception {
		  // A temp file is an existing path, so the constructor uses it as is, whatever
		  // evarvno.xml sits on disk or the class path.
		  File lFile = File.createTempFile("evarvno", ".xml");
		  Files.write(lFile.toPath(), ("<application><app-params><app-param name=\"Demo\">"
				  + "<param name=\"Empty\"/><param name=\"Name\">v</param></app-param></app-params></application>").getBytes("UTF-8"));
		  // The protected constructor is reachable from this package, and calling it rewrites the
		  // shared static path and document even when a singleton exists.
		  new SysConfiguration(lFile.getPath());
		  Properties lProp = SysConfiguration.getParamFromCfg("Demo");
		  assertEquals("", lProp.getProperty("Empty"));
		  assertEquals("v", lProp.getProperty("Name"));
	  }

	  public void testGetCfgFileFromClassPath(){
		  	Logger.instance();
		 
			WorkQueueLL workQueue=new WorkQueueLL("",10);
			workQueue.startAllWorkers();
			try
			{
				for(int i=0;i<1000000;i++)
					workQueue.execute(new GetParamTask());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// The endless sleep loop means this test never finishes on its own.
			while (true){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

	  }
	  class GetParamTask extends SchedulerTask{
			public void run(){
			  	SysConfiguration lSysConfiguration=null;
				try
				{
					// Each task calls the synchronized static methods, so concurrent tasks contend
					// on the SysConfiguration class lock.
					lSysConfiguration = SysConfiguration.instance("evarvno.xml");
				} catch (SysConfigurationException e)
				{
					e.printStackTrace();
				}
			  
		  		System.out.println(Thread.currentThread()+" "+SysConfiguration.getParamFromCfg("ConfigureFile","LoggerConf"));
			}
		}
	  
	  
}
