/*
 * Bloom filter backed by an in-memory BitSet. The constructor sizes the bit count m and the hash
 * count k from the target error rate and expected size. add and contains both map an element's
 * UTF-8 toString bytes to k positions through HashProvider's Murmur3 function. Adding sets those
 * bits; contains answers true only if all of them are set. Methods that touch the bits are
 * synchronized.
 */
package eet.evar.tool;

import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.Collection;

/**
 * <br>
 * <b>功能：</b>内存中的Bloom filter(位存放在BitSet中，与BloomFilterRedis同样的计算).<br>
 */
public class BloomFilter<E> implements IBloomFilter<E>
{
	private static final Charset charset = Charset.forName("UTF-8");

	private final BitSet _vBits;
	/** 位数 */
	private final int _iM;
	/** hash函数数量 */
	private final int _iK;
	private int _iCount = 0;

	/**
	 * @param falsePositiveProbability 误判率
	 * @param expectedNumberOfElements 预计的元素数量
	 */
	public BloomFilter(double falsePositiveProbability, int expectedNumberOfElements)
	{
		// m = n·ln(p)/ln(0.6185). For example, p = 0.01 and n = 1000 give 1000 × 4.605 / 0.4805 ≈
		// 9585 bits.
		_iM = (int) Math.ceil(expectedNumberOfElements * (Math.log(falsePositiveProbability) / Math.log(0.6185)));
		// k = round(ln2·m/n), at least 1; for the 9585-bit example that is round(6.64) = 7
		// positions.
		_iK = Math.max(1, (int) Math.round(Math.log(2) * _iM / expectedNumberOfElements));
		_vBits = new BitSet(_iM);
	}

	public void add(E element)
	{
		// Elements with equal toString text map to the same positions, so they are
		// indistinguishable here.
		add(element.toString().getBytes(charset));
	}

	public synchronized void add(byte[] bytes)
	{
		for (int liPos : HashProvider.HashMethod.Murmur3.getHashFunction().hash(bytes, _iM, _iK))
		{
			_vBits.set(liPos);
		}
		// Counts calls to add, so adding the same element twice counts 2.
		_iCount++;
	}

	public void addAll(Collection<? extends E> c)
	{
		for (E element : c)
		{
			add(element);
		}
	}

	public boolean contains(E element)
	{
		return contains(element.toString().getBytes(charset));
	}

	public synchronized boolean contains(byte[] bytes)
	{
		for (int liPos : HashProvider.HashMethod.Murmur3.getHashFunction().hash(bytes, _iM, _iK))
		{
			if (!_vBits.get(liPos))
			{
				return false;
			}
		}
		return true;
	}

	public synchronized void clear()
	{
		_vBits.clear();
		_iCount = 0;
	}

	public int count()
	{
		return _iCount;
	}
}
