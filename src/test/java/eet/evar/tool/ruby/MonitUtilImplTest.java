package eet.evar.tool.ruby;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MonitUtilImplTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testMonitRuby() {
		
		String url = "route%3A%2F%2F0.0.0.0%2Feet.evar.core.queue.Queue%3Fcategory%3Drouters%26dynamic%3Dfalse%26enabled%3Dtrue%26force%3Dfalse%26name%3Dzhejiang_node_queue%26priority%3D0%26router%3Dcondition%26rule%3Dconsumer.host%2B%253D%2B10.192.56.156%2B%253D%253E%2Bprovider.host%2B%253D%2B203.0.113.10%2B%2526%2Bprovider.port%2B%253D%2B22133%26runtime%3Dfalse";
		try {
			new URLDecoder();
			System.out.println(URLDecoder.decode(URLDecoder.decode(url)));
			new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		MonitUtil result = new MonitUtilImpl();
		
		String host = "203.0.113.10";
		String userName = "admin";
		String password = "monit";
		String testServName = "module";
		
		int port = 2812;
		
		result.startService("module", host, port, userName, password, 120);
		result.monitorSystem(host, port, userName, password);
		
		result.monitorService("abc", host, port, userName, password);
		result.monitorService("module", host, port, userName, password);
		
		result.monitorSystem(host, port, userName, password);
		
		result.unmonitorSystem(host, port, userName, password);
		result
		.unmonitorService("abc", host, port, userName, password);
		result.unmonitorService("module", host, port, userName, password);
		result
		.getSystemInfo(host, port, userName, password);

		// 非常规服务名称
		result
		.getServiceInfo("ubuntu", "192.168.1.190", port, userName, password);
		
		System.out.println(result.getSystemInfo("192.168.1.190", port, userName, password));
		
		result
		.getServiceInfo("debian", host, port, userName, password);
		
		result.getServiceInfo(testServName, host,
				port, userName,
				password);
		result.monitorService("module", host, port, userName, password);
		MonitProcessServiceType proc = result.getProcessInfo(
				testServName, host, port, userName, password);
		Assert.assertNotNull(proc);
		System.out.println(proc);
		
		MonitSystemServiceType sys = result.getSystemInfo(host, port, userName, password);
		Assert.assertNotNull(sys);
		System.out.println(sys);
		
		sys = result.getSystemInfo("192.168.1.222", port, userName, password);
		Assert.assertNull(sys);
		
		proc = result.getProcessInfo(
				testServName, host, port, userName, password);
		Assert.assertNotNull(proc);
		System.out.println(proc);
		
		proc = result.getProcessInfo(
				"apache12", host, port, userName, password);
		Assert.assertNull(proc);		


		int ret1 = result.restartService(testServName, host, port, userName,
				password, 120);
		Assert.assertEquals(ret1, 1);

		ret1 = result.restartService(testServName, host, port, userName,
				password, 120);
		Assert.assertEquals(ret1, 1);
		
		// 不存在的服务名称
		ret1 = result.restartService("apache1", host, port, userName,
				password, 120);
		Assert.assertEquals(ret1, 15);	
		
		// 非常规IP
		ret1 = result.restartService(testServName, "192.168.1.202", port, userName,
				password, 120);
		Assert.assertEquals(ret1, -9);	
		
		int serviceStatus = result.checkService(testServName, host, port, userName,
				password);

		if (serviceStatus == MonitUtil.SERVICE_STATUS_RUNING) {
			System.out.println(result.getServiceInfo(testServName, host, port,
					userName, password));
			int ret = result.stopService(testServName, host, port, userName,
					password);
			Assert.assertEquals(ret, 1);

			// 重复停止服务应该有失败
			ret = result.stopService(testServName, host, port, userName, password);
			Assert.assertEquals(ret, -2);
			
			// 非常规IP
			ret = result.stopService(testServName, "192.168.1.202", port, userName, password);
			Assert.assertEquals(ret, -9);

			ret = result.startService(testServName, host, port, userName, password,
					120);
			Assert.assertEquals(ret, 1);

			// 重复启动服务应该有失败
			ret = result.startService(testServName, host, port, userName, password,
					120);
			Assert.assertEquals(ret, -1);
			
			// 非常规IP
			ret = result.startService(testServName, "192.168.1.202", port, userName, password,
					120);
			Assert.assertEquals(ret, -9);

			ret = result.restartService(testServName, host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);

			// 重复重启服务不应该有失败
			ret = result.restartService(testServName, host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);
			
			// 不存在的服务名称
			ret = result.restartService("apache1", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 15);		

			// 非常规IP
			ret = result.restartService(testServName, "192.168.1.202", port, userName,
					password, 120);
			Assert.assertEquals(ret, -9);
			
		} else if (serviceStatus == MonitUtil.SERVICE_STATUS_NOTRUNING) {
			System.out.println(result.getServiceInfo(testServName, host, port,
					userName, password));

			int ret = result.startService(testServName, host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);

			// 重复启动服务应该有失败
			ret = result.startService(testServName, host, port, userName, password,
					120);
			Assert.assertEquals(ret, -1);
			
			// 非常规IP
			ret = result.startService(testServName, "192.168.1.202", port, userName, password,
					120);
			Assert.assertEquals(ret, -9);

			// 先停止服务
			ret = result.stopService(testServName, host, port, userName, password);
			Assert.assertEquals(ret, 1);

			// 重复停止服务应该有失败
			ret = result.stopService(testServName, host, port, userName, password);
			Assert.assertEquals(ret, -2);

			// 非常规IP
			ret = result.stopService(testServName, "192.168.1.202", port, userName, password);
			Assert.assertEquals(ret, -9);
			
			ret = result.restartService(testServName, host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);

			// 重复重启服务不应该有失败
			ret = result.restartService(testServName, host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);
			
			// 不存在的服务名称
			ret = result.restartService("apache1", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 15);			
			
			// 非常规IP
			ret = result.restartService(testServName, "192.168.1.202", port, userName,
					password, 120);
			Assert.assertEquals(ret, -9);
		} else {
			System.out.println("service " + testServName + " not found");
			Assert.assertNull(result.getServiceInfo("apache1", host, port,
					userName, password));
		}

	}
}
