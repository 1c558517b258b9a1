/*
 * Exercises Configuration in several ways: class-path lookups repeated with and without change
 * checking, many lookups run from a work queue, an empty param element, and settings read from
 * inside a jar through a separate class loader.
 */
package eet.evar.tool;

import eet.evar.tool.scheduling.SchedulerTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import junit.framework.TestCase;

import org.apache.xerces.parsers.DOMParser;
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
		
		// Each iteration builds a new Configuration, so without change checking every lookup
		// parses license.xml again.
		time1 = System.currentTimeMillis();
		for(int i = 0; i < 5000; i++) {
			Configuration conf = new Configuration("license.xml");
			String str = conf.getParamFromCfg("SysConf", "reload");
			// getParamFromCfg gives "" for a missing param and null only on failure, so this
			// checks that the file parsed, not that reload exists.
			assertNotNull(str);
			if(i % 100 == 0)
				System.out.println(str);	
		}
		// Elapsed time is shown in whole seconds because of the integer division.
		System.out.println("not check changed :" + (System.currentTimeMillis()-time1)/1000);
		
		time1 = System.currentTimeMillis();
		for(int i = 0; i < 5000; i++) {		
			// With change checking, the parsed document is cached per thread, and the 10 ms sleeps
			// add at least 50 seconds to this loop.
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
		// Queues 10,000 lookups and then polls once a second until the queue reports no current
		// work.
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
	

	/**
	 * Group G holds a with text 1 and b with no content, so the element for b has no child node.
	 */
	private static final String SETTINGS = "<application><app-params><app-param name=\"G\"><param name=\"a\">1</param><param name=\"b\"></param></app-param></app-params></application>";

	/** a param with empty content reads as "" and keeps the others of its group */
	public void testEmptyParam() throws Exception {
		File lvFile = File.createTempFile("evarconf", ".xml");
		Files.writeString(lvFile.toPath(), SETTINGS);
		// The temp path is an existing file, so the constructor takes the file branch and _url
		// stays null.
		Configuration lvConf = new Configuration(lvFile.getPath());
		Properties lvProps = lvConf.getParamFromCfg("G");
		assertEquals("1", lvProps.getProperty("a"));
		assertEquals("", lvProps.getProperty("b"));
		assertEquals("", lvConf.getParamFromCfg("G", "b"));
		lvFile.delete();
	}

	/** settings packaged in a jar on the class path (Configuration loaded with the jar) */
	public void testSettingsInJar() throws Exception {
		File lvJar = File.createTempFile("evarconf", ".jar");
		JarOutputStream lvOut = new JarOutputStream(new FileOutputStream(lvJar));
		lvOut.putNextEntry(new JarEntry("META-INF/evarjarconf.xml"));
		lvOut.write(SETTINGS.getBytes());
		lvOut.close();
		// The loader sees only the locations holding Configuration, Xerces, log4j and the new jar,
		// with the platform loader as its parent, so it loads its own copy of Configuration whose
		// resource lookup reaches the jar. Reflection is needed because that class differs from
		// the one this test links to.
		URLClassLoader lvLoader = new URLClassLoader(new URL[] { Configuration.class.getProtectionDomain().getCodeSource().getLocation(),
				DOMParser.class.getProtectionDomain().getCodeSource().getLocation(), org.apache.log4j.Logger.class.getProtectionDomain().getCodeSource().getLocation(),
				lvJar.toURI().toURL() }, ClassLoader.getPlatformClassLoader());
		Class lvClass = lvLoader.loadClass(Configuration.class.getName());
		Method lvGet = lvClass.getMethod("getParamFromCfg", String.class, String.class);
		// The name resolves to /META-INF/evarjarconf.xml inside the jar, which is not a disk file,
		// so parsing goes through the URL.
		assertEquals("1", lvGet.invoke(lvClass.getConstructor(String.class).newInstance("evarjarconf.xml"), "G", "a"));
		// Repeats the lookup with change checking so that it also passes through the per-thread
		// document cache.
		assertEquals("1", lvGet.invoke(lvClass.getConstructor(String.class, boolean.class).newInstance("evarjarconf.xml", true), "G", "a"));
		lvLoader.close();
		lvJar.delete();
	}

	class GetParamTask extends SchedulerTask {

		int n = 0;
		public GetParamTask(int n) {
			this.n = n;
		}
		
		public void run() {
			Configuration lSysConfiguration = null;
			try {
				// Each task builds its own Configuration on a queue worker thread.
				lSysConfiguration = new Configuration("evarvno.xml");
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(n+" "+lSysConfiguration.getParamFromCfg("ConfigureFile", "LoggerConf"));		
		}
		
	}
	

}
