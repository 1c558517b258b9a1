package eet.evar.res;

/**
 * 客户端socket连接参数类.
 * 
 */
public class SocketClientParam extends SocketParam{
	//Server ip
	public String hostIp;
	//Server Port
	public int hostPort;
	//TimeOut in MilliSeconds
	public int timeOut=0;
}
