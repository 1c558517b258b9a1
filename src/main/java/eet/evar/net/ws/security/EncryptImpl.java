/*
 * Encrypts and decrypts text with AES in CBC mode using a shared key. The constructor loads the
 * key from system configuration as Base64 and generates one if none is configured. doEncrypt puts
 * a fresh random 16-byte IV in front of the ciphertext and Base64-encodes the result. doDecrypt
 * splits that layout apart again. Both methods take the key as an argument, so callers normally
 * pass getKeyBytes().
 */
package eet.evar.net.ws.security;

import eet.evar.res.SysConfiguration;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <b>功能：</b>AES对称加密（CBC，随机IV置于密文前），密文为Base64文本。
 * <br/>共享密钥为系统配置evarvno.xml中app-param "eet.evar.net.ws.security.Encrypt"的Key（Base64），未配置时生成一个。
 */
public class EncryptImpl implements Encrypt
{
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LEN = 16;

	private byte[] _keyBytes = null;

	/**
	 * Any failure while reading the configuration is printed and treated like a missing key, so
	 * the instance still ends up with a generated key.
	 */
	protected EncryptImpl()
	{
		String lsKey = "";
		try
		{
			SysConfiguration.instance();
			lsKey = SysConfiguration.getParamFromCfg(Encrypt.class.getName(), "Key");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A generated key exists only in this instance's memory, so the other side can decrypt
		// only if it is given the same bytes. A configured key must decode to a valid AES key
		// length such as 16 bytes; otherwise cipher init fails later.
		if (lsKey == null || lsKey.equals(""))
			generateKeyBytes();
		else
			_keyBytes = Base64.getDecoder().decode(lsKey);
	}

	/**
	 * Replaces the instance key with a new random 128-bit (16-byte) key and returns it.
	 */
	public byte[] generateKeyBytes()
	{
		try
		{
			KeyGenerator lKeyGenerator = KeyGenerator.getInstance(ALGORITHM);
			lKeyGenerator.init(128);
			_keyBytes = lKeyGenerator.generateKey().getEncoded();
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
		return _keyBytes;
	}

	public byte[] getKeyBytes()
	{
		return _keyBytes;
	}

	/**
	 * Output layout is IV followed by ciphertext. For example, 5 bytes of UTF-8 text pad to one
	 * 16-byte block, giving 16 + 16 = 32 bytes, which is 44 Base64 characters. Cipher errors are
	 * rethrown as IllegalArgumentException.
	 */
	public String doEncrypt(String plaintext, byte[] keyBytes)
	{
		try
		{
			byte[] lbtIV = new byte[IV_LEN];
			new SecureRandom().nextBytes(lbtIV);
			Cipher lCipher = Cipher.getInstance(TRANSFORMATION);
			lCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, ALGORITHM), new IvParameterSpec(lbtIV));
			byte[] lbtCipher = lCipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
			byte[] lbtOut = new byte[IV_LEN + lbtCipher.length];
			System.arraycopy(lbtIV, 0, lbtOut, 0, IV_LEN);
			System.arraycopy(lbtCipher, 0, lbtOut, IV_LEN, lbtCipher.length);
			return Base64.getEncoder().encodeToString(lbtOut);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The first IV_LEN bytes are read as the IV and the rest as ciphertext. Input shorter than 16
	 * bytes is rejected by IvParameterSpec, and a wrong key or altered text normally fails the
	 * padding check, surfacing as IllegalArgumentException.
	 */
	public String doDecrypt(String ciphertext, byte[] keyBytes)
	{
		try
		{
			byte[] lbtIn = Base64.getDecoder().decode(ciphertext);
			Cipher lCipher = Cipher.getInstance(TRANSFORMATION);
			lCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, ALGORITHM), new IvParameterSpec(lbtIn, 0, IV_LEN));
			return new String(lCipher.doFinal(lbtIn, IV_LEN, lbtIn.length - IV_LEN), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
