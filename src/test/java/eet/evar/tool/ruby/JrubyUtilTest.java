/*
 * Integration test that drives the JRuby-backed MonitUtil from JrubyUtil directly, without
 * MonitUtilImpl, against a live monit on port 2812 with admin/monit credentials and a service
 * named apache. Hosts come from the monit.host and monit.badhost system properties. The expected
 * return codes are 1 for success, 15 (SERVICE_STATUS_NOTFOUND) for an unknown service, -9 for the
 * unreachable host, -1 for starting an already started service and -2 for stopping an already
 * stopped one.
 */
package eet.evar.tool.ruby;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JrubyUtilTest {

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void testMonitRuby() {

		JrubyUtil ju = new JrubyUtil();
		MonitUtil result = (MonitUtil) ju.getInstance(MonitUtil.class);

		String host = System.getProperty("monit.host", "127.0.0.1");
		// 连不上的地址
		String badHost = System.getProperty("monit.badhost", "127.0.0.2");
		int port = 2812;
		String userName = "admin";
		String password = "monit";
		
		// Restart is called twice to show that it succeeds whatever the current state; the two
		// calls after it cover an unknown name and the unreachable host.
		int ret1 = result.restartService("apache", host, port, userName,
				password, 120);
		Assert.assertEquals(ret1, 1);

		ret1 = result.restartService("apache", host, port, userName,
				password, 120);
		Assert.assertEquals(ret1, 1);
		
		// 不存在的服务名称
		ret1 = result.restartService("apache1", host, port, userName,
				password, 120);
		Assert.assertEquals(ret1, 15);	
		
		// 非常规IP
		ret1 = result.restartService("apache", badHost, port, userName,
				password, 120);
		Assert.assertEquals(ret1, -9);	
		
		// The branch follows the live state: a running service is stopped first so the repeated
		// stop yields -2, while a stopped one is started first so the repeated start yields -1.
		// Any other status only checks that an unknown name gives null information.
		int serviceStatus = result.checkService("apache", host, port, userName,
				password);

		if (serviceStatus == MonitUtil.SERVICE_STATUS_RUNING) {
			System.out.println(result.getServiceInfo("apache", host, port,
					userName, password));
			int ret = result.stopService("apache", host, port, userName,
					password);
			Assert.assertEquals(ret, 1);

			// 重复停止服务应该有失败
			ret = result.stopService("apache", host, port, userName, password);
			Assert.assertEquals(ret, -2);
			
			// 非常规IP
			ret = result.stopService("apache", badHost, port, userName, password);
			Assert.assertEquals(ret, -9);

			ret = result.startService("apache", host, port, userName, password,
					120);
			Assert.assertEquals(ret, 1);

			// 重复启动服务应该有失败
			ret = result.startService("apache", host, port, userName, password,
					120);
			Assert.assertEquals(ret, -1);
			
			// 非常规IP
			ret = result.startService("apache", badHost, port, userName, password,
					120);
			Assert.assertEquals(ret, -9);

			// Both branches end with successful restarts on the real host, which leaves apache
			// running.
			ret = result.restartService("apache", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);

			// 重复重启服务不应该有失败
			ret = result.restartService("apache", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);
			
			// 不存在的服务名称
			ret = result.restartService("apache1", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 15);		

			// 非常规IP
			ret = result.restartService("apache", badHost, port, userName,
					password, 120);
			Assert.assertEquals(ret, -9);
			
		} else if (serviceStatus == MonitUtil.SERVICE_STATUS_NOTRUNING) {
			System.out.println(result.getServiceInfo("apache", host, port,
					userName, password));

			int ret = result.startService("apache", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);

			// 重复启动服务应该有失败
			ret = result.startService("apache", host, port, userName, password,
					120);
			Assert.assertEquals(ret, -1);
			
			// 非常规IP
			ret = result.startService("apache", badHost, port, userName, password,
					120);
			Assert.assertEquals(ret, -9);

			// 先停止服务
			ret = result.stopService("apache", host, port, userName, password);
			Assert.assertEquals(ret, 1);

			// 重复停止服务应该有失败
			ret = result.stopService("apache", host, port, userName, password);
			Assert.assertEquals(ret, -2);

			// 非常规IP
			ret = result.stopService("apache", badHost, port, userName, password);
			Assert.assertEquals(ret, -9);
			
			ret = result.restartService("apache", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);

			// 重复重启服务不应该有失败
			ret = result.restartService("apache", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 1);
			
			// 不存在的服务名称
			ret = result.restartService("apache1", host, port, userName,
					password, 120);
			Assert.assertEquals(ret, 15);			
			
			// 非常规IP
			ret = result.restartService("apache", badHost, port, userName,
					password, 120);
			Assert.assertEquals(ret, -9);
		} else {
			System.out.println("service apache not found");
			// In this branch only the null return for a nonexistent name is asserted, and the
			// lifecycle steps are skipped.
			Assert.assertNull(result.getServiceInfo("apache1", host, port,
					userName, password));
		}

	}
}
