/*
 * Contract for Bloom filters: elements or raw bytes can be added and tested, and a contains result
 * may be a false positive but never a false negative.
 */
package eet.evar.tool;

import java.util.Collection;

/**
 * <br>
 * <b>功能：</b>Bloom filter：判断元素是否(可能)已加入，不会漏判，可能误判.<br>
 */
public interface IBloomFilter<E>
{
	public void add(E element);

	public void add(byte[] bytes);

	public void addAll(Collection<? extends E> c);

	public boolean contains(E element);

	public boolean contains(byte[] bytes);

	/**
	 * 清空所有元素
	 */
	public void clear();

	/**
	 * @return 已加入的元素数量
	 */
	public int count();
}
