/*
 * Runs JUnit 4 tests of NetUtils' local-address check and available-port lookup; the port numbers
 * printed depend on the host running the tests.
 */
package eet.evar.tool;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetUtilsTest
{

	@Before
	public void setUp() throws Exception
	{
	}

	@After
	public void tearDown() throws Exception
	{
	}
	
	@Test
	public void testGetLocalHost()
	{
		Assert.assertFalse(NetUtils.isLocalIp("192.168.2.111"));
	
		Assert.assertFalse(NetUtils.isLocalIp("192.168.1.100"));
		
		System.out.println(NetUtils.getAvailablePort("10.0.67.54", 139));
		System.out.println(NetUtils.getAvailablePort(139));
	}

	@Test
	public void testAvailablePortIsBindable() throws Exception
	{
		Assert.assertTrue(NetUtils.isLocalIp("127.0.0.1"));
		// Port 0 lets the OS pick a free loopback port, and holding the socket open keeps that
		// port taken. The assertion then expects getAvailablePort to return a higher port.
		try (java.net.ServerSocket lvTaken = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()))
		{
			Assert.assertTrue(NetUtils.getAvailablePort("127.0.0.1", lvTaken.getLocalPort()) > lvTaken.getLocalPort());
		}
	}

}
