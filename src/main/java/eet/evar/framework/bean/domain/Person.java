/*
 * Serializable entity made of a Long id, a name and an int weight. Equality and hash use only name
 * and weight, so two objects with different ids but the same name and weight are equal.
 */
package eet.evar.framework.bean.domain;

import java.io.Serializable;

/**
 * Person entity (Person.hbm.xml, table T_PERSON), the example of the generic DAO (PersonDao).
 */
public class Person implements Serializable {
	private Long id;

	private String name;

	private int weight;

	public Person() {
	}

	public Person(String name, int weight) {
		this.name = name;
		this.weight = weight;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Person)) {
			return false;
		}
		Person person = (Person) obj;
		// Two null names count as equal, so new Person(null, 60) equals another new Person(null,
		// 60).
		return weight == person.weight && (name == null ? person.name == null : name.equals(person.name));
	}

	public int hashCode() {
		// Uses the same fields as equals; name "a" (hash 97) and weight 60 give 97 * 31 + 60 =
		// 3067.
		return (name == null ? 0 : name.hashCode()) * 31 + weight;
	}
}
