package eet.evar.res;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Socket adapters on loopback (an echo agent behind SocketPoolServer, a client agent on SocketPoolClient) and
 * UrlClient posting a body to a loopback HTTP server.
 */
public class SocketAdapterTest {
	private final BlockingQueue<String> replies = new ArrayBlockingQueue<String>(4);

	/** server side: sends each line back upper-cased */
	static class EchoAgent extends SocketAgent {
		public void handleConnection() throws Exception {
			String line = new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8)).readLine();
			getOutputStream().write((line.toUpperCase() + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** client side: sends "hello", keeps the reply */
	class HelloAgent extends SocketAgent {
		public void handleConnection() throws Exception {
			getOutputStream().write("hello\n".getBytes(StandardCharsets.UTF_8));
			replies.add(new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8)).readLine());
		}
	}

	private static void inDaemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void testPooledEcho() throws Exception {
		final SocketServerParam server = new SocketServerParam();
		try (ServerSocket probe = new ServerSocket(0)) {
			server.listenPort = probe.getLocalPort();
		}
		server.socketAgent = new EchoAgent();
		inDaemon(() -> {
			try {
				new SocketPoolServer(server).beginConnections();
			} catch (Exception e) {
				replies.add(e.toString());
			}
		});
		final SocketClientParam client = new SocketClientParam();
		client.hostIp = "127.0.0.1";
		client.hostPort = server.listenPort;
		client.socketAgent = new HelloAgent();
		// a plain client once the server listens
		for (int i = 0; i < 50; i++) {
			try (java.net.Socket s = new java.net.Socket("127.0.0.1", server.listenPort)) {
				s.getOutputStream().write("ping\n".getBytes());
				assertEquals("PING", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
				break;
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		inDaemon(() -> {
			try {
				new SocketPoolClient(client).beginConnections();
			} catch (Exception e) {
				replies.add(e.toString());
			}
		});
		assertEquals("HELLO", replies.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void testUrlClientPosts() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/echo", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			replies.add(ex.getRequestMethod() + " " + new String(body, StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		try {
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
			assertEquals("POST body", replies.poll(10, TimeUnit.SECONDS));
			assertEquals("reply body", replies.poll(10, TimeUnit.SECONDS));
		} finally {
			http.stop(0);
		}
	}
}
