package eet.evar.net.ws.transport.server;

import static org.junit.Assert.assertEquals;

import eet.evar.net.messagepkg.MessageBody;
import eet.evar.net.messagepkg.MessageFactory;
import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.messagepkg.MessageHead;
import eet.evar.net.ws.entity.AuthInfoFactory;
import eet.evar.net.ws.parser.RequestMessage;
import eet.evar.net.ws.parser.ResponseMessage;
import eet.evar.net.ws.transport.client.SeveletSender;
import eet.evar.res.SysConfiguration;

import javax.xml.soap.SOAPMessage;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SeveletSender to SeveletReceiver at its web.xml path under Jetty: the conference-state query 0x74 answered from the
 * seeded TD_MEMBER_STATE rows (sql/ws.sql), other ids with the failure frame.
 */
public class SeveletReceiverTest {

	private static Server server;
	private static SeveletSender sender;

	@BeforeClass
	public static void start() throws Exception {
		// Loads the evarvno.xml database settings before the servlet starts, as the web app's
		// start-up does.
		SysConfiguration.instance(); // evarvno.xml's database, read at the web app's start-up (InitSevelet, SessionFilter)
		server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		// The path is kept exactly as in web.xml.
		context.addServlet(SeveletReceiver.class, "/mtkwebservice/SeveletReveiver");
		server.setHandler(context);
		server.start();
		sender = new SeveletSender("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/mtkwebservice/SeveletReveiver");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** the reply frame as "id|seq|CID|body|body..." */
	private static String query(long msgId, String body) throws Exception {
		MessageFrame frame = MessageFactory.createMessageFrame();
		MessageHead head = MessageFactory.createMessageHead();
		head.setCID(7);
		head.setMessageID(msgId);
		head.setMessageSeq(1000);
		frame.setMessageHead(head);
		frame.addMessageBody(new MessageBody(body));
		SOAPMessage soap = sender.send(new RequestMessage(AuthInfoFactory.createAuthInfo(), frame).getSOAPMessage());
		if (soap == null)
			return "no reply";
		MessageFrame reply = new ResponseMessage(soap).getMessageFrame();
		StringBuilder sb = new StringBuilder(reply.getMessageHead().getMessageIDStr() + "|" + reply.getMessageHead().getMessageSeq()
				+ "|" + reply.getMessageHead().getCID());
		for (int i = 0; i < reply.getMessageBodySize(); i++)
			sb.append("|").append(reply.getMessageBody(i).getByString());
		return sb.toString();
	}

	@Test
	public void testConfState() throws Exception {
		// The reply id is 0x74 with the high bit set, and the sequence and CID are echoed. There
		// is one seven-field body per member row of conference 2000.
		assertEquals("0x80000074|1000|7|2000|0|chair|01088880000||1|1|2000|1|zhang|13800000001||0|2|2000|2|li|13800000002||0|2",
				query(0x74L, "2000|0"));
		// no conference number: the member's latest conference
		assertEquals("0x80000074|1000|7|2001|1|zhang|13800000001||0|2", query(0x74L, "|1"));
		// An unknown conference is answered with no bodies rather than failed.
		assertEquals("0x80000074|1000|7", query(0x74L, "9999|0"));
	}

	@Test
	public void testFailure() throws Exception {
		// An id other than 0x74 gets a failure frame with code 1000. A body with only one field
		// gets 1005.
		assertEquals("0x80000075|1000|7|1000", query(0x75L, "2000|0"));
		assertEquals("0x80000074|1000|7|1005", query(0x74L, "2000"));
		// a conference number that is no number fails the member look-up: not answered as a conference without members
		assertEquals("no reply", query(0x74L, "x|0"));
	}
}
