/*
 * Runs a connection handler over socket streams. With a pool set, it loops without end, taking
 * each socket from the pool, opening its byte streams, calling handleConnection and closing them.
 * Without a pool, it does this once for the socket already set.
 */
package eet.evar.res;

/**
 * SocketAgent代理基类，handleConnection方法在子类中实现。
 * 扩展SocketStreamAdapter同时实现Runnable接口.
 *
 */

public class SocketAgent extends SocketStreamAdapter implements Runnable {
	protected SocketPool socketPool;

	public void setSocketPool(SocketPool socketPool) {
		this.socketPool = socketPool;
	}

	public void handleConnection() throws Exception {
	}

	public void run() {
		try {
			runNoThread();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void runNoThread() throws Exception {
		if (socketPool != null) {
			while (true) {
				// setSocket(socketPool.get()) sits outside the inner try, so an exception here
				// leaves runNoThread and ends the loop.
				setSocket(socketPool.get());
				// 一个连接出错只关掉这个连接，代理接着处理池中的下一个连接
				try {
					createByteConnect();
					try {
						handleConnection();
					} finally {
						closeByteConnect();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			createByteConnect();
			try {
				handleConnection();
			} finally {
				closeByteConnect();
			}
		}
	}
}
