/*
 * Contract for fetching a bean by its id and closing the underlying container.
 */
package eet.evar.framework.bean;

public interface BeanFactory {
	
    public Object makeBean(String beanId);
    
    public void close();
}
