package com.wopos.webservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the song web service www.wopos.com/webservice/song.asmx (called by eet.evar.net.ws.test.WSClient),
 * which cannot be had here: on 127.0.0.1, GET /webservice/song.asmx?wsdl gives stubs/song/song.wsdl with this server's
 * address, and a SOAP 1.1 document/literal POST runs SearchSong(keyword) (the "title - singer" of the songs whose title
 * or singer holds the keyword, joined by "; ") or GetLyric(title) (the lyric of that title, else "") on the song list
 * stubs/song/songs.txt (title|singer|lyric); anything else gets a SOAP fault.
 * Run: java com.wopos.webservice.StandInServer [port=8089] [folder=stubs/song]
 */
public class StandInServer {

	public static final String PATH = "/webservice/song.asmx";

	public static HttpServer start(int port, final File dir) throws IOException {
		final List<String[]> songs = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, "songs.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.contains("|"))
				songs.add(line.split("\\|", 3));
		}
		final String wsdl = new String(Files.readAllBytes(new File(dir, "song.wsdl").toPath()), StandardCharsets.UTF_8);
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, exchange -> {
			try {
				if ("GET".equals(exchange.getRequestMethod()))
					reply(exchange, 200, "text/xml; charset=utf-8", wsdl.replace("http://127.0.0.1:8089/",
							"http://127.0.0.1:" + server.getAddress().getPort() + "/").getBytes(StandardCharsets.UTF_8));
				else
					call(exchange, songs);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static void call(HttpExchange exchange, List<String[]> songs) throws Exception {
		MimeHeaders headers = new MimeHeaders();
		headers.addHeader("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
		MessageFactory factory = MessageFactory.newInstance();
		SOAPBody body = factory.createMessage(headers, exchange.getRequestBody()).getSOAPBody();
		SOAPElement request = firstChild(body);
		String operation = request == null ? "" : request.getLocalName();
		SOAPElement arg = request == null ? null : firstChild(request);
		String value = arg == null ? "" : arg.getTextContent();
		StringBuilder result = new StringBuilder();
		for (String[] song : songs) {
			if ("SearchSong".equals(operation) && (song[0].contains(value) || song[1].contains(value)))
				result.append(result.length() > 0 ? "; " : "").append(song[0]).append(" - ").append(song[1]);
			else if ("GetLyric".equals(operation) && song[0].equalsIgnoreCase(value))
				result.append(song[2]);
		}
		SOAPMessage response = factory.createMessage();
		SOAPBody responseBody = response.getSOAPBody();
		int status = 200;
		if ("SearchSong".equals(operation) || "GetLyric".equals(operation)) {
			responseBody.addChildElement(operation + "Response", "", request.getNamespaceURI())
					.addChildElement(operation + "Result").addTextNode(result.toString());
		} else {
			responseBody.addFault().setFaultString("unknown operation: " + operation);
			status = 500;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		response.writeTo(out);
		reply(exchange, status, "text/xml; charset=utf-8", out.toByteArray());
	}

	private static SOAPElement firstChild(SOAPElement parent) {
		for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof SOAPElement)
				return (SOAPElement) child;
		}
		return null;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File dir = new File(args.length > 1 ? args[1] : "stubs/song");
		start(port, dir);
		System.out.println("song service on http://127.0.0.1:" + port + PATH + "?wsdl");
	}
}
