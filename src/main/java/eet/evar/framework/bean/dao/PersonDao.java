/*
 * Person DAO keyed by Long, adding lookup by name and iteration over persons of a given weight.
 */
package eet.evar.framework.bean.dao;

import eet.evar.framework.bean.domain.Person;
import eet.evar.framework.bean.genericdao.GenericDao;

import java.util.Iterator;
import java.util.List;

public interface PersonDao extends GenericDao<Person, Long> {
	List<Person> findByName(String name);
	
	Iterator<Person> iterateByWeight(int weight);
}
