/*
 * Unit tests for Command's in-memory behaviour: deriving response ids, and adding, removing and
 * replacing FieldValue entries in its header and info lists. They need no bean factory or data
 * store.
 */
package eet.evar.net.messagepkg;

import eet.evar.StringDeal;

import junit.framework.TestCase;

public class CommandTest extends TestCase {

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testCreateRespCommandID() {
		Command command = new Command();
		command.setCommandID("0x00000001");
		// The expected mappings: the hex id "0x00000001" becomes "0x80000001"; a trailing
		// "Request" becomes "Response"; and in "ssdfsdRequestRequest" only the last "Request"
		// changes.
		assertEquals("0x80000001", Command.createRespCommandID(command.getCommandID()));
		command.setCommandID("ssdfsdRequest");
		assertEquals("ssdfsdResponse", Command.createRespCommandID(command.getCommandID()));
		command.setCommandID("ssdfsdRequestRequest");
		assertEquals("ssdfsdRequestResponse", Command.createRespCommandID(command.getCommandID()));
	}

	public void testAddCommandHeader() {
		Command command = new Command();
		FieldValue value = new SingleFieldValue();
		value.setFieldID("id");
		value.setValue("");
		command.addCommandInfo(value);
		value = new SingleFieldValue();
		value.setFieldID("id1");
		value.setValue("");
		command.addCommandInfo(value);
		
		assertEquals(2, command.getCommandInfos().size());
		value = new SingleFieldValue();
		value.setFieldID("id1");
		value.setValue("");
		// Removes through a new SingleFieldValue with the same id and value, so the test expects
		// removal to match entries by content rather than by object identity.
		command.removeCommandInfo(value);
		assertEquals(1, command.getCommandInfos().size());
			
	}

	public void testRemoveCommandHeader() {
		Command command = new Command();
		FieldValue value = new SingleFieldValue();
		value.setFieldID("id");
		value.setValue("");
		command.addCommandHeader(value);
		
		value = new SingleFieldValue();
		value.setFieldID("id1");
		value.setValue("");
		command.addCommandHeader(value);
		
		// Mirrors the info-list test for headers: two adds give size 2, then removing an equal
		// copy of "id1" leaves 1.
		assertEquals(2, command.getCommandHeaders().size());
		value = new SingleFieldValue();
		value.setFieldID("id1");
		value.setValue("");
		command.removeCommandHeader(value);
		assertEquals(1, command.getCommandHeaders().size());
	}

	public void testReplaceCommandHeader() {
		Command command = new Command();
		FieldValue value = new SingleFieldValue();
		value.setFieldID("id");
		value.setValue("id111");
		command.addCommandHeader(value);
		
		value = new SingleFieldValue();
		value.setFieldID("id1");
		value.setValue("oldid1");
		command.addCommandHeader(value);
		
		value = new SingleFieldValue();
		value.setFieldID("id4");
		value.setValue("222111");
		command.addCommandHeader(value);
		
		assertEquals(3, command.getCommandHeaders().size());
		value = new SingleFieldValue();
		value.setFieldID("id1");
		value.setValue("newid1");
		// Replacing "id1" keeps the size at 3 and puts "newid1" at index 1, where "oldid1" was, so
		// the replacement is expected to happen in place, found by field id.
		command.replaceCommandHeader(value);
		
		assertEquals(3, command.getCommandHeaders().size());
		assertEquals("newid1", command.getCommandHeader(1).getValue());
	}

	public void testReplaceCommandBody() {
		Command command = new Command();
		FieldValue value = new SingleFieldValue();
		value.setFieldID("id");
		value.setValue("id111");
		command.addCommandInfo(value);
		
		value = new SingleFieldValue();
		value.setFieldID("id1");
		value.setValue("oldid1");
		command.addCommandInfo(value);
		
		value = new SingleFieldValue();
		value.setFieldID("id4");
		value.setValue("222111");
		command.addCommandInfo(value);
		
		assertEquals(3, command.getCommandInfos().size());
		value = new SingleFieldValue();
		value.setFieldID("id1");
		value.setValue("newid1");
		// Same in-place expectation as for headers: the entry with id "id1" at index 1 takes the
		// new value, and the list still holds three entries.
		command.replaceCommandInfo(value);
		
		assertEquals(3, command.getCommandInfos().size());
		assertEquals("newid1", command.getCommandInfo(1).getValue());
	}
	
	public void testOldVersion() {
		Command cmd = new Command();
		String defaltCmdValue = "a|b|c|d";
		// Splits "a|b|c|d" on "|" into four values and expects getCommandInfo() to join them back
		// into the same string.
		cmd.setCommandInfo(StringDeal.split(defaltCmdValue, "|"));
		assertEquals(defaltCmdValue, cmd.getCommandInfo());
	}
}
