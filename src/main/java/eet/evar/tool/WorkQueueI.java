package eet.evar.tool;

/**
 * 异步队列接口
 */
public interface WorkQueueI {
	/**默认最大队列长度 */
	final static int DEFAULT_MAX_QUEUE_SIZE = 200000;
	/**队列类型，链表队列 */
	final static int QUEUE_TYPE_LINKLIST = 0;
	/**队列类型，CDBQ类型 */
	final static int QUEUE_TYPE_CDBQ = 1;
	/**队列类型，Disruptor类型 */
	final static int QUEUE_TYPE_DISRUPTOR = 2;
	/**队列类型，Kestrel类型 */
	final static int QUEUE_TYPE_KESTREL = 3;
	
	/**
	 * 功能描述 线程池启动任务工作者线程
	 */
	public void startAllWorkers();
	/**
	 * 功能描述 线程池停止任务工作者线程
	 */
	public void stopAllWorkers();

	/**
	 * 功能描述 向任务工作者线程池加入任务
	 * @param task 任务
	 * @return 成功为0，失败为<0
	 */
	public int execute(Runnable task);
	
	/**
	 * 功能描述 获取最大的任务队列长度限制
	 * @return 最大的任务队列长度限制
	 */
	public int getMaxQueueSize();
	/**
	 * 功能描述 设置最大的任务队列长度限制，如果队列长度超过此限制，将会给予通知，
	 * 并且放弃对新加入队列的任务的处理。
	 * @param maxQueueSize 最大的任务队列长度限制
	 */
	public void setMaxQueueSize(int maxQueueSize);
	
	/**
	 * 功能描述	是否打印重复任务的日志信息，true打印，false不打印
	 */
	public boolean isRepetitiveTaskWarnLog();
	/**
	 * 功能描述 设置是否打印重复任务的日志信息，true打印，false不打印
	 */
	public void setRepetitiveTaskWarnLog(boolean repetitiveTaskWarnLog);

	/**
	 * 功能描述	获取任务队列长度告警值
	 */
	public int getWarnQueueSize();
	/**
	 * 功能描述	设置任务队列长度告警值，队列长度超过此值将报warn日志。
	 */
	public void setWarnQueueSize(int warnQueueSize);
	
	/**
	 * 检查线程池是否正常运行
	 */
	public boolean isActive();
	
	/**
	 * 获取线程池线程数量
	 */
	public int getWorkerCount();
	
	/**
	 * 获取线程池当前正在执行及等待执行的任务数量
	 */
	public int getCurWorkCount();
	
	/**
	 * 功能描述 是否允许执行重复任务
	 */
	public abstract void setAllowRepetitiveTask(boolean allowRepetitiveTask);
	
	/**
	 * 返回是否所有的Consume线程都处于空闲状态
	 */
	public abstract boolean isAllConsumeThreadIdle();
	
	/**
	 * 返回线程池已经接收的任务总量
	 */
	public abstract long getProductedTaskCount();
	
}
