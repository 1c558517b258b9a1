/*
 * Client that stores a target URL string and opens nothing until sendConnections is called. That
 * method opens a URLConnection to the URL, configures it for a two-way request that carries a
 * serialized Java object, and then passes it to handleConnection, which is inherited from
 * UrlAdapter.
 */
package eet.evar.res;

import java.net.URL;
import java.net.URLConnection;

/**
 * 客户端 Url连接类.
 * 
 */

public class UrlClient extends UrlAdapter {
	private String servletURL="";
	
	public UrlClient(String servletURL) {
		this.servletURL = servletURL;
	}
	
	public void sendConnections() throws Exception {
		// Throws MalformedURLException if the stored string is not a valid URL.
		URL dataurl = new URL(servletURL);
		
		URLConnection socket = dataurl.openConnection();
		socket.setDoInput(true);
		// For an http URL, enabling output turns the request into a POST with a body.
		socket.setDoOutput(true);
		socket.setUseCaches(false);
		socket.setRequestProperty("Content-Type",
					   "application/x-java-serialized-object");
		handleConnection(socket);
	}

}
