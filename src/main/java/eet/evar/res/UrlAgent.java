/*
 * Opens a URL connection's byte streams, runs handleConnection (empty here), and closes the
 * streams even when handling throws.
 */
package eet.evar.res;

/**
 * UrlAgent代理基类.
 * handleConnection方法在子类中实现，扩展UrlStreamAdapter同时实现Runnable接口.
 * 
 */
public class UrlAgent extends UrlStreamAdapter implements Runnable {

	public void handleConnection() throws Exception{
	}

	public void run() {
		try {
			runNoThread();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void runNoThread() throws Exception {
		createByteConnect();
		try {
			handleConnection();
		} finally {
			closeByteConnect();
		}
	}

}
