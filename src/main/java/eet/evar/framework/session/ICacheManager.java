package eet.evar.framework.session;

/** 
 * interface of Cache Manager
 */
public interface ICacheManager {

	/**
	 * @param key
	 * @return
	 */
	public abstract Object getFromCache(String key);
	
	/**
	 * @param id
	 * @param evarSession
	 * @return
	 */
	public boolean putToCache(String id, Object evarSession);
	
	/**
	 * @param id
	 * @return
	 */
	public boolean flushCache(String id);

	public void close();

}
