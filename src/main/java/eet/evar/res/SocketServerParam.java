package eet.evar.res;

/**
 * 服务器端socket连接参数类.
 * 
 */
public class SocketServerParam extends SocketParam{
	//Server Port
	public int listenPort;
	//TimeOut in MilliSeconds
	public int timeOut=0;
}
