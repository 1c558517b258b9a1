package eet.evar.tool;

import junit.framework.TestCase;

/**
 * Runs JUnit 3 checks of NetworkUtils' binary and dotted-decimal network and broadcast
 * calculations against hand-computed addresses.
 */
public class NetworkUtilsTest extends TestCase {

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetNetworkNumber() {
		// With a /18 mask the third group, 10000000 AND 11000000, stays 10000000, and the last
		// group is masked to zero.
		assertEquals("10101100.00011111.10000000.00000000", NetworkUtils
				.getNetworkNumber("172.31.128.255", "255.255.192.0"));
	}

	public void testGetBroadcastAddress() {
		assertEquals("10101100.00011111.10111111.11111111", NetworkUtils
				.getBroadcastAddress("172.31.128.255", "255.255.192.0"));
		assertEquals("00001010.00000000.01000001.11111111", NetworkUtils
				.getBroadcastAddress("10.0.65.1", "255.255.255.0"));
		assertEquals("11001010.01110000.00001110.10011111", NetworkUtils
				.getBroadcastAddress("202.112.14.137", "255.255.255.224"));
	}

	public void testGetBiStr() {
		assertEquals("10101100.00011111.10000000.11111111", NetworkUtils
				.getBiStr("172.31.128.255"));
	}
	
	public void testtestGetNetworkNumberIp() {
		assertEquals("172.31.128.0", NetworkUtils
				.getNetworkNumberIp("172.31.128.255", "255.255.192.0"));
	}
	
	public void testGetBroadcastAddressIp() {
		assertEquals("172.31.191.255", NetworkUtils
				.getBroadcastAddressIp("172.31.128.255", "255.255.192.0"));
		// With a /24 mask only the last group becomes all ones.
		assertEquals("192.168.100.255", NetworkUtils
				.getBroadcastAddressIp("192.168.100.5", "255.255.255.0"));
	}
}
