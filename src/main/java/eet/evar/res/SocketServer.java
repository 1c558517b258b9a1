/*
 * Plain server socket: passes SocketParam to SocketAdapter, then forces isClient to false and
 * leaves isPooled as the caller set it.
 */
package eet.evar.res;

/**
 * 服务器端 socket连接类
 * 
 */
public class SocketServer extends SocketAdapter{

	public SocketServer(SocketParam sockParam) {
		super(sockParam);
		sockParam.isClient=false;
	}

}
