/*
 * Takes its byte streams from a socket that must be set before the connection is opened.
 */
package eet.evar.res;

import java.net.Socket;

/**
 * Socket连接.
 * 
 */

public class SocketStreamAdapter extends StreamAdapter {
	protected Socket socket = null;

	/**
	 * setSocket must be called first; with no socket set, this throws NullPointerException.
	 */
	public void createByteConnect() throws Exception {
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

}
