/*
 * Builds a frame with a head and two bodies, wraps it with login data in an encrypted
 * RequestMessage, writes it to bytes, parses those bytes back as SOAP and reads the frame and
 * login through ReceivedMessage with decryption on. A second test expects decryption with a
 * freshly generated key to throw rather than return text.
 */
package eet.evar.net.ws.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import eet.evar.net.messagepkg.MessageBody;
import eet.evar.net.messagepkg.MessageFactory;
import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.messagepkg.MessageHead;
import eet.evar.net.ws.entity.AuthInfo;
import eet.evar.net.ws.entity.AuthInfoFactory;
import eet.evar.net.ws.security.Encrypt;
import eet.evar.net.ws.security.EncryptFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import org.junit.Test;

/**
 * An encrypted request: the bodies travel as cipher text and come back whole on the receiving side.
 */
public class FrameMessageTest {

	@Test
	public void testEncryptedRoundTrip() throws Exception {
		MessageFrame frame = MessageFactory.createMessageFrame();
		MessageHead head = MessageFactory.createMessageHead();
		head.setMessageID(0x74L);
		head.setMessageSeq(3);
		frame.setMessageHead(head);
		frame.addMessageBody(new MessageBody("2000|0"));
		frame.addMessageBody(new MessageBody("会议|1"));
		AuthInfo auth = AuthInfoFactory.createAuthInfo();
		auth.setUserName("sampleuser");
		auth.setPasswd("pw");
		RequestMessage request = new RequestMessage(auth, frame);
		request.setIsEncrypted(true);
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		request.getSOAPMessage().writeTo(wire);
		// The plain body text must not appear anywhere in the written bytes, which shows that the
		// bodies were encrypted before writing.
		assertFalse(wire.toString("UTF-8").contains("2000|0"));

		MimeHeaders headers = new MimeHeaders();
		headers.addHeader("Content-Type", "text/xml; charset=utf-8");
		// The UTF-8 charset in Content-Type makes the parser decode the bytes as UTF-8, which the
		// second body's Chinese characters need.
		SOAPMessage soap = javax.xml.soap.MessageFactory.newInstance().createMessage(headers, new ByteArrayInputStream(wire.toByteArray()));
		ReceivedMessage received = new ReceivedMessage(soap);
		// Decryption is switched on before the frame is read, matching setIsEncrypted(true) on the
		// sending side.
		received.setIsEncrypted(true);
		MessageFrame got = received.getMessageFrame();
		// The ID 0x74 prints as eight hex digits, 0x00000074, followed by sequence 3 and a body
		// count of 2.
		assertEquals("0x00000074|3|2", got.getMessageHead().getMessageIDStr() + "|" + got.getMessageHead().getMessageSeq()
				+ "|" + got.getMessageBodySize());
		assertEquals("2000|0", got.getMessageBody(0).getByString());
		assertEquals("会议|1", got.getMessageBody(1).getByString());
		assertEquals("sampleuser/pw", received.getAuthInfo().getUserName() + "/" + received.getAuthInfo().getPasswd());
	}

	@Test(expected = IllegalArgumentException.class)
	public void testWrongKey() {
		Encrypt encrypt = EncryptFactory.createEncrypt();
		String cipher = encrypt.doEncrypt("2000|0", encrypt.getKeyBytes());
		// The key passed here differs from the one used for encryption, so this call must throw
		// the expected IllegalArgumentException.
		encrypt.doDecrypt(cipher, encrypt.generateKeyBytes());
	}
}
