/*
 * Answers each GET by opening a fresh KestrelQueue client on the configured server, offering the
 * value 1 to queue1, polling one item back and writing it as the response body. The client is
 * destroyed in the finally block whether or not the exchange succeeds. Any exception is printed
 * and answered with status 501, and doPost does nothing.
 */
package eet.evar.core.queue;

import eet.evar.tool.logger.Logger;
import eet.evar.tool.logger.LoggerFactory;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class KestrelServlet extends HttpServlet {

	private static final Logger logger = LoggerFactory.getLogger(KestrelServlet.class);

	// Kestrel服务器(host:port)，取自init-param servers
	private String servers = "127.0.0.1:22133";

	public void init() throws ServletException {
		if (getInitParameter("servers") != null) {
			servers = getInitParameter("servers");
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
		    KestrelQueue queue = new KestrelQueue();
		    queue.setServers(new String[] { servers });
		    queue.init();
		    try {
			    String queueName = "queue1";
			    
			    for (int i = 0; i < 1; i++) {
			        queue.offer(queueName, 1);
			    }
			    
			    OutputStream out = response.getOutputStream();
	            // The polled item is cast to String and encoded with the platform default charset;
	            // a non-String or null item throws here and ends in the catch below with status
	            // 501.
	            out.write(((String)queue.poll(queueName)).getBytes());
	            out.close();
		    } finally {
			    // 请求失败时也关闭本次的队列客户端
			    queue.destroy();
			    logger.info("queue.destroy()");
		    }
		    
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_NOT_IMPLEMENTED);
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	}
}
