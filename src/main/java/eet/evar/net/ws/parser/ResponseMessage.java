/*
 * Wraps a SOAP reply the client has received and leaves parsing of the reply frame entirely to
 * FrameMessage.
 */
package eet.evar.net.ws.parser;

import javax.xml.soap.SOAPMessage;

/**
 * <b>功能：</b>客户端收到的应答消息：从SOAP消息解析应答帧（格式见FrameMessage）。
 */
public class ResponseMessage extends FrameMessage
{
	public ResponseMessage(SOAPMessage soapMsg)
	{
		super(soapMsg);
	}
}
