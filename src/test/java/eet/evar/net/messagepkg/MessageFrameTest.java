/*
 * Checks the message layer without sockets: Command field splitting and replacing, default
 * commands built from a CommandStructConfig over an inline CommandService, and message ids as a
 * long or as a hex string. It also checks failure frames from MessageFactory and frames that use a
 * structure read from the database through the commandService bean. struct builds a layout of a
 * 20-long type-2 field and a 4-long type-1 field with a total of 24, the sum of the two.
 */
package eet.evar.net.messagepkg;

import static org.junit.Assert.*;

import eet.evar.StringDeal;
import eet.evar.framework.bean.EvarBeanFactory;

import org.junit.Test;

/**
 * The command body, both forms of a message id, frames made by MessageFactory, and frames
 * of command structures read from MariaDB through the commandService bean (sql/net.sql).
 */
public class MessageFrameTest {

	static CommandStruct struct(String id) {
		CommandStruct s = new CommandStruct(id, 0, 24, 0, 0, 0);
		s.addCommandField(new CommandField("name", 2, 20));
		s.addCommandField(new CommandField("count", 1, 4));
		return s;
	}

	@Test
	public void testCommandBody() {
		// "a|b||" splits into four fields: a, b and two empty ones.
		Command c = Command.BusiCommand(1, "0x00000202", "a|b||", "svc");
		assertEquals(4, c.getFields().length);
		assertEquals("b", c.getField(1));
		// replaceField returns the old value, here the empty fourth field, and getCommandInfo then
		// shows the new one.
		assertEquals("", c.replaceField(3, "d"));
		assertEquals("a|b||d", c.getCommandInfo());
		assertEquals("b", c.getCommandInfo("1").getValue());

		ICommandStructConfig cfg = new CommandStructConfig(new CommandService() {
			public CommandStruct readCommandStruct(String commandId) {
				return "0x00000202".equals(commandId) ? struct(commandId) : null;
			}
		});
		// The default command gives an empty string field and 0 for the number field, joined as
		// "|0".
		assertEquals("|0", Command.createDefaultCommand(cfg, "0x00000202").getCommandInfo());
		assertNull(Command.createDefaultCommand(cfg, "0x00000203"));
		// The service knows only 0x00000202, yet the config still has a structure for 0x8000000F,
		// of length 0.
		assertEquals(0, cfg.getCommandStruct("0x8000000F").getCommandLen().intValue());
	}

	@Test
	public void testMessageIdForms() throws Exception {
		MessageHead h = MessageFactory.createMessageHead();
		h.setMessageID(0x74L);
		assertEquals("0x00000074", h.getMessageIDStr());
		h.setMessageIDStr("0x80000202");
		assertEquals(0x80000202L, h.getMessageID());

		MessageFrame src = new MessageFrame(new Instruct(7, "0x00000202", "", "名|3"), struct("0x00000202"));
		// The failure frame takes the request's id with the 0x80000000 bit set and its sequence
		// number 7, and its body holds only the code 1002.
		MessageFrame fail = MessageFactory.createEMTPFailure(src, 1002);
		assertEquals(0x80000202L, fail.getMessageHead().getMessageID());
		assertEquals("1002", fail.getMsgBodyByString());
		assertEquals("1002", fail.getInstruct().getCommandInfo());
		assertEquals(7, fail.getInstruct().getCommandSeq());
	}

	@Test
	public void testConfigFromDatabase() throws Exception {
		CommandService service = (CommandService) EvarBeanFactory.instance().makeBean("commandService");
		ICommandStructConfig cfg = new CommandStructConfig(service);
		// The body is signed with key "k"; the seventh field, index 6, receives the 32-character
		// digest.
		String body = new MessageBody("B01|张三|3|sku=9&n=2||5|", cfg.getCommandStruct("0x00000202")).getByStringInMD5("k");
		assertEquals(32, StringDeal.split(body, "|")[6].length());
		assertEquals(220, new MessageFrame(new Instruct(1, "0x00000202", "", body)).getMsgPackageBybyte().length);
		assertNull(cfg.getCommandStruct("0x00000999"));
		try {
			// No structure exists for this id, so building the frame itself throws
			// MessageFrameException.
			new MessageFrame(new Instruct(1, "0x00000999", "", ""));
			fail("no structure for 0x00000999");
		} catch (MessageFrameException e) {
		}
	}
}
