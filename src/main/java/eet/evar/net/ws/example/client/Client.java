/*
 * Builds a SOAP request and sends it synchronously to a servlet endpoint, then prints the reply.
 * main creates a Client with a text value and calls getMessage, which places that value in a
 * testID element inside a getTestInfo body element and adds a test header. It then passes the
 * message to send, which opens a SOAPConnection, calls the endpoint and writes any response to
 * standard output. getMessage must run before send, because send only transmits a message it is
 * given.
 */
package eet.evar.net.ws.example.client;

import java.io.IOException;

import javax.xml.messaging.URLEndpoint;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

public class Client {
	/**
	 * Read once per instance from the ws.client.endpoint system property; when the property is
	 * unset, the local default URL is used.
	 */
	public final String SERVICE_ENDPOINT = System.getProperty(
		"ws.client.endpoint", "http://127.0.0.1:8080/webserviceApp/SeveletReviever");
	private String name;
	
	public Client(String name) {
		this.name = name;
	}
	
	public SOAPMessage getMessage() throws SOAPException, Exception {
		
		MessageFactory msgFactory = MessageFactory.newInstance();
		SOAPMessage message = msgFactory.createMessage();
		
		SOAPPart soapPart = message.getSOAPPart();
		SOAPEnvelope soapEnvelope = soapPart.getEnvelope();
		SOAPHeader soapHeader = soapEnvelope.getHeader();
		SOAPBody soapBody = soapEnvelope.getBody();
		
		//add Header elements
		SOAPHeaderElement headerElement = soapHeader.addHeaderElement(
				soapEnvelope.createName("test", "mtk", "http://www.vendor.example/jws")
		);
		headerElement.addTextNode("is a test");
	
		// add body elements
		Name bodyName = soapEnvelope.createName(
				"getTestInfo", "mtk", "http://www.vendor.example/jws"
		);
		SOAPBodyElement bodyElement = soapBody.addBodyElement(bodyName);
		Name eleName = soapEnvelope.createName("testID");
		SOAPElement se = bodyElement.addChildElement(eleName);
		// The name given to the constructor becomes the only payload of the request.
		se.addTextNode(name);
		
		// Updates the message after the header and body edits, so that what is sent reflects them.
		message.saveChanges();
		
		return message;
	}

	public void send(SOAPMessage message) throws SOAPException, IOException {

		SOAPConnectionFactory scf = SOAPConnectionFactory.newInstance();
		SOAPConnection sc = scf.createConnection();
		URLEndpoint urlEndpoint = new URLEndpoint(SERVICE_ENDPOINT);
		// Blocks until the endpoint replies; the reply is checked for null before it is printed.
		SOAPMessage response = sc.call(message, urlEndpoint);

		if (response != null) {
			System.out.println("Receive SOAP message from localhost:");

			response.writeTo(System.out);
			System.out.println("");
		} else {
			System.err.println("No response received from partner!");
		}

		sc.close();
	}
	
	/**
	 * Any SOAP or I/O exception from building or sending the message is caught here and printed.
	 */
	public static void main(String[] args) {
		try{
			Client lClient = new Client("WellCome");
			SOAPMessage lSOAPMessage = lClient.getMessage();
			lClient.send(lSOAPMessage);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
