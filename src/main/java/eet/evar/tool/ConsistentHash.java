/*
 * Maps keys to nodes on a hash ring that is built once in the constructor. Each node gets
 * numberOfReplicas points hashed from its toString text plus a replica number. get hashes the key
 * the same way and walks clockwise to the nearest point.
 */
package eet.evar.tool;

import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <br>
 * <b>功能：</b>一致性hash：每个节点在hash环上放replicas个虚拟节点，键落到顺时针方向的第一个节点.<br>
 */
public class ConsistentHash<T>
{
	private final HashAlgorithm _hashAlgorithm;
	private final SortedMap<Long, T> _vCircle = new TreeMap<Long, T>();

	/**
	 * @param hashAlgorithm hash算法
	 * @param numberOfReplicas 每个节点的虚拟节点数量
	 * @param nodes 节点
	 */
	public ConsistentHash(HashAlgorithm hashAlgorithm, int numberOfReplicas, Collection<T> nodes)
	{
		_hashAlgorithm = hashAlgorithm;
		for (T node : nodes)
		{
			for (int i = 0; i < numberOfReplicas; i++)
			{
				// A node "A" with three replicas is placed at hash("A0"), hash("A1") and
				// hash("A2"). If two points collide, the later node overwrites the earlier one.
				_vCircle.put(_hashAlgorithm.hash(node.toString() + i), node);
			}
		}
	}

	/**
	 * @param key 键
	 * @return 键所在的节点，没有节点时为null
	 */
	public T get(Object key)
	{
		if (_vCircle.isEmpty())
		{
			return null;
		}
		// tailMap includes a point equal to the key's hash; if no point lies at or above the hash,
		// the lookup wraps around to the first point on the ring.
		SortedMap<Long, T> lvTail = _vCircle.tailMap(_hashAlgorithm.hash(key.toString()));
		return lvTail.isEmpty() ? _vCircle.get(_vCircle.firstKey()) : lvTail.get(lvTail.firstKey());
	}
}
