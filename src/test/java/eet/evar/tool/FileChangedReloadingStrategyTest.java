/*
 * Exercises configuration reloading. One test polls a FileChangedReloadingStrategy and prints how
 * many checks run per second. The other checks that a Configuration built on a rewritten file
 * returns the new parameter value.
 */
package eet.evar.tool;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXException;

public class FileChangedReloadingStrategyTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testGetFile() throws IOException, SAXException, InterruptedException{
		FileChangedReloadingStrategy reloadingStrtegy=new FileChangedReloadingStrategy();
		String fileName="E:/tmp/cccc.txt";
		IConfiguration configuration=new Configuration(fileName);
		reloadingStrtegy.setConfiguration(configuration);
		reloadingStrtegy.reloadingPerformed();
		
		long windowStart=System.currentTimeMillis();
		long num=0;
		// The loop has no exit, so this test runs until the process is stopped. Each reported
		// change is marked as performed again.
		while(true){
			boolean changed=reloadingStrtegy.reloadingRequired();
			num++;
			if(changed){
				System.out.println("reload file："+fileName);
				reloadingStrtegy.reloadingPerformed();
			}
			
			if(System.currentTimeMillis()-windowStart>=1000){
				System.out.println("每秒数量:"+num);
				num=0;
				windowStart=System.currentTimeMillis();
			}
		}
	}

	@Test
	public void testChangedFileIsReread() throws Exception{
		File file=File.createTempFile("evarvno", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), settings("false"));
		Assert.assertEquals("false", new Configuration(file.getPath(), true).getParamFromCfg("SysConf", "reload"));

		Files.writeString(file.toPath(), settings("true"));
		// Moving the timestamp forward two seconds makes the rewrite's modification time differ
		// from the first write's, even on file systems with coarse timestamps.
		file.setLastModified(file.lastModified()+2000);
		Thread.sleep(1100);
		Assert.assertEquals("true", new Configuration(file.getPath(), true).getParamFromCfg("SysConf", "reload"));
	}

	/**
	 * Builds the XML whose value the test expects getParamFromCfg("SysConf", "reload") to return.
	 */
	private static String settings(String reload){
		return "<application><app-params><app-param name=\"SysConf\"><param name=\"reload\">"+reload+"</param></app-param></app-params></application>";
	}
}
