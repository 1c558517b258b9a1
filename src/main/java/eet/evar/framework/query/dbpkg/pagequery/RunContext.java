/*
 * Carries the caller's user id, role id, organization and session id through plain setters and
 * getters. Each field starts as an empty string, and a setter stores whatever it is given, null
 * included.
 */
package eet.evar.framework.query.dbpkg.pagequery;

public class RunContext implements IRunContext{
	private String _userId = "";
	private String _roleId = "";
	private String _organization = "";
	private String _sessionId = "";
	
	public void setUserId(String userId) {
		_userId = userId;
	}
	
	public String getUserId() {
		return _userId;
	}
	
	public void setRoleId(String roleId) {
		_roleId = roleId;
	}
	
	public String getRoleId() {
		return _roleId;
	}
	
	public void setOrganization(String organization) {
		_organization = organization;
	}
	
	public String getOrganization() {
		return _organization;
	}
	
	public void setSessionId(String sessionId) {
		_sessionId = sessionId;
	}
	
	public String getSessionId() {
		return _sessionId;
	}

}
