/*
 * JUnit 3 tests for MessageBody: how an empty message renders with no structure, an empty
 * structure and five flagged fields; how the MD5 string form comes out for the same fields given
 * as a literal and as Command output; and how getBybyte pads a body shorter than its structure.
 */
package eet.evar.net.messagepkg;

import junit.framework.TestCase;

public class MessageBodyTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetNotPaddedMsgInfo() {
		// A null structure must still give an empty string, not throw.
		CommandStruct cmdStruct = null;
		MessageBody msgBody = new MessageBody("", cmdStruct);
		assertEquals("", msgBody.getNotPaddedMsgInfo());
		
		cmdStruct = new CommandStruct();
		msgBody = new MessageBody("", cmdStruct);
		assertEquals("", msgBody.getNotPaddedMsgInfo());
		
		cmdStruct = new CommandStruct();
		CommandField cmdField = new CommandField();
		cmdField.setCalcInHashCodeFlag(1);
		cmdStruct.addCommandField(cmdField);
		cmdField = new CommandField();
		cmdField.setCalcInHashCodeFlag(1);
		cmdStruct.addCommandField(cmdField);
		cmdField = new CommandField();
		cmdField.setCalcInHashCodeFlag(1);
		cmdField.setSpecialFieldFlag(1);
		cmdStruct.addCommandField(cmdField);
		cmdField = new CommandField();
		cmdField.setHashCodeFieldFlag(1);
		cmdStruct.addCommandField(cmdField);
		cmdField = new CommandField();
		cmdField.setCalcInHashCodeFlag(1);
		cmdField.setTimestampFieldFlag(1);
		cmdStruct.addCommandField(cmdField);
		// Five empty fields give four '|' separators; the hash, special and timestamp flags drop
		// none of them.
		msgBody = new MessageBody("", cmdStruct);
		assertEquals("||||", msgBody.getNotPaddedMsgInfo());
		
	}

	public void testGetByStringInMD5() throws MessageBodyException{
		// Builds the same five values as the msgInfo literal below, the last two empty, through
		// Command.
		Command command = new Command();
		FieldValue value = new SingleFieldValue();
		value.setFieldID("HZ0011");
		value.setValue("HZ0011");
		command.addCommandInfo(value);
		
		value = new SingleFieldValue();
		value.setFieldID("testuser");
		value.setValue("testuser");
		command.addCommandInfo(value);
		
		value = new SingleFieldValue();
		value.setFieldID("name=tester&fale=man");
		value.setValue("name=tester&fale=man");
		command.addCommandInfo(value);
		
		value = new SingleFieldValue();
		value.setFieldID("aaaa");
		value.setValue("");
		command.addCommandInfo(value);
		
		value = new SingleFieldValue();
		value.setFieldID("bbbb");
		value.setValue("");
		command.addCommandInfo(value);
		
		String msgInfo="HZ0011|testuser|name=tester&fale=man||";
		CommandStruct cmdStruct = new CommandStruct();
		CommandField cmdField = new CommandField();
		cmdField.setCalcInHashCodeFlag(1);
		cmdStruct.addCommandField(cmdField);
		cmdField = new CommandField();
		cmdField.setCalcInHashCodeFlag(1);
		cmdStruct.addCommandField(cmdField);
		cmdField = new CommandField();
		cmdField.setCalcInHashCodeFlag(1);
		cmdField.setSpecialFieldFlag(1);
		cmdStruct.addCommandField(cmdField);
		cmdField = new CommandField();
		cmdField.setHashCodeFieldFlag(1);
		cmdStruct.addCommandField(cmdField);
		cmdField = new CommandField();
		cmdField.setCalcInHashCodeFlag(1);
		cmdField.setTimestampFieldFlag(1);
		cmdStruct.addCommandField(cmdField);
		MessageBody msgBody = new MessageBody(msgInfo,cmdStruct);
		// The results for key "111111" are only printed; nothing is asserted, so this test fails
		// only on an exception.
		System.out.println(msgBody.getByStringInMD5("111111"));
		msgBody = new MessageBody(command.getCommandInfo(),cmdStruct);
		System.out.println(msgBody.getByStringInMD5("111111"));
	}

	/** a body with fewer fields than its structure pads a trailing structured field like the others */
	public void testGetBybyteShortBody() throws MessageBodyException {
		// The 30 passed here equals the two field widths, 10 + 20, and the asserted body length.
		CommandStruct cmdStruct = new CommandStruct("0x00000301", 0, 30, 0, 0, 0);
		cmdStruct.addCommandField(new CommandField("name", 2, 10));
		cmdStruct.addCommandField(new CommandField("attrs", 3, 20));
		// Only "abc" is given, so the second field has no value and must still be filled to its
		// width.
		byte[] body = new MessageBody("abc", cmdStruct).getBybyte();
		assertEquals(30, body.length);
		assertEquals("abc", new String(body, 0, 3));
		// The last byte lies in the missing 20-byte field and is zero padding, not a space.
		assertEquals(0, body[29]);
	}
}
