package eet.evar.res;

import java.net.URLConnection;

/**
 * Url连接.
 * 
 */

public class UrlStreamAdapter extends StreamAdapter {
	protected URLConnection socket = null;

	public void createByteConnect() throws Exception {
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
	}

	public URLConnection getSocket() {
		return socket;
	}

	public void setSocket(URLConnection socket) {
		this.socket = socket;
	}

}
