package eet.evar.res;

import java.net.URLConnection;

/**
 * Url连接基础类.
 * 
 */
public class UrlAdapter {
	protected int maxConnections = 1;

	/**
	 * 设置处理器，默认不做任何操作，由子类覆盖.
	 */
	public void setUpHandlers() {
	}

	/**
	 * 此函数顺序为：<br>
	 * agentFactory<br>
	 * setSocket<br>
	 * 在新线程中启动代理
	 * @param socket a Parameter
	 */
	public void handleConnection(URLConnection socket)
			throws Exception {
		// Each connection gets a new agent on its own thread. The method returns right after start
		// without waiting for the agent.
		UrlAgent connectionHandler = agentFactory();
		connectionHandler.setSocket(socket);
		Thread thread;

		thread = new Thread(connectionHandler);
		thread.start();
	}

	/**
	 * 在子类中实现具体操作.
	 */
	public UrlAgent agentFactory() {
		//abstract method in subclass -> factory method
		//create a url connection processor
		return new UrlAgent();
	}

}
