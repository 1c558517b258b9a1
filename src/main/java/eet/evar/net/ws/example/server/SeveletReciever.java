/*
 * Servlet that answers every incoming SOAP request with the same fixed reply. init creates a
 * shared MessageFactory once. For each request, JAXMServlet calls onMessage, which sets up the
 * logger from a relative properties path, logs a greeting and builds a response. The response body
 * holds a ResponseMessage element with fixed text, and the request content is not read.
 */
package eet.evar.net.ws.example.server;

import eet.evar.tool.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class SeveletReciever extends JAXMServlet implements ReqRespListener {
	/**
	 * Static, so all instances share it; it stays null if creation in init fails, and onMessage
	 * relies on init having run.
	 */
	static MessageFactory messageFactory = null;

	public void init(ServletConfig seveletConfig) throws ServletException {
		super.init(seveletConfig);
		try {
			messageFactory = MessageFactory.newInstance();
		} catch (SOAPException e) {
			e.printStackTrace();
		}
	}

	public SOAPMessage onMessage(SOAPMessage soapMsg) {
		SOAPMessage respSOAPMsg = null;
		SOAPEnvelope soapEnvelope = null;

	    String fileName = "../webapps/webservice/conf/log4j.properties";
	    Logger.instance(fileName);
	    Logger.infoLog("Well come! This is the simple Sevelet SOAP Revicever.");
	    System.out.println("Well come! This is the simple Sevelet SOAP Revicever.");
		try {
			respSOAPMsg = messageFactory.createMessage();
			soapEnvelope = respSOAPMsg.getSOAPPart().getEnvelope();
			soapEnvelope.getBody().addChildElement(
					soapEnvelope.createName("ResponseMessage")).addTextNode(
					"Received Message,Thanks");
		} catch (SOAPException e) {
			e.printStackTrace();
		}
		// If a SOAPException occurs, this returns null or a partly built message.
		return respSOAPMsg;
	}

	public static void main(String[] args) {
	}
}
