/*
 * Runs Runnable tasks delivered as Disruptor events, spreading them over several handlers that
 * each see every event but run only their own share. While a task runs, it is recorded in a shared
 * array at the slot given by the numeric suffix of the current thread's name, and that slot is
 * cleared afterwards.
 */
package eet.evar.tool;

import com.lmax.disruptor.EventHandler;

/**
 * Disruptor event handle implementation.
 * 
 */
public class DisruptorBatchHandler implements EventHandler<DisruptorValueEvent> {

	private final long ordinal;
	private final long numberOfConsumers;
	private final Runnable[] curRunningTask;

	public DisruptorBatchHandler(final long ordinal, final long numberOfConsumers, Runnable[] curRunningTask) {
		this.ordinal = ordinal;
		this.numberOfConsumers = numberOfConsumers;
		this.curRunningTask = curRunningTask;
	}

	@Override
	public void onEvent(final DisruptorValueEvent entry, final long sequence, final boolean onEndOfBatch) throws Exception {
		/**
		 * 此处使用取模来进行均衡分配.
		 */
		if ((sequence % this.numberOfConsumers) == this.ordinal) {
			// With numberOfConsumers 3, the handler with ordinal 1 runs sequences 1, 4 and 7 and
			// skips the rest.
			Runnable task = entry.getValue();
			// A thread named pool.2 gives index 2; a name without a numeric suffix after its last
			// dot makes parseInt throw.
			int threadIndex = Integer.parseInt(Thread.currentThread().getName().substring(Thread.currentThread().getName().lastIndexOf(".") + 1));
			curRunningTask[threadIndex] = task;
			try {
				task.run();
			} catch (Exception e) {
				// Exceptions from the task are logged and swallowed, so the handler keeps
				// consuming events.
				Logger.warnLog("工作线程 " + Thread.currentThread().getName() + " Catch Exception: ", e);
			}
			curRunningTask[threadIndex] = null;
		}
	}
}
