package org.quickserver.net.server;

import java.io.IOException;

/**
 * Stand-in for QuickServer's {@code org.quickserver.net.server.ClientHandler} (see {@link QuickServer}):
 * one connected client as a command handler sees it.
 */
public interface ClientHandler {
	/** Sends the message and a CRLF to the client. */
	void sendClientMsg(String msg) throws IOException;

	/** Closes the connection; the handler then gets {@code closingConnection}. */
	void closeConnection();

	/** Read timeout in ms; 0 or less waits for ever. */
	void setTimeout(int time);
}
