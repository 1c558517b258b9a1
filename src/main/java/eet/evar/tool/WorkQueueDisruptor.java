/*
 * Runs submitted Runnable tasks on a fixed set of worker threads that all read from one Disruptor
 * RingBuffer. A constructor fixes the thread count and builds the ring. startAllWorkers then
 * creates one BatchEventProcessor and thread per worker and makes their sequences gate the
 * producer; stopAllWorkers halts them. execute claims a slot, stores the task and publishes it,
 * and refuses a task equal to one in the curRunningTask array when repeats are off. The same
 * shared array is what the idle and count queries read.
 */
package eet.evar.tool;

import com.lmax.disruptor.BatchEventProcessor;
import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.MultiThreadedClaimStrategy;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.Sequence;
import com.lmax.disruptor.SequenceBarrier;
import com.lmax.disruptor.YieldingWaitStrategy;

public class WorkQueueDisruptor implements WorkQueueI{
	/**队列名称 */
	private String sName = "";

	/**执行任务线程池线程数量 */
	private final int nThreads;
	/**
	 * One processor per worker, rebuilt on each startAllWorkers; stopAllWorkers halts them by
	 * index and relies on them existing while isActive is true.
	 */
	private BatchEventProcessor<DisruptorValueEvent>[] eventProcessors = null;
	/**线程正在执行的任务，用于控制不执行重复任务 */
	private Runnable[] curRunningTask = null;
	/**线程池是否正常运行 */
	private boolean isActive = false;
	/**线程池是否正准备运行 */
	private boolean bWillRun = true;
	/**是否允许执行重复任务 */
	private boolean allowRepetitiveTask = false;
	/** 队列的最大长度 */
	private int maxQueueSize = 200000;
	/** 队列长度告警值 */
	private int warnQueueSize = 100000;
	/**当前系统时间，用于跟踪队列处理情况 */
	private long curTime = System.currentTimeMillis();
	/**此队列一共接收的任务总数，用于跟踪队列处理情况 */
	private long totalCount = 0;
	/**用于更新totalCount变量的锁对象 */
	private byte[] totalCountLock = new byte[0];
	/**是否打印重复任务的日志信息 */
	private boolean repetitiveTaskWarnLog = true;
	private boolean bSerializationExecute = false;
	/**默认最大队列长度 */
	private static int DEFAULT_MAX_QUEUE_SIZE = 256 * 1024; // RingBuffer的大小须为2的幂

	/**
	 * Sized once in the constructor from maxQueueSize. Queued length is always computed as
	 * maxQueueSize minus its remaining capacity, e.g. 65536 - 65530 = 6 tasks waiting.
	 */
	private RingBuffer ringBuffer = null;
	
	/**
	 * 功能描述 创建线程池，使用默认最大队列长度
	 * @param nThreads 工作者线程数量
	 */
	public WorkQueueDisruptor(String asName, int nThreads) {
		// Uses this class's own 256*1024 = 262144 default, which hides the interface constant of
		// 200000, so the warning threshold becomes (int)(262144*0.9) = 235929.
		this(asName, nThreads, false, DEFAULT_MAX_QUEUE_SIZE);
	}
	
	
	/**
	 * 功能描述 创建线程池，使用默认最大队列长度
	 * @param nThreads 工作者线程数量
	 * @param allowRepetitiveTask 是否允许执行重复任务
	 */
	public WorkQueueDisruptor(String asName, int nThreads, boolean allowRepetitiveTask) {
		this(asName, nThreads, allowRepetitiveTask, DEFAULT_MAX_QUEUE_SIZE);
	}

	/**
	 * 功能描述 创建线程池，告警长度为最大队列长度的90%
	 * @param nThreads 工作者线程数量
	 * @param allowRepetitiveTask 是否允许执行重复任务
	 * @param maxQueueSize 最大的任务队列长度.
	 */
	public WorkQueueDisruptor(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize) {
		// The warning threshold is 90% of the size, truncated: 65536 gives (int)58982.4 = 58982.
		this(asName, nThreads, allowRepetitiveTask, maxQueueSize, (int)(maxQueueSize*0.9));
	}
	
	/**
	 * 功能描述 创建线程池
	 */
	public WorkQueueDisruptor(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize
			,int warnQueueSize) {
		// Warnings for refused repeat tasks are off unless the six-argument form is used.
		this(asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, false);
	}

