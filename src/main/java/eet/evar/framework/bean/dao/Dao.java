/*
 * Untyped data-access contract: objects are read and deleted by entity class plus string key.
 */
package eet.evar.framework.bean.dao;

public interface Dao {

	public int create(Object transientObject) throws DAOException;
	
	public Object read(Class entity, String pk) throws DAOException;

	public void update(Object persistentObject) throws DAOException;

	public void delete(Class entity, String pk) throws DAOException;
}
