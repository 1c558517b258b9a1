/*
 * Runs WSClient.main against the song service that StandInServer serves from stubs/song, with the
 * WSDL location and the keyword given as system properties, and checks the printed operation list
 * and call result. It then calls an operation that the service lacks through DynamicInvokeInterce
 * and expects a SOAPException naming that operation.
 */
package eet.evar.net.ws.test;

import static org.junit.Assert.assertTrue;

import eet.evar.net.ws.domain.OperationInfo;
import eet.evar.net.ws.util.DynamicInvokeInterce;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.xml.soap.SOAPException;

import com.sun.net.httpserver.HttpServer;
import com.wopos.webservice.StandInServer;

import org.junit.Test;

/**
 * WSClient's main against the stand-in song service: lists both operations and calls the first with -Dws.param.keyword.
 */
public class WSClientTest {

	@Test
	public void testMain() throws Exception {
		HttpServer song = StandInServer.start(0, new File("stubs/song"));
		String url = "http://127.0.0.1:" + song.getAddress().getPort() + StandInServer.PATH;
		System.setProperty("ws.wsdl.location", url + "?wsdl");
		System.setProperty("ws.param.keyword", "Fair");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints its results, so System.out is swapped for a UTF-8 buffer; finally restores
		// it and clears both properties so that later tests see neither.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			WSClient.main(new String[0]);
		} finally {
			System.setOut(out);
			System.clearProperty("ws.wsdl.location");
			System.clearProperty("ws.param.keyword");
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("Song提供的操作有:") && text.contains("操作:2 GetLyric") && text.contains("参数名为:title"));
		assertTrue(text, text.contains("结果为:Scarborough Fair - English folk song"));

		OperationInfo unknown = new OperationInfo();
		unknown.setTargetMethodName("Delete");
		unknown.setNamespaceURI("urn:song");
		unknown.setTargetURL(url);
		try {
			new DynamicInvokeInterce().invokeOperation(unknown);
			// This line is reached only when invokeOperation returns normally, and it then fails
			// the test.
			assertTrue("no fault", false);
		} catch (SOAPException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("unknown operation: Delete"));
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			song.stop(0);
		}
	}
}
