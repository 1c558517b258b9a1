/*
 * Builds the client's outgoing request by passing the authentication info and request frame
 * straight to FrameMessage, which produces the SOAP message.
 */
package eet.evar.net.ws.parser;

import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.ws.entity.AuthInfo;

/**
 * <b>功能：</b>客户端发出的请求消息：由认证信息与请求帧生成SOAP消息（格式见FrameMessage）。
 */
public class RequestMessage extends FrameMessage
{
	public RequestMessage(AuthInfo authInfo, MessageFrame msgFrame)
	{
		super(authInfo, msgFrame);
	}
}
