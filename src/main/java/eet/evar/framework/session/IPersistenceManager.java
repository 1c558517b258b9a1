package eet.evar.framework.session;

/** 
 * interface of Persistence Manager
 */
public interface IPersistenceManager {

	/**
	 * @param sessionMap
	 */
	public abstract void create(SessionMap sessionMap);

	/**
	 * @param id
	 * @return
	 */
	public abstract SessionMap read(String id);

	/**
	 * @param sessionMap
	 */
	public abstract void update(SessionMap sessionMap);

	/**
	 * @param sessionMap
	 */
	public abstract void delete(SessionMap sessionMap);

	public abstract void close();

	public abstract void init();

}
