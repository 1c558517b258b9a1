/*
 * Each server test runs an adapter with EchoAgent in a daemon thread on a port taken from a probe
 * socket, waits until a ping is echoed, then talks to it over plain sockets. Client tests point
 * SocketClient or SocketPoolClient with HelloAgent at such a server. The UrlClient test posts to
 * an in-process HttpServer. Agents, adapter threads and the HTTP handler all report into the
 * shared replies queue, and the tests read it with a timeout, so a missing answer fails the test
 * instead of hanging it.
 */
package eet.evar.res;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Socket adapters on loopback (an echo agent behind SocketServer and SocketPoolServer, a client agent on
 * SocketClient and SocketPoolClient) and UrlClient posting a body to a loopback HTTP server.
 */
public class SocketAdapterTest {
	/**
	 * Shared by all tests: it receives client replies, HTTP records and the text of any exception
	 * that ends an adapter thread, so a failing adapter shows up as an unexpected value. add
	 * throws IllegalStateException once all 8 places are full.
	 */
	private static final BlockingQueue<String> replies = new ArrayBlockingQueue<String>(8);

	/** server side: sends each line back upper-cased */
	static class EchoAgent extends SocketAgent {
		public void handleConnection() throws Exception {
			// If the peer closes without sending a line, readLine returns null and toUpperCase
			// throws NullPointerException; testPooledAgentsOutliveFailures depends on this
			// failure.
			String line = new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8)).readLine();
			// The newline is needed because every reader on the other side uses readLine.
			getOutputStream().write((line.toUpperCase() + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** client side: sends "hello", keeps the reply */
	static class HelloAgent extends SocketAgent {
		public void handleConnection() throws Exception {
			getOutputStream().write("hello\n".getBytes(StandardCharsets.UTF_8));
			// readLine blocks until the server's newline-terminated answer arrives.
			replies.add(new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8)).readLine());
		}
	}

	private static void inDaemon(Runnable r) {
		Thread t = new Thread(r);
		// The thread is a daemon so that adapter loops that never return do not keep the JVM alive
		// after the tests.
		t.setDaemon(true);
		t.start();
	}

	/** an echo server of the adapter's kind on a free port, once it listens */
	private static int listening(boolean pooled) throws Exception {
		final SocketServerParam server = new SocketServerParam();
		// Binding port 0 yields a free port; the probe is closed at once so that the adapter can
		// bind that port.
		try (ServerSocket probe = new ServerSocket(0)) {
			server.listenPort = probe.getLocalPort();
		}
		server.maxConnections = 3;
		server.socketAgent = new EchoAgent();
		inDaemon(() -> {
			try {
				(pooled ? new SocketPoolServer(server) : new SocketServer(server)).beginConnections();
			} catch (Exception e) {
				replies.add(e.toString());
			}
		});
		// Up to 50 attempts, 100 ms apart, give the adapter about 5 seconds to start listening.
		// Only ConnectException is retried; any other failure ends the test.
		for (int i = 0; i < 50; i++) {
			try (Socket s = new Socket("127.0.0.1", server.listenPort)) {
				s.getOutputStream().write("ping\n".getBytes());
				// The echoed ping shows both that the adapter is listening and that its agent
				// answers.
				assertEquals("PING", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
				return server.listenPort;
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("server does not listen");
	}

	@Test
	public void testServersAnswerEachConnection() throws Exception {
		// Both server kinds are tested, each started on its own fresh port.
		for (boolean pooled : new boolean[] { false, true }) {
			int port = listening(pooled);
			// one after the other, then three at once
			for (String text : new String[] { "one", "two" }) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					s.getOutputStream().write((text + "\n").getBytes());
					assertEquals(text.toUpperCase(), new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
				}
			}
			// All three clients connect and write before any reply is read, so three connections
			// are open at once, as many as maxConnections allows.
			Socket[] clients = { new Socket("127.0.0.1", port), new Socket("127.0.0.1", port), new Socket("127.0.0.1", port) };
			for (int i = 0; i < clients.length; i++) {
				clients[i].getOutputStream().write(("client" + i + "\n").getBytes());
			}
			for (int i = 0; i < clients.length; i++) {
				// With a 10 s read timeout, a reply that never comes ends in
				// SocketTimeoutException instead of blocking the test.
				clients[i].setSoTimeout(10000);
				assertEquals(pooled + " " + i, "CLIENT" + i, new BufferedReader(new InputStreamReader(clients[i].getInputStream())).readLine());
				clients[i].close();
			}
		}
	}

	/** a connection closed before its line makes the echo agent fail; each pooled agent still serves the next one */
	@Test
	public void testPooledAgentsOutliveFailures() throws Exception {
		int port = listening(true);
		for (int i = 0; i < 3; i++) {	// one for each agent of the pool
			// Each socket closes without sending a line, so one EchoAgent hits the null line and
			// fails.
			new Socket("127.0.0.1", port).close();
		}
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(10000);
			s.getOutputStream().write("after\n".getBytes());
			assertEquals("AFTER", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
		}
	}

	@Test
	public void testClientsUseEachConnection() throws Exception {
		// A single unpooled echo server serves both client kinds in turn.
		int port = listening(false);
		for (boolean pooled : new boolean[] { false, true }) {
			final SocketClientParam client = new SocketClientParam();
			client.hostIp = "127.0.0.1";
			client.hostPort = port;
			// The loop below expects exactly maxConnections "HELLO" replies: 3 from SocketClient
			// and 2 from SocketPoolClient.
			client.maxConnections = pooled ? 2 : 3;
			client.socketAgent = new HelloAgent();
			inDaemon(() -> {
				try {
					(pooled ? new SocketPoolClient(client) : new SocketClient(client)).beginConnections();
				} catch (Exception e) {
					replies.add(e.toString());
				}
			});
			for (int i = 0; i < client.maxConnections; i++) {
				// poll returns null after 10 s, and an exception string from the adapter thread
				// can arrive instead; either one fails the comparison.
				assertEquals(pooled + " " + i, "HELLO", replies.poll(10, TimeUnit.SECONDS));
			}
		}
	}

	@Test
	public void testUrlClientPosts() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler records the method and body before answering, then echoes the body back with
		// its exact length as the content length.
		http.createContext("/echo", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			replies.add(ex.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
			// The anonymous subclass supplies the agent through agentFactory; the agent writes
			// "body" and then reads the whole answer.
			new UrlClient("http://127.0.0.1:" + http.getAddress().getPort() + "/echo") {
				public UrlAgent agentFactory() {
					return new UrlAgent() {
						public void handleConnection() throws Exception {
							getOutputStream().write("body".getBytes(StandardCharsets.UTF_8));
							replies.add("reply " + new String(getInputStream().readAllBytes(), StandardCharsets.UTF_8));
						}
					};
				}
			}.sendConnections();
			// The server's record is queued first because the agent's read can only finish after
			// the server has recorded the request and replied.
			assertEquals("POST body", replies.poll(10, TimeUnit.SECONDS));
			assertEquals("reply body", replies.poll(10, TimeUnit.SECONDS));
		} finally {
			http.stop(0);
		}
	}
}
