package org.quickserver.net.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.quickserver.net.AppException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for QuickServer's {@code org.quickserver.net.server.QuickServer} (QuickServer is not served by
 * Maven Central or Debian; used by {@code eet.evar.inms.appender.AlarmInfoSocketAppender}).
 * A TCP line server: {@link #initService(Object[])} reads the XML file (path or class-path name) given as the
 * first element: {@code <port>}, {@code <bind-address>} (default 127.0.0.1) and {@code <client-command-handler>}
 * (a {@link ClientCommandHandler} class). {@link #startServer()} listens there; each client gets its own thread
 * and handler instance: {@code gotConnected}, then {@code handleCommand} for each line (UTF-8), then
 * {@code lostConnection} (client closed) or {@code closingConnection} (server closed).
 */
public class QuickServer implements Runnable {
	private final ClientIdentifier clientIdentifier = new ClientIdentifier();
	private int port;
	private String bindAddress;
	private Class<?> handlerClass;
	private int timeout;
	private ServerSocket serverSocket;

	public boolean initService(Object[] config) {
		if (config == null || config.length == 0 || config[0] == null)
			return false;
		String path = config[0].toString();
		try (InputStream in = new File(path).isFile() ? new FileInputStream(path)
				: QuickServer.class.getResourceAsStream("/" + path)) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			port = Integer.parseInt(text(doc, "port", null));
			bindAddress = text(doc, "bind-address", "127.0.0.1");
			handlerClass = Class.forName(text(doc, "client-command-handler", null));
			return true;
		} catch (Exception e) {
			System.err.println("QuickServer: cannot read " + path + ": " + e);
			return false;
		}
	}

	private static String text(Document doc, String tag, String def) {
		NodeList list = doc.getElementsByTagName(tag);
		return list.getLength() == 0 ? def : list.item(0).getTextContent().trim();
	}

	/** Read timeout of the clients in ms; 0 or less waits for ever. */
	public void setTimeout(int time) {
		timeout = time;
	}

	public void startServer() throws AppException {
		try {
			serverSocket = new ServerSocket(port, 50, InetAddress.getByName(bindAddress));
		} catch (IOException e) {
			throw new AppException("cannot listen on " + bindAddress + ":" + port, e);
		}
		new Thread(this, "QuickServer-" + port).start();
	}

	public void stopServer() throws AppException {
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			throw new AppException("cannot close " + bindAddress + ":" + port, e);
		}
		synchronized (clientIdentifier.getObjectToSynchronize()) {
			for (ClientHandler client : new ArrayList<ClientHandler>(clientIdentifier.clients))
				client.closeConnection();
		}
	}

	public ClientIdentifier getClientIdentifier() {
		return clientIdentifier;
	}

	/** The connected clients ({@link ClientHandler}s). */
	public Iterator findAllClient() {
		return clientIdentifier.clients.iterator();
	}

	public void run() {
		ServerSocket server = serverSocket;
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Client client = new Client(socket, (ClientCommandHandler) handlerClass.getDeclaredConstructor().newInstance());
				client.setTimeout(timeout);
				new Thread(client, "QuickServer-client-" + socket.getPort()).start();
			} catch (Exception e) {
				if (!server.isClosed())
					System.err.println("QuickServer: " + e);
			}
		}
	}

	private class Client implements ClientHandler, Runnable {
		private final Socket socket;
		private final ClientCommandHandler handler;
		private final Writer out;
		private volatile boolean closing;

		Client(Socket socket, ClientCommandHandler handler) throws IOException {
			this.socket = socket;
			this.handler = handler;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		public void sendClientMsg(String msg) throws IOException {
			synchronized (out) {
				out.write(msg + "\r\n");
				out.flush();
			}
		}

		public void closeConnection() {
			closing = true;
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		public void setTimeout(int time) {
			try {
				socket.setSoTimeout(Math.max(time, 0));
			} catch (IOException e) {
				// closed socket
			}
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				handler.gotConnected(this);
				synchronized (clientIdentifier.getObjectToSynchronize()) {
					clientIdentifier.clients.add(this);
				}
				String line;
				while (!closing && (line = in.readLine()) != null)
					handler.handleCommand(this, line);
			} catch (IOException e) {
				// connection gone
			} finally {
				synchronized (clientIdentifier.getObjectToSynchronize()) {
					clientIdentifier.clients.remove(this);
				}
				try {
					if (closing)
						handler.closingConnection(this);
					else
						handler.lostConnection(this);
				} catch (IOException e) {
					// nothing left to tell the client
				}
				closeConnection();
			}
		}
	}
}
