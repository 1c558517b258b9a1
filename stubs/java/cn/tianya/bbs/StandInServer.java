package cn.tianya.bbs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the forum host bbs.tianya.cn (read by com.velvelix.TianyaHelper), which cannot be had here:
 * serves the files of a folder (stubs/tianya) on 127.0.0.1 as UTF-8 HTML pages; unknown paths give 404.
 * Run: java cn.tianya.bbs.StandInServer [port=8088] [folder=stubs/tianya]
 */
public class StandInServer {

	public static HttpServer start(int port, final File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		File dir = new File(args.length > 1 ? args[1] : "stubs/tianya");
		start(port, dir);
		System.out.println("serving " + dir + " on http://127.0.0.1:" + port);
	}
}
