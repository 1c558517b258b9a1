package eet.evar.framework.bean.genericdao.impl;

import eet.evar.framework.bean.genericdao.GenericDao;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;

/**
 * GenericDao of one entity class on the current Hibernate session; the DAO interface's
 * find.../iterate... methods run the named queries &lt;Entity&gt;.&lt;method&gt;.
 */
public class GenericDaoHibernateImpl<T, PK extends Serializable> implements GenericDao<T, PK> {
	private Class<T> type;

	private SessionFactory sessionFactory;

	public GenericDaoHibernateImpl(Class<T> type) {
		this.type = type;
	}

	public Class<T> getType() {
		return type;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@SuppressWarnings("unchecked")
	public PK create(T transientObject) {
		return (PK) getSession().save(transientObject);
	}

	public T read(PK id) {
		return getSession().get(type, id);
	}

	public void update(T persistentObject) {
		getSession().update(persistentObject);
	}

	public void delete(T persistentObject) {
		getSession().delete(persistentObject);
	}

	// Runs the named query of a finder method: a list for find..., an iterator for iterate...
	public Object executeFinder(Method method, Object[] args) {
		Query<?> query = getSession().getNamedQuery(type.getSimpleName() + "." + method.getName());
		for (int i = 0; args != null && i < args.length; i++) {
			query.setParameter(i, args[i]);
		}
		return method.getName().startsWith("iterate") ? query.iterate() : query.list();
	}

	private Session getSession() {
		return sessionFactory.getCurrentSession();
	}
}
