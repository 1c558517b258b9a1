/*
 * Wraps a SOAP message the server has received and leaves all parsing of the authentication info
 * and request frame to FrameMessage.
 */
package eet.evar.net.ws.parser;

import javax.xml.soap.SOAPMessage;

/**
 * <b>功能：</b>服务端收到的请求消息：从SOAP消息解析认证信息与请求帧（格式见FrameMessage）。
 */
public class ReceivedMessage extends FrameMessage
{
	public ReceivedMessage(SOAPMessage soapMsg)
	{
		super(soapMsg);
	}
}
