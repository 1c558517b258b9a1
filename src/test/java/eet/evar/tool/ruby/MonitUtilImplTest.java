/*
 * Integration tests for MonitUtilImpl against a live monit on port 2812 with admin/monit
 * credentials, using the host from the monit.host property and an unreachable one from
 * monit.badhost. testMonitRuby first exercises the monitor and info calls, mostly without checking
 * results. It then asserts the parsed process and system info and the start, stop and restart
 * codes for the service named module. testMain runs the command-line entry point and
 * testSystemInfo checks parsed system metrics. Every test changes monit's state, so what later
 * calls see depends on what earlier calls left behind.
 */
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
		
		// The encoded string is decoded twice and printed, then passed to new URL; any
		// MalformedURLException is printed and the test carries on, so this block has no effect on
		// the monit checks below.
		String url = "route%3A%2F%2F0.0.0.0%2Feet.evar.core.queue.Queue%3Fcategory%3Drouters%26dynamic%3Dfalse%26enabled%3Dtrue%26force%3Dfalse%26name%3Dzhejiang_node_queue%26priority%3D0%26router%3Dcondition%26rule%3Dconsumer.host%2B%253D%2B10.192.56.156%2B%253D%253E%2Bprovider.host%2B%253D%2B203.0.113.10%2B%2526%2Bprovider.port%2B%253D%2B22133%26runtime%3Dfalse";
		try {
			System.out.println(URLDecoder.decode(URLDecoder.decode(url)));
			new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		MonitUtil result = new MonitUtilImpl();
		
		String host = System.getProperty("monit.host", "127.0.0.1");
		// 连不上的地址
		String badHost = System.getProperty("monit.badhost", "127.0.0.2");
		String userName = "admin";
		String password = "monit";
		String testServName = "module";
		
		int port = 2812;
		
		// The return values from here to the first assertion are not checked; these calls exercise
		// start, monitor and unmonitor, including the name abc, and the info lookups on both
		// hosts.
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
		.getServiceInfo("ubuntu", badHost, port, userName, password);
		
		System.out.println(result.getSystemInfo(badHost, port, userName, password));
		
		result
		.getServiceInfo("debian", host, port, userName, password);
		
		result.getServiceInfo(testServName, host,
				port, userName,
				password);
		// module is monitored again after the unmonitor call above, before its process info is
		// parsed and asserted non-null.
		result.monitorService("module", host, port, userName, password);
		MonitProcessServiceType proc = result.getProcessInfo(
				testServName, host, port, userName, password);
		Assert.assertNotNull(proc);
		System.out.println(proc);
		
		MonitSystemServiceType sys = result.getSystemInfo(host, port, userName, password);
		Assert.assertNotNull(sys);
		System.out.println(sys);
		
		// The unreachable host makes getSystemInfo return null rather than throw, and the unknown
		// name apache12 below must also give null.
		sys = result.getSystemInfo(badHost, port, userName, password);
		Assert.assertNull(sys);
		
		proc = result.getProcessInfo(
				testServName, host, port, userName, password);
		Assert.assertNotNull(proc);
		System.out.println(proc);
		
		proc = result.getProcessInfo(
				"apache12", host, port, userName, password);
		Assert.assertNull(proc);		


		// From here the same restart checks and branch-by-status sequence as in JrubyUtilTest run
		// against module, with the same expected codes: 1, 15, -9, -2 and -1.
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
		ret1 = result.restartService(testServName, badHost, port, userName,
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
			ret = result.stopService(testServName, badHost, port, userName, password);
			Assert.assertEquals(ret, -9);

			ret = result.startService(testServName, host, port, userName, password,
					120);
			Assert.assertEquals(ret, 1);

			// 重复启动服务应该有失败
			ret = result.startService(testServName, host, port, userName, password,
					120);
			Assert.assertEquals(ret, -1);
			
			// 非常规IP
			ret = result.startService(testServName, badHost, port, userName, password,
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
			ret = result.restartService(testServName, badHost, port, userName,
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
			ret = result.startService(testServName, badHost, port, userName, password,
					120);
			Assert.assertEquals(ret, -9);

			// 先停止服务
			ret = result.stopService(testServName, host, port, userName, password);
			Assert.assertEquals(ret, 1);

			// 重复停止服务应该有失败
			ret = result.stopService(testServName, host, port, userName, password);
			Assert.assertEquals(ret, -2);

			// 非常规IP
			ret = result.stopService(testServName, badHost, port, userName, password);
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
			ret = result.restartService(testServName, badHost, port, userName,
					password, 120);
			Assert.assertEquals(ret, -9);
		} else {
			System.out.println("service " + testServName + " not found");
			Assert.assertNull(result.getServiceInfo("apache1", host, port,
					userName, password));
		}

	}

	/** the command line host user pass service stop|start, on a process of the local monit */
	@Test
	public void testMain() {
		String host = System.getProperty("monit.host", "127.0.0.1");
		MonitUtil result = new MonitUtilImpl();
		// main fixes port 2812 and discards the results, so each outcome is checked afterwards
		// with checkService: 10 after stop and 11 after start. The apache service must exist on
		// the host.
		MonitUtilImpl.main(new String[] { host, "admin", "monit", "apache", "stop" });
		Assert.assertEquals(MonitUtil.SERVICE_STATUS_NOTRUNING, result.checkService("apache", host, 2812, "admin", "monit"));
		MonitUtilImpl.main(new String[] { host, "admin", "monit", "apache", "start" });
		Assert.assertEquals(MonitUtil.SERVICE_STATUS_RUNING, result.checkService("apache", host, 2812, "admin", "monit"));
	}

	/** the system's load, cpu, memory once monit watches it again; the system service is no process */
	@Test
	public void testSystemInfo() throws InterruptedException {
		String host = System.getProperty("monit.host", "127.0.0.1");
		MonitUtil result = new MonitUtilImpl();
		// Re-enabling system monitoring must return 1 before any metrics are read.
		Assert.assertEquals(1, result.monitorSystem(host, 2812, "admin", "monit"));
		MonitSystemServiceType sys = result.getSystemInfo(host, 2812, "admin", "monit");
		// Polls up to 20 times at 500 ms, about ten seconds at most, until the parsed result has
		// its system section filled in.
		for (int i = 0; i < 20 && sys.getSystem() == null; i++) {
			Thread.sleep(500);
			sys = result.getSystemInfo(host, 2812, "admin", "monit");
		}
		Assert.assertNotNull(sys.getSystem().getLoad().getAvg01());
		Assert.assertNotNull(sys.getSystem().getCpu().getUser());
		Assert.assertNotNull(sys.getSystem().getMemory().getKilobyte());
		// A process lookup on the system entry returns null, because getProcessInfo rejects any
		// text that contains service_type:"5".
		Assert.assertNull(result.getProcessInfo("system", host, 2812, "admin", "monit"));
	}
}
