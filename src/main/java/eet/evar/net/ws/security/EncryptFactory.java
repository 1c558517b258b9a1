/*
 * Each call returns a new EncryptImpl behind the Encrypt interface.
 */
package eet.evar.net.ws.security;

public class EncryptFactory
{
	public static Encrypt createEncrypt()
	{
		return new EncryptImpl();
	}
}
