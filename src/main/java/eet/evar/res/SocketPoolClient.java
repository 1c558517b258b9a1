/*
 * Pooled client socket: passes SocketParam to SocketAdapter, then sets both isClient and isPooled
 * to true on it.
 */
package eet.evar.res;

/**
 * 客户端 socket连接的连接池类
 * 
 */
public class SocketPoolClient extends SocketAdapter{
	
	public SocketPoolClient(SocketParam sockParam) {
		super(sockParam);
		sockParam.isClient=true;
		sockParam.isPooled=true;
	}
}
