/*
 * Enum wrapper around spymemcached's hash algorithms; hash returns the chosen algorithm's long
 * value for a string key.
 */
package eet.evar.tool;

import net.spy.memcached.DefaultHashAlgorithm;

/**
 * <br>
 * <b>功能：</b>一致性hash所用的hash算法(spymemcached的实现).<br>
 */
public enum HashAlgorithm
{
	/** MD5摘要的前4个字节(ketama) */
	KETAMA_HASH(DefaultHashAlgorithm.KETAMA_HASH);

	private final net.spy.memcached.HashAlgorithm _hashAlgorithm;

	HashAlgorithm(net.spy.memcached.HashAlgorithm hashAlgorithm)
	{
		_hashAlgorithm = hashAlgorithm;
	}

	/**
	 * @param k 键
	 * @return hash值
	 */
	public long hash(String k)
	{
		return _hashAlgorithm.hash(k);
	}
}
