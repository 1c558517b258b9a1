/*
 * Builds the server's reply by passing the authentication info and reply frame straight to
 * FrameMessage, which produces the SOAP message.
 */
package eet.evar.net.ws.parser;

import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.ws.entity.AuthInfo;

/**
 * <b>功能：</b>服务端的应答消息：由认证信息与应答帧生成SOAP消息（格式见FrameMessage）。
 */
public class ReplyMessage extends FrameMessage
{
	public ReplyMessage(AuthInfo authInfo, MessageFrame msgFrame)
	{
		super(authInfo, msgFrame);
	}
}
