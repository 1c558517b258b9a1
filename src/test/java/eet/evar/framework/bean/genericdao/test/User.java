/*
 * Serializable record of user name, password and last login time, with getters and setters. equals
 * compares the three fields by their String.valueOf text, so two null fields count as equal.
 */
package eet.evar.framework.bean.genericdao.test;

import java.io.Serializable;
import java.util.Date;

/**
 * A user record stored by RedisImplTest and compared after the round trip.
 */
public class User implements Serializable {
	private String userName;

	private String password;

	private Date lastLoginTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof User)) {
			return false;
		}
		User user = (User) obj;
		// String.valueOf turns null into "null", and Dates are compared by their toString text,
		// which goes down to seconds.
		return String.valueOf(userName).equals(String.valueOf(user.userName))
				&& String.valueOf(password).equals(String.valueOf(user.password))
				&& String.valueOf(lastLoginTime).equals(String.valueOf(user.lastLoginTime));
	}

	public int hashCode() {
		// Hashes only userName, which agrees with equals because equal users have the same
		// userName text.
		return String.valueOf(userName).hashCode();
	}
}
