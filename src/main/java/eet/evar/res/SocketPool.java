/*
 * Hands accepted sockets from the producer to waiting consumers in FIFO order, with the pool's own
 * monitor guarding the list and signalling waiters.
 */
package eet.evar.res;

import java.net.Socket;
import java.util.Vector;

/**
 * 等待处理的socket连接池，SocketAgent从池中取连接处理.
 * 
 */
public class SocketPool {
	private Vector pool = new Vector();

	/**
	 * 放入一个连接，唤醒等待的代理.
	 */
	public synchronized void add(Socket socket) {
		pool.addElement(socket);
		notify();
	}

	/**
	 * 取出第一个连接，池为空时等待.
	 */
	public synchronized Socket get() throws InterruptedException {
		// The loop rechecks emptiness after waking, because a wakeup does not guarantee that a
		// socket is still there.
		while (pool.isEmpty()) {
			wait();
		}
		return (Socket) pool.remove(0);
	}
}