	/**
	 * 功能描述 创建线程池
	 */
	public WorkQueueDisruptor(String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize
			,int warnQueueSize, boolean repetitiveTaskWarnLog) {
		this.sName = asName;
		// Negative counts become 1, but zero is kept, which leaves no workers and an empty
		// curRunningTask.
		if(nThreads < 0){
			Logger.warnLog("WorkQueueDisruptor: 输入的线程数量["+nThreads+"]小于0，当前线程数量将设置为1");
			this.nThreads = 1;
		}
		else{
			this.nThreads = nThreads;
		}
		// One slot per worker; readers treat a non-null slot as a busy worker.
		curRunningTask = new Runnable[this.nThreads];
		bWillRun = true;
		this.allowRepetitiveTask = allowRepetitiveTask;
		this.maxQueueSize = maxQueueSize;
		this.warnQueueSize = warnQueueSize;
		this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;
		
		// maxQueueSize becomes the ring's slot count, which the Disruptor requires to be a power
		// of two. EVENT_FACTORY pre-fills every slot, and YieldingWaitStrategy makes waiting
		// workers spin and yield instead of blocking.
		ringBuffer = new RingBuffer(DisruptorValueEvent.EVENT_FACTORY, 
		        new MultiThreadedClaimStrategy(maxQueueSize), new YieldingWaitStrategy());
        
	}

	@Override
	public synchronized void startAllWorkers() {
		if(isActive){
			return;
		}
		bWillRun = true;
		EventHandler eventHandler = new EventHandler<DisruptorValueEvent>()
        {
            public void onEvent(final DisruptorValueEvent event, final long sequence, final boolean endOfBatch) throws Exception
            {
                Runnable task = event.getValue();
                int threadIndex = Integer.parseInt(Thread.currentThread().getName().substring(
                        Thread.currentThread().getName().lastIndexOf(".") + 1));
                curRunningTask[threadIndex] = task;
                task.run();
                curRunningTask[threadIndex] = null;
            }
        };
      
        //如果是不同的EventHandler对同一个RingBuffer进行读，这里可以new多个
        eventProcessors = new BatchEventProcessor[nThreads];
        Sequence[] gatingSequences = new Sequence[nThreads];
        for(int i = 0; i < nThreads; i++){        	
        	// A barrier with no dependent sequences waits only on the producer cursor, so every
        	// processor visits every published sequence. Dividing tasks among workers is left to
        	// DisruptorBatchHandler, which gets its index, the thread count and the shared
        	// curRunningTask array.
        	SequenceBarrier barrier = ringBuffer.newBarrier(new Sequence[]{});
        	eventProcessors[i] = new BatchEventProcessor<DisruptorValueEvent>(ringBuffer, barrier
        			, new DisruptorBatchHandler(i, nThreads, curRunningTask));
        	gatingSequences[i] = eventProcessors[i].getSequence();
            //线程名以序号结尾，事件处理时据此定位curRunningTask下标
            new Thread(eventProcessors[i], sName+".WorkQueue."+i).start();
        }
        //所有消费者都处理过的位置才可以被生产者覆盖
        ringBuffer.setGatingSequences(gatingSequences);
        
        // Set only after threads and gating are in place; until then the repeat check and the idle
        // and count loops see no running tasks.
        isActive = true;
        Logger.infoLog("队列" + sName + "已启动，线程数量["+nThreads+
        		"]，最大队列长度["+maxQueueSize+"]，队列长度超过["+warnQueueSize+"]将告警，是否允许重复任务["
        		+allowRepetitiveTask+"]，重复任务是否打印告警日志["+repetitiveTaskWarnLog+"]，队列类型[Disruptor队列]");
	}

	@Override
	public synchronized void stopAllWorkers() {
		// Halting ends each processor's loop; tasks still in the ring stay there and are logged as
		// unprocessed. For example, totalCount 1000 with 40 left logs 40 unprocessed and 960
		// processed.
		if(isActive){
			isActive = false;
			bWillRun = false;
			for(int i = 0; i < nThreads; i++){
				eventProcessors[i].halt();
			}
			
			long curQueueSize = maxQueueSize - ringBuffer.remainingCapacity();
            Logger.infoLog("队列" + sName + "成功停止：未处理任务数为" + curQueueSize + ", 已处理任务数为"+(totalCount - curQueueSize));
		}
		else{
			Logger.infoLog("队列" + sName + "已停止");
		}
	}

