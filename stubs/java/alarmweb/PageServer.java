package alarmweb;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web servers whose pages {@code eet.evar.inms.agent.example.AlarmWebInfo} checks
 * (admin, evarbbs, evarmtk and their {@code http_ceshi.jsp} database pages at 203.0.113.10, which cannot be had).
 * An HTTP server on 127.0.0.1 serving a folder (the page set {@code stubs/alarmweb/}): a GET or POST of a path
 * answers 200 with the file, or with the folder's {@code index.html}; a path without one answers 404.
 * Remove a page to make its check fail, put it back to make it pass.
 * Run: {@code java alarmweb.PageServer [folder [port]]} (defaults {@code stubs/alarmweb} and 8090, the
 * default of AlarmWebInfo's setting {@code inms.web.url}).
 * It also stands in for the forum host bbs.tianya.cn read by {@code com.velvelix.TianyaHelper}: the folder
 * {@code stubs/tianya}, pages sent as UTF-8 HTML.
 */
public class PageServer {
	private final HttpServer server;
	private final File root;

	public PageServer(File root, int port) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void close() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		File file = new File(root, exchange.getRequestURI().getPath());
		if (file.isDirectory())
			file = new File(file, "index.html");
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/alarmweb");
		PageServer pages = new PageServer(root, args.length > 1 ? Integer.parseInt(args[1]) : 8090);
		System.out.println("pages of " + root + " on http://127.0.0.1:" + pages.getPort());
	}
}
