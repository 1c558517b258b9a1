/*
 * Starts an embedded Jetty server with SessionFilter on every request, SessionListener, a counting
 * listener, and a servlet at /s. The servlet stores parameter a in the session with a one-second
 * timeout and prints that attribute. The first request sets the value and receives the filter's
 * cookie. The second request sends only that cookie, without the container's own session cookie,
 * and still sees the value. After the first container session times out, the latch opens, and a
 * third request with the same cookie prints null.
 */
package eet.evar.framework.session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.EnumSet;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import junit.framework.TestCase;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.DefaultSessionIdManager;
import org.eclipse.jetty.server.session.HouseKeeper;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * SessionFilter and SessionListener under Jetty, as web.xml joins them (memcached, sessions in MariaDB).
 */
public class SessionFilterTest extends TestCase {

	public void testSessionSharedAndRemoved() throws Exception {
		// Port 0 lets the system choose a free loopback port, which is read back from the
		// connector after start.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		DefaultSessionIdManager ids = new DefaultSessionIdManager(server);
		HouseKeeper houseKeeper = new HouseKeeper();
		houseKeeper.setIntervalSec(1); // sessions timed out end within a second
		ids.setSessionHouseKeeper(houseKeeper);
		server.setSessionIdManager(ids);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// The CacheServerList system property overrides the address; without it the default given
		// here is used.
		context.setInitParameter(SessionFilter.CACHE_SERVER_LIST, System.getProperty("CacheServerList", "127.0.0.1:11211"));
		context.setInitParameter(SessionFilter.PERSISTENCE_CONF, "DB");
		context.addFilter(SessionFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		final CountDownLatch destroyed = new CountDownLatch(1);
		context.addEventListener(new HttpSessionListener() { // Jetty calls it after SessionListener (reverse order)
			public void sessionCreated(HttpSessionEvent event) {
			}

			public void sessionDestroyed(HttpSessionEvent event) {
				// Opens the latch so the test knows the timed-out session's destroy callbacks have
				// run.
				destroyed.countDown();
			}
		});
		context.addEventListener(new SessionListener());
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				if (req.getParameter("a") != null) {
					req.getSession().setAttribute("a", req.getParameter("a"));
					// A one-second timeout lets the housekeeper end this session within the test's
					// wait.
					req.getSession().setMaxInactiveInterval(1);
				}
				// print writes "null" for a missing attribute, which is the text the last
				// assertion compares.
				resp.getWriter().print(req.getSession().getAttribute("a"));
			}
		}), "/s");
		server.setHandler(context);
		server.start();
		try {
			String url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/s";
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?a=v1").openConnection();
			assertEquals("v1", read(conn));
			String cookie = null;
			// Keeps only the filter's own cookie and cuts it at the first ';' to drop attributes
			// such as Path, so later requests carry that cookie alone.
			for (String setCookie : conn.getHeaderFields().get("Set-Cookie")) {
				if (setCookie.startsWith(SessionFilter.SESSION_NAME + "=")) {
					cookie = setCookie.split(";")[0];
				}
			}
			// another container session (no JSESSIONID) with the shared cookie sees the attribute
			assertEquals("v1", get(url, cookie));
			// the first container session times out: the listener removes the changed shared session
			assertTrue(destroyed.await(30, TimeUnit.SECONDS));
			// A new container session with the same shared cookie now finds no attribute, because
			// the listener has removed the shared session.
			assertEquals("null", get(url, cookie));
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop();
		}
	}

	private static String get(String url, String cookie) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Cookie", cookie);
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole body a single token; an empty body gives "" because
			// hasNext is false.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}
}
