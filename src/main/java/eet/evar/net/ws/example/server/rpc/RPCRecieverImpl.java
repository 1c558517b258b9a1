/*
 * Answers queryServiceType by building a new two-element array on each call, holding Geography
 * then Department; main does nothing.
 */
package eet.evar.net.ws.example.server.rpc;

import java.rmi.RemoteException;

public class RPCRecieverImpl implements RPCReciever {

	public String[] queryServiceType() throws RemoteException {
		String[] serviceTypeList = new String[2];
		serviceTypeList[0] = "Geography";
		serviceTypeList[1] = "Department";

		return serviceTypeList;
	}

	public static void main(String[] args) {
	}
}
