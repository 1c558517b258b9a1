package eet.evar.tool;

import org.junit.Assert;
import org.junit.Test;

public class QueueTest {

	/**
	 * Joins the objects front to back, emptying the queue.
	 */
	static String drain(Queue queue) throws Exception {
		StringBuilder lvOut = new StringBuilder();
		while (!queue.isEmpty()) {
			lvOut.append(queue.remove());
		}
		return lvOut.toString();
	}

	/** a new maximum keeps the queued objects in order, also when they wrap around; one below the contents is not taken */
	@Test
	public void testSetQueryMaxSize() throws Exception {
		Queue lvQueue = new Queue(4);
		for (String ls : new String[] { "a", "b", "c", "d" }) {
			lvQueue.insert(ls);
		}
		lvQueue.remove();
		lvQueue.remove();
		// After a and b leave a full queue of 4, e and f wrap around; the resize must keep c, d,
		// e, f in order.
		lvQueue.insert("e");
		lvQueue.insert("f");
		lvQueue.setQueryMaxSize(8);
		lvQueue.insert("g");
		Assert.assertEquals("cdefg", drain(lvQueue));

		lvQueue = new Queue(4);
		for (String ls : new String[] { "a", "b", "c" }) {
			lvQueue.insert(ls);
		}
		lvQueue.setQueryMaxSize(2);
		Assert.assertEquals("abc", drain(lvQueue));
	}

	/** an object taken off by eraseFront is no longer found in the queue */
	@Test
	public void testEraseFront() throws Exception {
		Queue lvQueue = new Queue(4);
		lvQueue.insert("a");
		lvQueue.insert("b");
		lvQueue.front();
		lvQueue.front();
		Assert.assertTrue(lvQueue.eraseFront(1));
		// -1 means not found; positions count from 0 at the front.
		Assert.assertEquals(-1, lvQueue.InQueuePos("a"));
		Assert.assertEquals(0, lvQueue.InQueuePos("b"));
	}
}
