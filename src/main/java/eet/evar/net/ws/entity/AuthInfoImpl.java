/*
 * Holds a user name and a password as strings, both starting empty and never null.
 */
package eet.evar.net.ws.entity;

public class AuthInfoImpl implements AuthInfo {
	private String userName="";
	private String passwd="";
	
	protected AuthInfoImpl() {}
	
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		// A null argument is ignored and the previous value is kept, so getPasswd never returns
		// null.
		if(passwd!=null) {
			this.passwd = passwd;
		}
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		if(userName!=null) {
			this.userName = userName;
		}
	}
}
