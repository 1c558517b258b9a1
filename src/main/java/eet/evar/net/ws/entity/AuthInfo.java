/*
 * Interface for a credential object holding a user name and a password.
 */
package eet.evar.net.ws.entity;

public interface AuthInfo {
	public void setUserName(String userName);
	public String getUserName();
	public void setPasswd(String passwd);
	public String getPasswd();
}
