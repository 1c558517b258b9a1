package eet.evar.tool;

import eet.evar.tool.scheduling.SchedulerTask;

import java.io.IOException;

import junit.framework.TestCase;

import org.xml.sax.SAXException;

/**
 * <p>
 * <b> Configuration 的单元测试用例。 </b>
 * </p>
 * 
 * @see eet.evar.tool.Configuration
 * 
 */
public class ConfigurationTest extends TestCase {

	/*
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * 通过 Configuration 获得配置文件中的参数信息。
	 * 
	 * @throws SAXException
	 * @throws IOException
	 */
	public void testGetParamFromCfgStringString() throws IOException, SAXException {
		
		long time1;
		
		time1 = System.currentTimeMillis();
		for(int i = 0; i < 5000; i++) {
			Configuration conf = new Configuration("license.xml");
			String str = conf.getParamFromCfg("SysConf", "reload");
			assertNotNull(str);
			if(i % 100 == 0)
				System.out.println(str);	
		}
		System.out.println("not check changed :" + (System.currentTimeMillis()-time1)/1000);
		
		time1 = System.currentTimeMillis();
		for(int i = 0; i < 5000; i++) {		
			Configuration conf = new Configuration("license.xml", true);
			String str = conf.getParamFromCfg("SysConf", "reload");
			assertNotNull(str);
			if(i % 100 == 0)
				System.out.println(str);	
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("check changed :" + (System.currentTimeMillis()-time1)/1000);
	}


	
	
	public void testA() throws IOException, SAXException {
		
		Logger.instance();
		
		WorkQueueLL workQueue = new WorkQueueLL("", 10);
		workQueue.startAllWorkers();
		for(int i = 0; i < 10000; i++) {			
			workQueue.execute(new GetParamTask(i));				
		}
		
		do{
			try{
				Thread.sleep(1000);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}while(workQueue.getCurWorkCount() != 0);
	}
	

	class GetParamTask extends SchedulerTask {

		int n = 0;
		public GetParamTask(int n) {
			this.n = n;
		}
		
		public void run() {
			Configuration lSysConfiguration = null;
			try {
				lSysConfiguration = new Configuration("evarvno.xml");
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(n+" "+lSysConfiguration.getParamFromCfg("ConfigureFile", "LoggerConf"));		
		}
		
	}
	

}