	@Override
	public int execute(Runnable r) {
		// The length check and report run at most once per 10 s window, on whichever call finds
		// the window expired; other calls go straight to the repeat check.
		if(System.currentTimeMillis() - curTime > 10000){
			long curQueueSize = maxQueueSize - ringBuffer.remainingCapacity();
			if(curQueueSize >= maxQueueSize){
				Logger.errorLog("队列" + sName + "已到最大长度限制" + maxQueueSize+"，任务被丢弃：" + r);
				return -1;
			}
			else{
				Logger.infoLog("队列" + sName + "当前长度为" + curQueueSize
						+", 总处理数为"+(totalCount - curQueueSize));
			}
			// Can log alongside the info line, e.g. with warn 58982 and 60000 queued both are
			// written.
			if(curQueueSize >= warnQueueSize){
				Logger.warnLog("队列" + sName + "已达到或超过告警长度" + warnQueueSize);
			}
			// Reached only when the task was not dropped, so after a drop the next call checks
			// again.
			curTime = System.currentTimeMillis();
		}
		
		// Only tasks a worker is running count as repeats; an equal task still waiting in the ring
		// is accepted.
		if(!allowRepetitiveTask && isCurExecutedTask(r)){
			if(repetitiveTaskWarnLog){
				Logger.warnLog(this.getClass().getName() + "：重复的任务：" + r);
			}
			return -1;
		}
		
		// next() claims a slot and waits for the slowest worker if the ring is full. The task must
		// be set before publish(), which makes the slot visible to the workers.
		long sequence = ringBuffer.next();
        DisruptorValueEvent event = (DisruptorValueEvent) ringBuffer.get(sequence);
        event.setValue(r);
        ringBuffer.publish(sequence);
        // The lock keeps concurrent producers' increments from being lost.
        synchronized (totalCountLock) {
			totalCount++;
		}
		return 0;
	}

	@Override
	public int getMaxQueueSize() {
		return maxQueueSize;
	}

	@Override
	public void setMaxQueueSize(int maxQueueSize) {
		// The ring keeps the slot count it was built with; the new value only changes the length
		// arithmetic and the drop check in execute.
		this.maxQueueSize = maxQueueSize;
	}

	@Override
	public boolean isRepetitiveTaskWarnLog() {
		return repetitiveTaskWarnLog;
	}

	@Override
	public void setRepetitiveTaskWarnLog(boolean repetitiveTaskWarnLog) {
		this.repetitiveTaskWarnLog = repetitiveTaskWarnLog;
	}

	@Override
	public int getWarnQueueSize() {
		return warnQueueSize;
	}

	@Override
	public void setWarnQueueSize(int warnQueueSize) {
		this.warnQueueSize = warnQueueSize;
	}

	public boolean isAllowRepetitiveTask() {
		return allowRepetitiveTask;
	}

	@Override
	public void setAllowRepetitiveTask(boolean allowRepetitiveTask) {
		this.allowRepetitiveTask = allowRepetitiveTask;
	}

	@Override
	public boolean isActive() {
		return this.isActive;
	}

	@Override
    public int getWorkerCount()
    {
        return this.nThreads;
    }
	
	
	@Override
    public int getCurWorkCount()
    {
		int queueSize = 0;
		for(int i = 0; i < nThreads && isActive; i++){
			if(curRunningTask[i] != null){
				queueSize++;
			}
		}
        return queueSize + (int)(maxQueueSize - ringBuffer.remainingCapacity());
    }
	
	@Override
	public boolean isAllConsumeThreadIdle()
	{
		for(int i = 0; i < nThreads && isActive; i++){
			if(curRunningTask[i] != null){
				return false;
			}
		}
		return true;
	}

	@Override
	public long getProductedTaskCount() {
		return totalCount;
	}
	
	/**
	 * 功能描述 检查此任务是否在当前正在执行的队列中
	 */
	private boolean isCurExecutedTask(Runnable task){
		// Compares with equals, so the task class decides what counts as a repeat; empty slots are
		// skipped.
		for(int i = 0; i < nThreads && isActive; i++){
			Runnable runningTask = curRunningTask[i]; 
			if(runningTask != null && runningTask.equals(task)){
				return true;
			}
		}
		return false;
	}
	

	/**
	 * 功能描述 thread pool test.
	 * @param args
	 */
	public static void main(String[] args) {

		Logger.instance();

		WorkQueueDisruptor lWorkQueue = null;
		// Demo: two workers on a 65536-slot ring with repeats refused. It submits ten tasks,
		// pauses 10 s, submits ten more with repeats allowed, pauses again and stops.
		lWorkQueue = new WorkQueueDisruptor("test", 2, false, 64*1024);

		lWorkQueue.setRepetitiveTaskWarnLog(true);
		lWorkQueue.startAllWorkers();

		for(int i = 0; i < 10; i++)
		{
			SimpleWork task = new SimpleWork("SimpleWork.");
			lWorkQueue.execute(task);
		}
		
		try{
			Thread.currentThread().sleep(10000);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		lWorkQueue.setAllowRepetitiveTask(true);
		lWorkQueue.setRepetitiveTaskWarnLog(true);
		for(int i = 0; i < 10; i++)
		{
			SimpleWork task = new SimpleWork("SimpleWork.");
			lWorkQueue.execute(task);
		}
		
		try{
			Thread.currentThread().sleep(10000);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		lWorkQueue.stopAllWorkers();
	}
	


}
