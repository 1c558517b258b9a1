/*
 * Opens TCP connections, either as a server accept loop or as a fixed count of client sockets, and
 * hands each socket to a SocketAgent thread. beginConnections must run first, because it creates
 * the pool that handlers and pooled connections share. Pooled mode starts one agent thread per
 * allowed connection up front and queues sockets in the pool. Otherwise each socket gets a new
 * agent thread.
 */
package eet.evar.res;

import java.net.ServerSocket;
import java.net.Socket;

public abstract class SocketAdapter {
	
	protected SocketParam socketParam;
	protected SocketClientParam socketClientParam;
	protected SocketServerParam socketServerParam;
	protected SocketPool socketPool; 

	protected SocketAdapter(SocketParam socketParam){
		this.socketParam = socketParam;
	}

	/**
	 * begin to connections,may be server side or client side
	 * @throws Exception
	 */
	public void beginConnections() throws Exception{

		if(socketParam.isPooled){
			socketPool = new SocketPool();
		}
		
		if(socketParam.isClient){
			beginClientConnections();
		}else{
			beginServerConnections();
		}
	}

	/**
	 * begin server side connections.
	 * @throws Exception
	 */
	protected void beginServerConnections() throws Exception {
		socketServerParam = (SocketServerParam) socketParam;
		Socket socket = null;
		ServerSocket serverSocket = new ServerSocket(socketServerParam.listenPort,
				socketServerParam.maxConnections);
		setUpHandlers();
		
		// This loop never returns: it blocks in accept, and each accepted socket gets the
		// configured read timeout.
		while(true) {
			socket = serverSocket.accept();
			socket.setSoTimeout(socketServerParam.timeOut);
			handleConnection(socket);
		}
	}

	/**
	 * begin client side connections
	 * @throws Exception
	 */
	protected void beginClientConnections() throws Exception {
		socketClientParam = (SocketClientParam) socketParam;
		Socket socket = null;
		setUpHandlers();
		// Connects maxConnections times in sequence; a failed connect ends the loop by throwing.
		for (int i=0; i<socketClientParam.maxConnections; i++) {
			socket = new Socket(
					socketClientParam.hostIp, socketClientParam.hostPort);
			socket.setSoTimeout(socketClientParam.timeOut);
			handleConnection(socket);
		}
	}

	/**
	 * sets up necessary handlers for server and client sockets.
	 */
	protected void setUpHandlers() throws Exception {

		SocketAgent socketAgent = null;
		Thread handlers;
		if(socketParam.isPooled){
			// Only pooled mode starts agents here; for example, maxConnections 4 starts threads
			// Handler 0 to Handler 3.
			for (int i = 0; i < socketParam.maxConnections; i++) {
				socketAgent = agentFactory();
				handlers =
					new Thread(socketAgent, "Handler " + i);
				handlers.start();
			}
		}
	}
	
	protected void handleConnection(Socket socket) throws Exception{
		SocketAgent socketAgent = null;
		if(socketParam.isPooled){
			socketPool.add(socket);
		}else{
			socketAgent = agentFactory();
			socketAgent.setSocket(socket);
			Thread handlers = new Thread(socketAgent);
			handlers.start();
		}
	}
	
	protected SocketAgent agentFactory() throws Exception{
		// Builds a fresh agent of the prototype's runtime class through its no-argument
		// constructor, so that class needs one.
		SocketAgent socketAgent = socketParam.socketAgent.getClass().getDeclaredConstructor().newInstance();
		if(socketParam.isPooled){
			socketAgent.setSocketPool(socketPool);
		}
		
		return socketAgent;
	}
}
