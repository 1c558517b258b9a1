package eet.evar.res;

import eet.evar.tool.Logger;
import eet.evar.tool.WorkQueueLL;
import eet.evar.tool.scheduling.SchedulerTask;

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
	    
	    
	    return lSuite;
	  }
	  public void testGetCfgFileFromClassPath1(){
		  	SysConfiguration lSysConfiguration=null;
			try
			{
				lSysConfiguration = SysConfiguration.instance("D:/workspace/demo_project/06 老平台割接/CODING/SMSSocket/bin/evarvno.xml");
			} catch (SysConfigurationException e)
			{
				e.printStackTrace();
			}
		  
	  		System.out.println(Thread.currentThread()+" "+SysConfiguration.getParamFromCfg("ConfigureFile","LoggerConf"));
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
					lSysConfiguration = SysConfiguration.instance("evarvno.xml");
				} catch (SysConfigurationException e)
				{
					e.printStackTrace();
				}
			  
		  		System.out.println(Thread.currentThread()+" "+SysConfiguration.getParamFromCfg("ConfigureFile","LoggerConf"));
			}
		}
	  
	  
}
