/*
 * Starts a Kestrel server and a Jetty server, with KestrelServlet's servers init parameter
 * pointing at Kestrel, and checks that one GET answers 1. A second test points the servlet at a
 * closed Kestrel port and expects a 501 reply. It then checks that the count of Xmemcached-Reactor
 * threads falls back to its earlier value, which shows the queue client was shut down.
 */
package eet.evar.core.queue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.lag.kestrel.KestrelServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Assert;
import org.junit.Test;

/**
 * KestrelServlet under Jetty with the queue server of its init-param: a GET offers 1 and answers what it polls.
 */
public class KestrelServletTest {

	@Test
	public void testGet() throws Exception {
		KestrelServer kestrel = new KestrelServer(0);
		new Thread(kestrel).start();
		// Port 0 lets Jetty bind a free port, read back from the first connector after start().
		Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = context.addServlet(KestrelServlet.class, "/kestrel");
		holder.setInitParameter("servers", "127.0.0.1:" + kestrel.getPort());
		server.setHandler(context);
		server.start();
		try (InputStream in = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/kestrel").openStream()) {
			Assert.assertEquals("1", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			server.stop();
			kestrel.close();
		}
	}

	/**
	 * Counts live threads whose name starts with Xmemcached-Reactor; only the change in this count
	 * is used.
	 */
	private static int clientThreads() {
		int liCount = 0;
		for (Thread lvThread : Thread.getAllStackTraces().keySet()) {
			liCount += lvThread.getName().startsWith("Xmemcached-Reactor") ? 1 : 0;
		}
		return liCount;
	}

	/** a request that fails (no Kestrel server) answers 501 and closes its queue client */
	@Test
	public void testFailedGetClosesClient() throws Exception {
		KestrelServer kestrel = new KestrelServer(0);
		// Closing right away leaves the port with nothing listening, so the servlet's queue client
		// cannot connect.
		kestrel.close();
		Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(KestrelServlet.class, "/kestrel").setInitParameter("servers", "127.0.0.1:" + kestrel.getPort());
		server.setHandler(context);
		server.start();
		// Counted before the request, so such threads started earlier in the JVM do not affect the
		// result.
		int liBefore = clientThreads();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:"
					+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/kestrel").openConnection();
			Assert.assertEquals(501, conn.getResponseCode());
		} finally {
			server.stop();
		}
		// Polls up to 50 times at 100 ms, about 5 seconds, since client threads may end a little
		// after the response is sent.
		for (int i = 0; i < 50 && clientThreads() > liBefore; i++) {
			Thread.sleep(100);
		}
		Assert.assertEquals(liBefore, clientThreads());
	}
}
