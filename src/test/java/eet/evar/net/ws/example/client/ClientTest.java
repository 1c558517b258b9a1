/*
 * Starts Jetty on a free loopback port with SeveletReciever mapped at
 * /webserviceApp/SeveletReviever, sends Client's message there through SeveletSender and checks
 * the text of the reply's SOAP body. The server is stopped in finally, so a failed assertion does
 * not leave it running.
 */
package eet.evar.net.ws.example.client;

import static org.junit.Assert.assertEquals;

import eet.evar.net.ws.example.server.SeveletReciever;
import eet.evar.net.ws.transport.client.SeveletSender;

import javax.xml.soap.SOAPMessage;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * The demo pair: Client's SOAP message sent to SeveletReciever at its web.xml path under Jetty.
 */
public class ClientTest {

	@Test
	public void testGetMessage() throws Exception {
		Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(SeveletReciever.class, "/webserviceApp/SeveletReviever");
		server.setHandler(context);
		server.start();
		try {
			// The port was requested as 0, so the real one is read from the first connector, which
			// is only possible after start() has returned.
			SOAPMessage reply = new SeveletSender("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
					+ "/webserviceApp/SeveletReviever").send(new Client("WellCome").getMessage());
			assertEquals("Received Message,Thanks", reply.getSOAPBody().getTextContent());
		} finally {
			server.stop();
		}
	}
}
