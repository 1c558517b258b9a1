/*
 * Supplies the position function shared by the Bloom filters. It derives k bit positions in [0, m)
 * from two 32-bit Murmur3 hashes by double hashing, so any two filters with the same m and k agree
 * bit for bit.
 */
package eet.evar.tool;

import com.google.common.hash.Hashing;

/**
 * <br>
 * <b>功能：</b>Bloom filter的hash函数：把一个值映射为[0,m)中的k个位置.<br>
 */
public class HashProvider
{
	public interface HashFunction
	{
		/**
		 * @param value 值
		 * @param m 位数
		 * @param k 位置数量
		 * @return [0,m)中的k个位置
		 */
		public int[] hash(byte[] value, int m, int k);
	}

	public enum HashMethod
	{
		/** 两个Murmur3(32位)的组合 h1+i*h2 */
		Murmur3(new HashFunction()
		{
			public int[] hash(byte[] value, int m, int k)
			{
				int liHash1 = Hashing.murmur3_32(0).hashBytes(value).asInt();
				// The second hash is seeded with the first, so one byte array yields two different
				// values.
				int liHash2 = Hashing.murmur3_32(liHash1).hashBytes(value).asInt();
				int[] lvPos = new int[k];
				for (int i = 0; i < k; i++)
				{
					// Long arithmetic keeps h1 + i·h2 from overflowing int, and floorMod keeps the
					// result non-negative. For example, h1 = -5, h2 = 3, m = 10 gives -5, -2, 1,
					// which map to 5, 8, 1.
					lvPos[i] = (int) Math.floorMod(liHash1 + (long) i * liHash2, (long) m);
				}
				return lvPos;
			}
		});

		private final HashFunction _hashFunction;

		HashMethod(HashFunction hashFunction)
		{
			_hashFunction = hashFunction;
		}

		public HashFunction getHashFunction()
		{
			return _hashFunction;
		}
	}
}
