/*
 * JUnit 3 tests that get a BeanFactory from EvarBeanFactory with spring-bean-container-1.xml and
 * look up the bean "cache". testMakeBean checks that two lookups each return a MapCache;
 * testMakeBeanP stores one entry, then times a million lookups and reads and prints the elapsed
 * milliseconds.
 */
package eet.evar.framework.bean;

import eet.evar.core.cache.Cache;
import eet.evar.tool.Logger;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class SpringBeanContainerTest extends TestCase {

	public static void main(String[] args) {
        TestRunner.run(SpringBeanContainerTest.class);
    }

    protected void setUp() throws Exception {        
        super.setUp();
    }


    protected void tearDown() throws Exception {        
        super.tearDown();
    }

    public SpringBeanContainerTest(String pTestName) {
        super(pTestName);
    }


    public static Test suite(){
        TestSuite lSuite = new TestSuite();
        // Only testMakeBean is added here, so runners that call suite() skip testMakeBeanP.
        lSuite.addTest(new SpringBeanContainerTest("testMakeBean"));
        return lSuite;
    }

    public void testMakeBean(){
    	String[] xmlApplicationContext=new String[]{"spring-bean-container-1.xml"};
    	BeanFactory bc=EvarBeanFactory.instance(xmlApplicationContext);
    	Object obj=bc.makeBean("cache");
    	System.out.println(obj);
    	assertTrue(obj.getClass().getName().equals("eet.evar.core.cache.MapCache"));

    	obj=bc.makeBean("cache");
    	System.out.println(obj);
    	assertTrue(obj.getClass().getName().equals("eet.evar.core.cache.MapCache"));
    }
    
    public void testMakeBeanP(){
    	Logger.instance();
    	
    	String[] xmlApplicationContext=new String[]{"spring-bean-container-1.xml"};
    	BeanFactory bc=EvarBeanFactory.instance(xmlApplicationContext);
    	
    	int size=1000000;
    	String key="key1";
    	String value="value1";
    	Cache cache=(Cache) bc.makeBean("cache");
	    cache.putInCache(key, value);
	    
	    long start=System.currentTimeMillis();
	    for(int i=0;i<size;i++){
	    	cache=(Cache) bc.makeBean("cache");
	    	// Holds only if each makeBean call returns a cache that sees the entry stored before
	    	// the loop.
	    	this.assertEquals(cache.getFromCache(key), value);
	    
	    }
	    // Prints elapsed wall-clock milliseconds; nothing asserts on the timing.
	    System.out.println(System.currentTimeMillis()-start);
    }
    

}
