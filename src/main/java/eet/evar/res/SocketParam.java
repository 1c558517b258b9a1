/*
 * Mutable settings holder passed into the socket classes, whose constructors overwrite isClient
 * and isPooled on it.
 */
package eet.evar.res;

/**
 * socket连接的参数类.
 * 
 */
public class SocketParam {
	public boolean isClient=false;
	public boolean isPooled=false;
	public int maxConnections=1;
	public SocketAgent socketAgent;
}
