/*
 * Typed CRUD contract where the key type must be Serializable and create returns a key.
 */
package eet.evar.framework.bean.genericdao;

import java.io.Serializable;

public interface GenericDao<T, PK extends Serializable> {
	public PK create(T transientObject);
	public T read(PK id);
	public void update(T persistentObject);
	public void delete(T persistentObject);
}
