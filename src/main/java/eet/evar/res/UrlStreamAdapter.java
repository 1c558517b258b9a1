/*
 * Stream adapter over a URLConnection that is supplied through setSocket, which must be called
 * before createByteConnect. createByteConnect takes only the output stream. The input stream is
 * fetched lazily on the first getInputStream call and then cached, so the request body can be
 * written before the response is requested.
 */
package eet.evar.res;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * Url连接.
 * 
 */

public class UrlStreamAdapter extends StreamAdapter {
	protected URLConnection socket = null;

	public void createByteConnect() throws Exception {
		// 先取输出流：取了输入流就不能再发送请求体
		outputStream = socket.getOutputStream();
	}

	public InputStream getInputStream() throws Exception {
		if (inputStream == null) {
			// The result is cached, so later calls return the same stream instead of asking the
			// connection again.
			inputStream = socket.getInputStream();
		}
		return inputStream;
	}

	public void closeByteConnect() throws Exception {
		outputStream.close();
		// Goes through getInputStream so that an input stream exists to close even if the response
		// was never read, which means it may be fetched at close time.
		getInputStream().close();
	}

	public URLConnection getSocket() {
		return socket;
	}

	public void setSocket(URLConnection socket) {
		this.socket = socket;
	}

}
