/*
 * Integration tests that build the bean factory from XML container files, fetch the
 * "commandService" bean and run its reads and writes against whatever store the configured DAOs
 * reach. Their results depend on stored records, such as command "0x00000202" with seven fields
 * and an interface configuration with id "1". setUp and tearDown only call the superclass, so each
 * test initialises the Logger and the factory itself.
 */
package eet.evar.net.messagepkg;

import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.tool.Logger;

import junit.framework.TestCase;

public class CommandServiceTest extends TestCase {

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

	public void testCreateCommand() {
	}

	public void testDeleteCommand() {
		fail("Not yet implemented");
	}

	public void testReadCommand() {
		Logger.instance();
		// The factory is initialised with the list of configuration files before the no-argument
		// instance() is used to fetch beans from it.
		EvarBeanFactory.instance(new String[] {"spring-bean-container.xml"});		
		CommandService commandService = (CommandService)EvarBeanFactory.instance().makeBean("commandService");
		CommandStruct commandStruct = commandService.readCommandStruct("0x00000202");
		
		assertEquals("0x00000202", commandStruct.getId());
		// The count of 7 comes from stored data, and the loop below prints each field id only to
		// show them.
		assertEquals(7, commandStruct.getCommandFields().size());
		
		for (int i=0; i<7; i++) {
			CommandField cmdField = (CommandField)commandStruct.getCommandFields().toArray()[i];
			System.out.println(cmdField.getId().getFieldId());
		}
		// Checking index 0 depends on the iteration order of the collection that
		// getCommandFields() returns.
		assertEquals("bnetID", ((CommandField)commandStruct.getCommandFields().toArray()[0]).getId().getFieldId());
	}

	public void testUpdateCommand() {
		fail("Not yet implemented");
	}

	public void testUpdateCommandOnly() {
		fail("Not yet implemented");
	}
	
	public void testUpdateCommandField() {
		Logger.instance();
		// All three file names are passed as one comma-separated string, whereas
		// testReadCommandField passes them as three array elements.
		EvarBeanFactory.instance(new String[] {"spring-bean-container.xml,spring-bean-container-datasource.xml,spring-bean-container-cache.xml"});
		
		CommandService commandService = (CommandService)EvarBeanFactory.instance().makeBean("commandService");
		CommandFieldPK cmdFieldPK = new CommandFieldPK("0x00100201", "bnetID");
		CommandField commandField = commandService.readCommandField(cmdFieldPK);
		// Sets the length to 11 and writes it back, changing the stored record. With no assertion,
		// the test passes unless an exception is thrown.
		commandField.setFieldLen(11);
		commandService.updateCommandField(commandField);		
	}

	public void testReadCommandField() {
		Logger.instance();
		EvarBeanFactory.instance(new String[] {"spring-bean-container.xml", "spring-bean-container-cache.xml", "spring-bean-container-datasource.xml"});
		
		CommandService commandService = (CommandService)EvarBeanFactory.instance().makeBean("commandService");
		CommandFieldPK cmdFieldPK = new CommandFieldPK("0x00000202", "bnetID");
		
		CommandField commandField = commandService.readCommandField(cmdFieldPK);
		// Passes only if the field comes back keyed by the same struct id and field id pair that
		// was used to read it.
		assertEquals(cmdFieldPK, commandField.getId());
	}
	
	public void testReadCommandFieldType() {
		Logger.instance();
		EvarBeanFactory.instance(new String[] {"spring-bean-container.xml"});
		
		CommandService commandService = (CommandService)EvarBeanFactory.instance().makeBean("commandService");
		CommandFieldType commandFieldType = commandService.readCommandFieldType("bnetID");
		assertEquals("bnetID", commandFieldType.getId());
		// Each id is read independently, so a missing type for either id fails at the getType()
		// call inside the service.
		commandFieldType = commandService.readCommandFieldType("hashCode");
		assertEquals("hashCode", commandFieldType.getId());
	}
	
	public void testReadInterfaceConfigure() {
		Logger.instance();
		EvarBeanFactory.instance(new String[] {"spring-bean-container.xml"});
		
		CommandService commandService = (CommandService)EvarBeanFactory.instance().makeBean("commandService");
		
		// On the first call this goes to the DAO and caches the result under
		// "InterfaceConfigure:1"; readInterfaceConfigure below reads the same record directly by
		// id.
		InterfaceConfigure obj = commandService.findByAppPort(1);
		assertEquals("1", obj.getId());
		
		obj = commandService.readInterfaceConfigure("1");
		assertEquals("1", obj.getId());
		
		obj = new InterfaceConfigure();
		obj.setId("100");
		obj.setProductSpecId("10000");
		obj.setCommId("0x00000202");
		obj.setState(0);
		obj.setProtocolType(1);
		obj.setDealType(1);
		commandService.createInterfaceConfigure(obj);
		// Deleting the record created just above lets the test run again without clashing with an
		// existing id "100".
		commandService.deleteInterfaceConfigure(obj); // so the test runs again
	}
	
	public void testReadInterfaceConfigure1() {
		Logger.instance();
		EvarBeanFactory.instance(new String[] {"spring-bean-container.xml"});
		
		CommandService commandService = (CommandService)EvarBeanFactory.instance().makeBean("commandService");
		
		// Needs a stored row for product spec "SC9911111" and command "0x00000203"; the finder
		// returns the first match.
		InterfaceConfigure obj = commandService.findByProductSpecIdAndCommId("SC9911111", "0x00000203");
		assertNotNull(obj);
	}
	
}
