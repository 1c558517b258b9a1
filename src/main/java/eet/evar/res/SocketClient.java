/*
 * Client socket connection: passes its SocketParam to SocketAdapter, then marks that same
 * parameter object as a client while leaving isPooled as the caller set it.
 */
package eet.evar.res;

/**
 * 客户端socket连接类.
 * 
 */
public class SocketClient extends SocketAdapter {

	public SocketClient(SocketParam sockParam) {
		super(sockParam);
		// This runs after super(...) returns, so the superclass constructor still sees the
		// caller's isClient value.
		sockParam.isClient=true;
	}
}
