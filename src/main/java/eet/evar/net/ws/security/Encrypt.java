/*
 * Contract for making and fetching key bytes and for encrypting or decrypting strings with a given
 * key.
 */
package eet.evar.net.ws.security;

public interface Encrypt
{	
	public byte[] generateKeyBytes();
	public byte[] getKeyBytes();
	public String doEncrypt(String plaintext, byte[] keyBytes);
	public String doDecrypt(String ciphertext, byte[] keyBytes);
}
