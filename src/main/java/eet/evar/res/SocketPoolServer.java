/*
 * Pooled server socket: passes SocketParam to SocketAdapter, then sets isClient to false and
 * isPooled to true on it.
 */
package eet.evar.res;

/**
 * 服务器端 socket连接的连接池类
 * 
 */
public class SocketPoolServer extends SocketAdapter{
	
	public SocketPoolServer(SocketParam sockParam) {
		super(sockParam);
		
		sockParam.isClient=false;
		sockParam.isPooled=true;
	}
}
