/*
 * Starts an embedded Jetty server on a loopback port, with MyFileReadServlet at /download and its
 * fileDir init parameter set to the download resource folder. It then sends GET requests and
 * compares the content type and body of each reply. Valid ids return readme.txt as text/plain, and
 * no ids fall back to the same file. An unknown file id or type id gives an HTML error page. The
 * server is stopped in a finally block, so a failed assertion does not leave it running.
 */
package com.velvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

/**
 * MyFileReadServlet under Jetty, set up as in web.xml: download.xml maps typeID/fileID to files under fileDir.
 */
public class MyFileReadServletTest {

	/**
	 * Returns the content type, a newline and then the body decoded as UTF-8, so one string
	 * comparison checks both.
	 */
	private static String get(int port, String query) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/download" + query).openConnection();
		try (InputStream in = conn.getInputStream()) {
			return conn.getContentType() + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void testDownload() throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = context.addServlet(MyFileReadServlet.class, "/download");
		holder.setInitParameter("fileDir", "src/main/resources/download/");
		server.setHandler(context);
		server.start();
		try {
			// Read only after start(): no port is set on the connector, so the real port is known
			// only once it is bound.
			int port = connector.getLocalPort();
			String file = new String(Files.readAllBytes(Paths.get("src/main/resources/download/readme.txt")), StandardCharsets.UTF_8);
			assertEquals("text/plain\n" + file, get(port, "?typeID=1&fileID=100"));
			// no ids: the default type 1, file 100
			assertEquals("text/plain\n" + file, get(port, ""));
			String error = get(port, "?typeID=1&fileID=999");
			// The error page reports charset=utf-8 in its content type, unlike the plain file
			// reply.
			assertTrue(error, error.startsWith("text/html;charset=utf-8\n") && error.contains("输入文件ID号错误或类型ID错误"));
			assertTrue(get(port, "?typeID=7&fileID=100").contains("输入文件ID号错误或类型ID错误"));
		} finally {
			server.stop();
		}
	}
}
