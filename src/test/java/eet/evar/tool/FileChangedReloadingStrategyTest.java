package eet.evar.tool;

import java.io.IOException;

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

}
