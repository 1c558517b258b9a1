package org.quickserver.net.server;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Stand-in for QuickServer's {@code org.quickserver.net.server.ClientCommandHandler} (see {@link QuickServer}):
 * the class named by {@code <client-command-handler>}, called for each client.
 */
public interface ClientCommandHandler {
	void gotConnected(ClientHandler handler) throws SocketTimeoutException, IOException;

	/** The client closed the connection. */
	void lostConnection(ClientHandler handler) throws IOException;

	/** The server closed the connection ({@link ClientHandler#closeConnection()}). */
	void closingConnection(ClientHandler handler) throws IOException;

	/** One line the client sent, without its line end. */
	void handleCommand(ClientHandler handler, String command) throws SocketTimeoutException, IOException;
}
