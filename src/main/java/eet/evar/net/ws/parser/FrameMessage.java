/*
 * Converts between an AuthInfo plus a MessageFrame and a SOAP message in the mtk namespace, lazily
 * and in either direction. An object built from the two parts makes and keeps the SOAP form on the
 * first getSOAPMessage; one built from SOAP parses once, on the first getAuthInfo or
 * getMessageFrame, and keeps both parts. setIsEncrypted must be called before that first
 * conversion, because build and parse read the flag then and a kept result is never redone.
 */
package eet.evar.net.ws.parser;

import eet.evar.net.messagepkg.MessageBody;
import eet.evar.net.messagepkg.MessageFactory;
import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.messagepkg.MessageHead;
import eet.evar.net.ws.entity.AuthInfo;
import eet.evar.net.ws.entity.AuthInfoFactory;
import eet.evar.net.ws.security.Encrypt;
import eet.evar.net.ws.security.EncryptFactory;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * <b>功能：</b>消息帧的SOAP形式，请求/接收、应答/响应共用：
 * <br/>Header为AuthInfo（UserName、Passwd），Body为MessageFrame：MessageHead（MessageID、MessageSeq、MessageStatus、CID）
 * 及每个消息体一个MessageBody字符串。setIsEncrypted(true)时消息体字符串经EncryptFactory的加密器加解密。
 * <br/>由AuthInfo与MessageFrame构造的在getSOAPMessage时生成SOAP消息，由SOAP消息构造的在取AuthInfo或MessageFrame时解析。
 */
public class FrameMessage
{
	public static final String NS_PREFIX = "mtk";
	/**
	 * Used both to create and to find elements; parse finds only children in exactly this
	 * namespace.
	 */
	public static final String NS_URI = "http://www.vendor.example/jws";

	private AuthInfo _authInfo = null;
	private MessageFrame _msgFrame = null;
	private SOAPMessage _soapMsg = null;
	private boolean _bEncrypted = false;

	protected FrameMessage(AuthInfo authInfo, MessageFrame msgFrame)
	{
		_authInfo = authInfo;
		_msgFrame = msgFrame;
	}

	protected FrameMessage(SOAPMessage soapMsg)
	{
		_soapMsg = soapMsg;
	}

	public void setIsEncrypted(boolean isEncrypted)
	{
		_bEncrypted = isEncrypted;
	}

	public AuthInfo getAuthInfo() throws SOAPException
	{
		// Checks _msgFrame, not _authInfo: an object built with a frame but a null AuthInfo
		// returns null without parsing.
		if (_msgFrame == null)
			parse();
		return _authInfo;
	}

	public MessageFrame getMessageFrame() throws SOAPException
	{
		if (_msgFrame == null)
			parse();
		return _msgFrame;
	}

	public SOAPMessage getSOAPMessage() throws SOAPException
	{
		// An object built from SOAP returns its original message unchanged.
		if (_soapMsg == null)
			build();
		return _soapMsg;
	}

	private void build() throws SOAPException
	{
		// One encryptor per build, and its own key bytes are used for every body.
		Encrypt lEncrypt = _bEncrypted ? EncryptFactory.createEncrypt() : null;
		SOAPMessage lSOAPMsg = javax.xml.soap.MessageFactory.newInstance().createMessage();
		SOAPEnvelope lEnvelope = lSOAPMsg.getSOAPPart().getEnvelope();
		// Without AuthInfo the header stays empty; parse then leaves the AuthInfo from
		// AuthInfoFactory with nothing set.
		if (_authInfo != null)
		{
			SOAPElement lAuth = lEnvelope.getHeader().addHeaderElement(lEnvelope.createName("AuthInfo", NS_PREFIX, NS_URI));
			lAuth.addChildElement("UserName", NS_PREFIX).addTextNode(_authInfo.getUserName());
			lAuth.addChildElement("Passwd", NS_PREFIX).addTextNode(_authInfo.getPasswd());
		}
		SOAPElement lFrame = lEnvelope.getBody().addBodyElement(lEnvelope.createName("MessageFrame", NS_PREFIX, NS_URI));
		// build needs a frame; a null _msgFrame throws NullPointerException here.
		MessageHead lHead = _msgFrame.getMessageHead();
		SOAPElement lHeadElement = lFrame.addChildElement("MessageHead", NS_PREFIX);
		lHeadElement.addChildElement("MessageID", NS_PREFIX).addTextNode(lHead.getMessageIDStr());
		lHeadElement.addChildElement("MessageSeq", NS_PREFIX).addTextNode(Integer.toString(lHead.getMessageSeq()));
		lHeadElement.addChildElement("MessageStatus", NS_PREFIX).addTextNode(Integer.toString(lHead.getMessageStatus()));
		lHeadElement.addChildElement("CID", NS_PREFIX).addTextNode(Integer.toString(lHead.getCID()));
		// One MessageBody element per body in index order; parse reads them back in document
		// order, so the order survives a round trip.
		for (int i = 0; i < _msgFrame.getMessageBodySize(); i++)
		{
			String lsBody = _msgFrame.getMessageBody(i).getByString();
			if (lEncrypt != null)
				lsBody = lEncrypt.doEncrypt(lsBody, lEncrypt.getKeyBytes());
			lFrame.addChildElement("MessageBody", NS_PREFIX).addTextNode(lsBody);
		}
		// saveChanges brings the MIME headers and content up to date before the message is kept.
		lSOAPMsg.saveChanges();
		_soapMsg = lSOAPMsg;
	}

