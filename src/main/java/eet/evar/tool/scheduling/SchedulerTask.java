package eet.evar.tool.scheduling;

import java.util.TimerTask;

/**
 * <br>
 * <b>功能：</b>由 Scheduler 按 ScheduleIterator 给出的时间执行的任务.<br>
 */
public abstract class SchedulerTask implements Runnable
{
	/**
	 * 状态: 0 尚未调度, 1 已调度, 2 已取消
	 */
	int state = 0;

	final Object lock = new Object();

	TimerTask timerTask;

	protected SchedulerTask()
	{
	}

	public abstract void run();

	/**
	 * 取消任务
	 * @return 任务已调度而被取消时返回true
	 */
	public boolean cancel()
	{
		synchronized (lock)
		{
			if (timerTask != null)
				timerTask.cancel();
			boolean lbResult = (state == 1);
			state = 2;
			return lbResult;
		}
	}
}
