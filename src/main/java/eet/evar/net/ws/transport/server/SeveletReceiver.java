/*
 * Receives SOAP requests as a JAXM servlet and answers each one synchronously. The incoming
 * message is wrapped in a ReceivedMessage, from which the auth info and message frame are taken.
 * The frame is handled by a Processor drawn from the shared ProcessorFactory pool. The reply frame
 * is then wrapped, together with the same auth info, into the SOAP message returned to the client.
 */
package eet.evar.net.ws.transport.server;

import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.ws.entity.AuthInfo;
import eet.evar.net.ws.parser.ReceivedMessage;
import eet.evar.net.ws.parser.ReplyMessage;
import eet.evar.net.ws.process.Processor;
import eet.evar.net.ws.process.ProcessorFactory;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * 连接Server端到Client端的接收器
 * <br/>输入的是一个由soap提交的有效信息内容,输出的是服务端的
 * response信息内容
 */
public class SeveletReceiver extends JAXMServlet implements ReqRespListener
{
	static MessageFactory messageFactory = null;
	
	/**
	 * 覆盖ws系统里servlet的init方法
	 */
	public void init(ServletConfig seveletConfig) throws ServletException
	{
		super.init(seveletConfig);
		try
		{
			// Built once at init. If creation fails, the error is only printed and the static
			// factory stays null.
			messageFactory = MessageFactory.newInstance();

		}
		catch (SOAPException e)
		{

			e.printStackTrace();
		}
	}

	// override onMessage method in ReqRespListener interface
	public SOAPMessage onMessage(SOAPMessage soapMsg)
	{	
		SOAPMessage replySOAPMsg = null;
		
		ProcessorFactory lProcessorFactory = null;
		Processor lProcessor = null;
		ReceivedMessage receivedMsg = null;
		ReplyMessage replyMsg = null;
		MessageFrame lMsgFrame = null;
		MessageFrame replyMsgFrame = null;
		AuthInfo authInfo = null;
		try
		{
			receivedMsg = new ReceivedMessage(soapMsg);
			// The flag is set before the auth info and frame are read from the message.
			receivedMsg.setIsEncrypted(false);
			authInfo = receivedMsg.getAuthInfo();
			lMsgFrame = receivedMsg.getMessageFrame(); 
			System.out.println("开始处理消息[" + lMsgFrame + "] ...");

			lProcessorFactory = ProcessorFactory.newInstance();
			lProcessor = lProcessorFactory.createProcessor();
			replyMsgFrame = lProcessor.processMessageSyn(lMsgFrame);
			replyMsg = new ReplyMessage(authInfo, replyMsgFrame);
			replySOAPMsg = replyMsg.getSOAPMessage();
			
		}
		catch (Exception e)
		{
			// Any failure while parsing, processing or building the reply is printed, and the
			// method then returns null as the response.
			e.printStackTrace();
		}
		
		// If parsing failed early, lMsgFrame is still null and prints as such.
		System.out.println("处理消息[" + lMsgFrame + "] done");
		return replySOAPMsg;
	}
	
	public static void main(String[] args) {
	
	}
}
