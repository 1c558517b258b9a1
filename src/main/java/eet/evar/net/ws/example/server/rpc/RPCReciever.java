/*
 * Remote interface with one call that returns service type names.
 */
package eet.evar.net.ws.example.server.rpc;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RPCReciever extends Remote {
	public String[] queryServiceType() throws RemoteException;
}
