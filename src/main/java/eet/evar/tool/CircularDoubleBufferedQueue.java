/*
 * Bounded blocking queue whose capacity is fixed at construction; it inherits
 * LinkedBlockingQueue's separate locks for putting and taking.
 */
package eet.evar.tool;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * <br>
 * <b>功能：</b>WorkQueueCDBQ的任务队列：有界阻塞队列，入队与出队各用一把锁.<br>
 */
public class CircularDoubleBufferedQueue<E> extends LinkedBlockingQueue<E>
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param aiCapacity 队列的最大长度
	 */
	public CircularDoubleBufferedQueue(int aiCapacity)
	{
		// The capacity must be positive, or LinkedBlockingQueue throws IllegalArgumentException.
		super(aiCapacity);
	}
}
