package eet.evar.framework.busi;

import eet.evar.framework.bean.domain.Person;

/**
 * A Hibernate business service of the tests: stores a person, then fails on a negative weight.
 * It has an interface, so its transaction proxy must be a class proxy to show add().
 */
public class PersonBusi extends AbstractHibernateService implements IInitService {

	public Long add(String name, Integer weight) {
		// The row is saved before the weight check, so a failing call leaves no row only because
		// its transaction is rolled back.
		Long id = (Long) getSessionFactory().getCurrentSession().save(new Person(name, weight));
		if (weight < 0) {
			throw new IllegalArgumentException("negative weight " + weight);
		}
		return id;
	}

	public void initService() {
	}

	public void initService(String initParam) {
	}

	public void destroyService() {
	}
}
