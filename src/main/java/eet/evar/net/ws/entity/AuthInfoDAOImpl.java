/*
 * Implements AuthInfoDAO; its constructor is protected, so code outside this package obtains
 * instances through AuthInfoFactory.
 */
package eet.evar.net.ws.entity;

public class AuthInfoDAOImpl implements AuthInfoDAO {
	
	protected AuthInfoDAOImpl() {}

	public int checkValid(AuthInfo authInfo) {
		return 0;
	}

}
