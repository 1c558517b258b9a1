/*
 * Extends the raw java.util.Queue with operations that address a queue by name, plus server
 * configuration and init and destroy hooks.
 */
package eet.evar.core.queue;

public interface Queue extends java.util.Queue {
	public boolean add(String queueName, Object value);
	public Object element(String queueName);
	public boolean offer(String queueName, Object value);
	public Object peek(String queueName);
	public Object poll(String queueName);
	/**
	 * Returns the polled value as type T, chosen by the Class argument.
	 */
	public <T> T poll(String queueName, Class<T> class_);
	public Object remove(String queueName);
	public void setServers(String[] servers);
	public int size(String queueName);
	public void init();
	public void destroy();

}
