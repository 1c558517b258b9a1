/*
 * Checks that queued services are run and counted, and that the thread-local runner aborts when
 * one call is given an argument of the wrong type.
 */
package eet.evar.framework.busi;

import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.tool.Logger;

import junit.framework.TestCase;

public class DynamicBusiUtilTest extends TestCase {

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Test method for 'eet.evar.framework.busi.DynamicBusiUtil.operate(String, Map)'
     */
    public void testOperate() throws Exception {
        Logger.instance();
        EvarBeanFactory.instance(new String[]{"spring-bean-container.xml"});
        // Two rounds each expect exactly 2 results, so calls queued in the first round must not
        // leak into the second.
        for (int i = 0; i < 2; i++) {
            IBusiUtil busiUtil = (IBusiUtil) EvarBeanFactory.instance().makeBean("BusiUtil2");
            busiUtil.addBusiService("TestBusi", "hi", null);
            // The second call names the class directly and passes one String, so the derived
            // parameter type is String.class.
            busiUtil.addBusiService("eet.evar.framework.busi.TestBusi", "hi", new Object[]{"world"});
            assertEquals(2, busiUtil.operate(null, null).size());
        }
    }

    /**
     * ThreadLocalDynamicBusiUtil: a service called with an argument of the wrong type fails the whole call
     */
    public void testThreadLocalOperateWithAWrongArgumentFails() throws Exception {
        IBusiUtil busiUtil = new ThreadLocalDynamicBusiUtil();
        // Integer 1 is passed for a declared String parameter, so invoke throws
        // IllegalArgumentException, which this runner turns into BusiException before the second
        // call runs.
        busiUtil.addBusiService("eet.evar.framework.busi.TestBusi", "hi", new Object[]{Integer.valueOf(1)}, new Class[]{String.class});
        busiUtil.addBusiService("eet.evar.framework.busi.TestBusi", "hi", null);
        try {
            busiUtil.operate(null, null);
            fail("operate returned with a service left out");
        } catch (BusiException e) {
        }
    }
}
