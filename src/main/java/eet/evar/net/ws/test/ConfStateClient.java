/*
 * Builds a conference-state query, sends it as a SOAP request over HTTP and prints the reply. A
 * message head and one body are filled and attached to a frame. The frame and the user credentials
 * go into an unencrypted RequestMessage. The SOAP message produced from it is posted to the
 * endpoint, and the response is printed twice: once as a decoded MessageFrame and once as the raw
 * SOAP envelope.
 */
package eet.evar.net.ws.test;

import eet.evar.net.messagepkg.MessageBody;
import eet.evar.net.messagepkg.MessageFactory;
import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.messagepkg.MessageHead;
import eet.evar.net.ws.entity.AuthInfo;
import eet.evar.net.ws.entity.AuthInfoFactory;
import eet.evar.net.ws.parser.RequestMessage;
import eet.evar.net.ws.parser.ResponseMessage;
import eet.evar.net.ws.process.Processor;
import eet.evar.net.ws.transport.client.SeveletSender;

import java.io.IOException;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class ConfStateClient
{
	public static void main(String[] args)
	{
		 // 会议状态查询流程
		 MessageFrame lConfStateFrame = null;
		 MessageHead lConfStateHead = null;
		 MessageBody lConfStateBody = null;
		 
		 SeveletSender lSeveletSender = null;
		 AuthInfo authInfo = null;
		 RequestMessage requestMsg = null;
		 SOAPMessage RespSOAPMsg = null;
		 SOAPMessage soapMsg = null;
		 
		 // Start test.
		 String strUserName = "sampleuser";
		 String strPassword = "YOUR_PASSWORD";
		 
		try
		{
			lConfStateFrame = MessageFactory.createMessageFrame();
			lConfStateHead = MessageFactory.createMessageHead();
			lConfStateBody = MessageFactory.createMessageBody();

			// The message ID taken from the Processor constant marks this as a state query; the
			// sequence number is a fixed test value.
			lConfStateHead.setCID(0);
			lConfStateHead.setMessageID(Processor.CONF_STATE_QUERY);
			lConfStateHead.setMessageSeq(1000);
			
			
			// conf status query
			lConfStateBody.setMessageInfo("2000|0");
			
			// Head and body must be attached before the frame is handed to RequestMessage below,
			// which builds the request from this frame.
			lConfStateFrame.setMessageHead(lConfStateHead);
			lConfStateFrame.addMessageBody(lConfStateBody);
			
			authInfo = AuthInfoFactory.createAuthInfo();
			authInfo.setUserName(strUserName);
			authInfo.setPasswd(strPassword);
			requestMsg = new RequestMessage(authInfo, lConfStateFrame);
			try
			{
				requestMsg.setIsEncrypted(false);
				soapMsg = requestMsg.getSOAPMessage();
			}
			catch (SOAPException e)
			{
				// If building the SOAP message fails, soapMsg stays null and the send below still
				// runs with it.
				e.printStackTrace();
			}

			
			// The endpoint comes from the ws.confstate.endpoint system property and falls back to
			// a local receiver URL when that property is unset.
			lSeveletSender = new SeveletSender(System.getProperty(
					 "ws.confstate.endpoint", "http://127.0.0.1:8080/mtkwebservice/SeveletReveiver")
			);
			RespSOAPMsg = lSeveletSender.send(soapMsg); // send message
			try
			{
				// The reply is decoded back into a MessageFrame, so the printed frame shows the
				// parsed fields, not the raw XML.
				ResponseMessage respMsg = new ResponseMessage(RespSOAPMsg); 
				MessageFrame respMsgFrame = respMsg.getMessageFrame();
				System.out.println(respMsgFrame);
				
				RespSOAPMsg.writeTo(System.out);
			}
			catch (SOAPException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			// Any other failure, including one from the send, is only printed, so main never
			// throws.
			e.printStackTrace();
		}
	
	}
	
	public String toString()
	{
		return super.toString();
	}

	
}
