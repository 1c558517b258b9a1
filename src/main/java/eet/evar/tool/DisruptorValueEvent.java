/*
 * Holds one Runnable as a reusable Disruptor event; EVENT_FACTORY creates empty instances, so the
 * value stays null until setValue stores a task.
 */
package eet.evar.tool;

import com.lmax.disruptor.EventFactory;

public class DisruptorValueEvent {
	private Runnable runnable;

	/**
	 * @return the runnable
	 */
	public Runnable getValue() {
		return runnable;
	}

	/**
	 * @param runnable
	 *            the runnable to set
	 */
	public void setValue(Runnable runnable) {
		this.runnable = runnable;
	}

	public final static EventFactory<DisruptorValueEvent> EVENT_FACTORY = new EventFactory<DisruptorValueEvent>() {
		public DisruptorValueEvent newInstance() {
			return new DisruptorValueEvent();
		}
	};

}
