/*
 * Measures how ConsistentHash spreads generated ids over nodes and checks that removing a node
 * moves only the keys that node held.
 */
package eet.evar.tool;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

public class ConsistentHashTest extends TestCase {

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void test1() {
		
		  HashAlgorithm ha = HashAlgorithm.KETAMA_HASH;  
		  
		  Vector<Integer> nodes = new Vector<Integer>();
		  // Every node's count starts at 0, so incrementing the count of a returned node never
		  // unboxes null.
		  Map<Integer, Integer> me = new HashMap<Integer, Integer>();
		  for(int i=0; i< 7; i++) {
			  nodes.add(i);
			  me.put(i, 0);
		  }
		  
		  ConsistentHash<Integer> ch1 = new ConsistentHash<Integer>(ha , 7, nodes );
		  
		  Long l1 = System.currentTimeMillis();
		  // Maps a million generated ids, then prints the elapsed milliseconds and the hits per
		  // node; nothing is asserted.
		  for(int i=0; i< 1000000; i++) {
			  Integer node = ch1.get(IdGenerator.createId());
			  me.put(node, me.get(node) + 1);
		  }
		  
		  System.out.println("time " + (System.currentTimeMillis() - l1));
		  
		  for(int node : nodes) {
			  System.out.println(node +" "+me.get(node));
			  
		  }
	}

	public void test() {
		
		  HashAlgorithm ha = HashAlgorithm.KETAMA_HASH;  
		  
		  Vector<String> nodes = new Vector<String>();
		  Map<String, Integer> me = new HashMap<String, Integer>();
		  
		  String node = "10.0.65.31";
		  nodes.add(node);
		  me.put(node, 0);
		  
		  node = "10.0.63.32";
		  nodes.add(node);
		  me.put(node, 0);
		  
		  node = "10.0.61.33";
		  nodes.add(node);
		  me.put(node, 0);
		  
		  node = "10.0.65.34";
		  nodes.add(node);
		  me.put(node, 0);
		  
		  node = "10.0.65.36";
		  nodes.add(node);
		  me.put(node, 0);
		  
		  node = "10.0.65.39";
		  nodes.add(node);
		  me.put(node, 0);
		  
		  // Raw type here, so get returns Object and its result needs a cast.
		  ConsistentHash ch1 = new ConsistentHash(ha , 4, nodes );
		  
		  Long l1 = System.currentTimeMillis();
		  for(int i=0; i< 1000; i++) {
			  String node1 = (String)ch1.get(IdGenerator.createId());
			  me.put(node1, me.get(node1) + 1);
		  }
		  
		  System.out.println("time " + (System.currentTimeMillis() - l1));
		  
		  for(String node1 : nodes) {
			  System.out.println(node1 + " "+me.get(node1));
			  
		  }
	}

	/** a key moves only when its node leaves the ring */
	public void testRemoveNode() {
		java.util.List<String> lvNodes = java.util.Arrays.asList("a", "b", "c", "d");
		// Both rings use the same algorithm and the same second argument, 100; lvLess holds only
		// a, b and c.
		ConsistentHash<String> lvAll = new ConsistentHash<String>(HashAlgorithm.KETAMA_HASH, 100, lvNodes);
		ConsistentHash<String> lvLess = new ConsistentHash<String>(HashAlgorithm.KETAMA_HASH, 100, lvNodes.subList(0, 3));
		java.util.Set<String> lvUsed = new java.util.HashSet<String>();
		for (int i = 0; i < 1000; i++) {
			String lsNode = lvAll.get("key" + i);
			lvUsed.add(lsNode);
			// Keys that the full ring gives to d may land anywhere on the smaller ring, but every
			// other key must stay on the same node.
			if (!lsNode.equals("d")) {
				assertEquals(lsNode, lvLess.get("key" + i));
			}
		}
		// All four nodes must receive at least one of the 1000 keys, so the check above covers
		// keys of a, b and c.
		assertEquals(4, lvUsed.size());
	}
}
