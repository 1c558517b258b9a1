/*
 * Static factory that returns new AuthInfo and AuthInfoDAO implementations, whose constructors are
 * protected.
 */
package eet.evar.net.ws.entity;

public class AuthInfoFactory
{
	public static AuthInfo createAuthInfo()
	{
		return new AuthInfoImpl();
	}

	public static AuthInfoDAO createAuthInfoDAO()
	{
		return new AuthInfoDAOImpl();
	}

}
