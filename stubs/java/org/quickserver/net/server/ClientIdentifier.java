package org.quickserver.net.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QuickServer's {@code org.quickserver.net.server.ClientIdentifier} (see {@link QuickServer}):
 * the connected clients; hold the lock of {@link #getObjectToSynchronize()} while walking
 * {@link QuickServer#findAllClient()}.
 */
public class ClientIdentifier {
	final List<ClientHandler> clients = new ArrayList<ClientHandler>();

	public Object getObjectToSynchronize() {
		return clients;
	}
}
