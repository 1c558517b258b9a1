/*
 * Handles a line-based text protocol over QuickServer: greets each new client with a timestamped
 * handshake block, then echoes every command line prefixed with "INMS : " until "quit" closes the
 * session; loss and closing are only logged.
 */
package eet.evar.inms.appender;

import eet.evar.tool.DateFormat;

import java.net.SocketTimeoutException;

import org.quickserver.net.server.ClientCommandHandler;
import org.quickserver.net.server.ClientHandler;

public class INMSCommandHandler implements ClientCommandHandler {
	public INMSCommandHandler() {
	}

	public void handleCommand(ClientHandler ch, String commandLine)
			throws SocketTimeoutException, java.io.IOException {

		// The match ignores case, so "QUIT" also ends the session; the return stops the echo from
		// going to a closed connection.
		if (commandLine.toLowerCase().equals("quit")) {
			ch.sendClientMsg("Bye ;-)");
			ch.closeConnection();
			return;
		}
		ch.sendClientMsg("INMS : " + commandLine);
	}

	public void gotConnected(ClientHandler ch) throws SocketTimeoutException,
			java.io.IOException {
		System.out.println("get Connected");
		ch.setTimeout(-1);
		StringBuffer conMsg = new StringBuffer();
		conMsg.append("+++    ETS_MULTITALK    ");
		conMsg.append(DateFormat.getNowByFormatString("yyyy-MM-dd HH:mm:ss"));
		conMsg.append("\n");
		conMsg.append("    ALARM   告警握手\n");
		conMsg.append("---    END\n");
		ch.sendClientMsg(conMsg.toString());
	}

	public void lostConnection(ClientHandler ch) throws java.io.IOException {
		System.out.println("lost connection");
	}

	public void closingConnection(ClientHandler ch) throws java.io.IOException {
		System.out.println("closeing connection");
	}
}