	private void parse() throws SOAPException
	{
		Encrypt lEncrypt = _bEncrypted ? EncryptFactory.createEncrypt() : null;
		SOAPEnvelope lEnvelope = _soapMsg.getSOAPPart().getEnvelope();
		AuthInfo lAuthInfo = AuthInfoFactory.createAuthInfo();
		// A missing header or AuthInfo element is allowed and yields an empty AuthInfo.
		SOAPElement lAuth = lEnvelope.getHeader() == null ? null : child(lEnvelope.getHeader(), "AuthInfo");
		if (lAuth != null)
		{
			lAuthInfo.setUserName(text(lAuth, "UserName"));
			lAuthInfo.setPasswd(text(lAuth, "Passwd"));
		}
		SOAPElement lFrame = child(lEnvelope.getBody(), "MessageFrame");
		SOAPElement lHeadElement = lFrame == null ? null : child(lFrame, "MessageHead");
		// A missing frame or head is an error, unlike a missing AuthInfo.
		if (lHeadElement == null)
			throw new SOAPException("no MessageFrame/MessageHead in the SOAP body");
		MessageHead lHead = MessageFactory.createMessageHead();
		lHead.setMessageIDStr(text(lHeadElement, "MessageID"));
		// MessageSeq, MessageStatus and CID must be plain decimal integers; text such as " 7" with
		// a space throws NumberFormatException, which is not a SOAPException.
		lHead.setMessageSeq(Integer.parseInt(text(lHeadElement, "MessageSeq")));
		lHead.setMessageStatus(Integer.parseInt(text(lHeadElement, "MessageStatus")));
		lHead.setCID(Integer.parseInt(text(lHeadElement, "CID")));
		MessageFrame lMsgFrame = MessageFactory.createMessageFrame();
		lMsgFrame.setMessageHead(lHead);
		Iterator lBodies = lFrame.getChildElements(new QName(NS_URI, "MessageBody"));
		while (lBodies.hasNext())
		{
			String lsBody = ((SOAPElement) lBodies.next()).getTextContent();
			if (lEncrypt != null)
				lsBody = lEncrypt.doDecrypt(lsBody, lEncrypt.getKeyBytes());
			lMsgFrame.addMessageBody(new MessageBody(lsBody));
		}
		// Both fields are set only after the whole message has been read, so a failure leaves them
		// null and the next getter tries again.
		_authInfo = lAuthInfo;
		_msgFrame = lMsgFrame;
	}

	/**
	 * Matches on namespace URI and local name, not prefix, so any prefix bound to NS_URI is found;
	 * returns the first match or null.
	 */
	private static SOAPElement child(SOAPElement parent, String localName)
	{
		Iterator lChildren = parent.getChildElements(new QName(NS_URI, localName));
		return lChildren.hasNext() ? (SOAPElement) lChildren.next() : null;
	}

	private static String text(SOAPElement parent, String localName) throws SOAPException
	{
		SOAPElement lChild = child(parent, localName);
		// A required child that is missing becomes a SOAPException naming the child and its
		// parent.
		if (lChild == null)
			throw new SOAPException("no " + localName + " in " + parent.getLocalName());
		return lChild.getTextContent();
	}
}
