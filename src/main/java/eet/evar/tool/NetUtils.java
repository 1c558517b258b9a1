/*
 * Checks whether an address belongs to this host and finds a free local port by briefly binding
 * server sockets.
 */
package eet.evar.tool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;

/**
 * <br>
 * <b>功能：</b>本机地址判断与可用端口查找(只在本机绑定端口试探，不连接其它主机).<br>
 */
public class NetUtils
{
	/**
	 * @param asIp IP地址或主机名
	 * @return 是本机的地址时为true
	 */
	public static boolean isLocalIp(String asIp)
	{
		try
		{
			InetAddress lvAddr = InetAddress.getByName(asIp);
			// True for loopback, wildcard, or any address assigned to a local network interface;
			// names that cannot be resolved give false.
			return lvAddr.isLoopbackAddress() || lvAddr.isAnyLocalAddress() || NetworkInterface.getByInetAddress(lvAddr) != null;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * @param aiPort 起始端口
	 * @return 从aiPort起第一个本机可绑定的端口，没有时为-1
	 */
	public static int getAvailablePort(int aiPort)
	{
		return getAvailablePort(null, aiPort);
	}

	/**
	 * @param asHost 主机：是本机地址时在该地址上试探，否则在本机所有地址上试探
	 * @param aiPort 起始端口
	 * @return 从aiPort起第一个可绑定的端口，没有时为-1
	 */
	public static int getAvailablePort(String asHost, int aiPort)
	{
		InetAddress lvAddr = null;
		try
		{
			// A non-local or unresolvable host leaves lvAddr null, and a null address binds on all
			// local addresses.
			if (asHost != null && isLocalIp(asHost))
			{
				lvAddr = InetAddress.getByName(asHost);
			}
		}
		catch (IOException e)
		{
			lvAddr = null;
		}
		// Ports below 1 start the search at 1. Each candidate is bound with backlog 1 and closed
		// at once by try-with-resources; the first one that binds is returned.
		for (int liPort = Math.max(aiPort, 1); liPort <= 65535; liPort++)
		{
			try (ServerSocket lvSocket = new ServerSocket(liPort, 1, lvAddr))
			{
				return liPort;
			}
			catch (IOException e)
			{
				// 端口已被占用
			}
		}
		return -1;
	}
}
