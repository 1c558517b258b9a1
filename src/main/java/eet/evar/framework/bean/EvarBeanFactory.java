/*
 * Lazily builds one process-wide SpringBeanContainer and routes every instance's lookups and close
 * calls to it. Whichever caller reaches instance() first fixes the configuration, and arguments
 * passed to later constructors are ignored while that container exists.
 */
package eet.evar.framework.bean;

import eet.evar.tool.Logger;

public class EvarBeanFactory implements BeanFactory {
    private static BeanFactory beanFactory=null;
    
    private static byte[] lock=new byte[0];
        
    public EvarBeanFactory() {
    	this(null);
    }
    public EvarBeanFactory(String[] xmlApplicationContext) {
    	this.instance(xmlApplicationContext);
    }
    
    /**
     * Any exception from the container is printed, logged as a warning and turned into a null
     * return.
     */
    public Object makeBean(String beanId){
		try {
			return this.beanFactory.makeBean(beanId);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warnLog("无法获得bean："+e.getMessage());
		}
		return null;
	}
    
    public void close(){
    	this.beanFactory.close();
    }
    
    public static BeanFactory instance(){
    	return instance(null);
    }
    /**
     * Rechecks inside the lock so two threads racing on first use do not each build a container.
     */
    public static BeanFactory instance(String[] xmlApplicationContext){    
    	if(EvarBeanFactory.beanFactory==null){
    		synchronized(EvarBeanFactory.lock){
    			if(EvarBeanFactory.beanFactory==null){
    				EvarBeanFactory.beanFactory=new SpringBeanContainer(xmlApplicationContext);
    			}
    		}    		
    	}
    	return EvarBeanFactory.beanFactory;
    }
    
    /**
     * Closes and clears the shared container so the next instance() call builds a fresh one from
     * its own arguments.
     */
    public static void destroy(){
    	if(EvarBeanFactory.beanFactory!=null){
    		EvarBeanFactory.beanFactory.close();
    		EvarBeanFactory.beanFactory=null;
    	}
    }
}
