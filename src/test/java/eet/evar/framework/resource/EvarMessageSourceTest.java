package eet.evar.framework.resource;

import eet.evar.res.SysConfiguration;
import eet.evar.tool.Logger;

import junit.framework.TestCase;

public class EvarMessageSourceTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetMessage() throws Exception {
		SysConfiguration.instance();
		Logger.instance();
		System.out.println(new EvarMessageSource().getMessage("Person.name", null, null));
		System.out.println(new EvarMessageSource().getMessage("Workflow.query.currentry.fail", null, null));
	}
}
