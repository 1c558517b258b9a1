/*
 * Shared base for queues addressed by name: add and element are built on the subclass's offer and
 * peek. The unnamed java.util.Queue methods have no queue to use, so offer throws and the rest act
 * as an empty queue.
 */
package eet.evar.core.queue;

import java.util.AbstractQueue;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <b>功能：</b>按队列名存取的队列(KestrelQueue、RedisQueue、KestrelDubboQueue)的共同部分：
 * add/element 经 offer/peek；java.util.Queue 不带队列名的方法没有队列可用：offer 不支持，其余为空队列。
 */
public abstract class NamedQueue extends AbstractQueue implements Queue {

	public boolean add(String queueName, Object value) {
		if (offer(queueName, value)) {
			return true;
		}
		// A false from offer is reported as a full queue, as the Queue.add contract requires.
		throw new IllegalStateException("Queue full: " + queueName);
	}

	public Object element(String queueName) {
		Object lvValue = peek(queueName);
		// A null from peek is taken as empty and turned into NoSuchElementException, as
		// Queue.element requires.
		if (lvValue == null) {
			throw new NoSuchElementException(queueName);
		}
		return lvValue;
	}

	public boolean offer(Object value) {
		throw new UnsupportedOperationException("no queue name");
	}

	public Object poll() {
		return null;
	}

	public Object peek() {
		return null;
	}

	public int size() {
		return 0;
	}

	/**
	 * With the empty iterator, AbstractQueue's clear, contains and similar methods see no
	 * elements.
	 */
	public Iterator iterator() {
		return Collections.emptyIterator();
	}
}
