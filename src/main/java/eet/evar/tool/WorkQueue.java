/*
 * Presents one WorkQueueI by forwarding every call to an implementation chosen once at
 * construction and held in _workQueue. The shorter constructors fill in defaults and chain down to
 * the six-argument one: no repeated tasks, DEFAULT_MAX_QUEUE_SIZE, warning size 100000 and no
 * repeated-task warning log. That six-argument constructor always builds a WorkQueueCDBQ, and only
 * the seven-argument constructor picks by queueType. main shows the order of use: start the
 * workers, submit tasks with execute, then stop the workers.
 */
package eet.evar.tool;

/**
 * <br>
 * <b>功能：</b>异步任务处理队列<br>
 */
public class WorkQueue implements WorkQueueI
{
  /**
   * Every constructor branch assigns this, so it is never null afterwards, and all the methods
   * below delegate to it without checks.
   */
  private WorkQueueI _workQueue = null;
  
  /**
   * 不允许重复任务的WorkQueue(如果允许重复任务，需要修改),线程基本全部处理中，只产生日志
   */
  public WorkQueue( String asName, int nThreads )
  {
	  // DEFAULT_MAX_QUEUE_SIZE and the QUEUE_TYPE constants are inherited from WorkQueueI.
	  this( asName, nThreads, false, DEFAULT_MAX_QUEUE_SIZE );
  }
  
  /**
   * 是否允许重复任务的WorkQueue,线程基本全部处理中，只产生日志
   */
  public WorkQueue( String asName, int nThreads, boolean allowRepetitiveTask )
  {
	  this( asName, nThreads, allowRepetitiveTask, DEFAULT_MAX_QUEUE_SIZE );
  }
  
  /**
   * 是否允许重复任务的WorkQueue,线程基本全部处理中，只产生日志
   */
  public WorkQueue( String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize )
  {
	  this( asName, nThreads, allowRepetitiveTask, maxQueueSize, 100000 );
  }
  
  /**
   * 异步队列处理，是否允许重复任务
   */
  public WorkQueue( String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize, int warnQueueSize )
  {
	this( asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, false );
  }
  
  /**
   * 异步队列，是否允许任务重复执行
   */
  public WorkQueue( String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize, int warnQueueSize, boolean repetitiveTaskWarnLog )
  {  
	  this._workQueue = new WorkQueueCDBQ( asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, repetitiveTaskWarnLog );
  }
  
  public WorkQueue( String asName, int nThreads, boolean allowRepetitiveTask, int maxQueueSize, int warnQueueSize, boolean repetitiveTaskWarnLog, int queueType )
  {
	  // Any queueType matching none of the four constants falls back to WorkQueueCDBQ, the same
	  // type the six-argument constructor uses.
	  if( queueType == QUEUE_TYPE_LINKLIST )
	  {
		  this._workQueue = new WorkQueueLL( asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, repetitiveTaskWarnLog );
	  }
	  else if( queueType == QUEUE_TYPE_CDBQ )
	  {
		  this._workQueue = new WorkQueueCDBQ( asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, repetitiveTaskWarnLog );
	  }
	  else if( queueType == QUEUE_TYPE_DISRUPTOR )
	  {
		  this._workQueue = new WorkQueueDisruptor( asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, repetitiveTaskWarnLog );
	  }
	  else if( queueType == QUEUE_TYPE_KESTREL )
	  {
		  this._workQueue = new WorkQueueKestrel( asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, repetitiveTaskWarnLog );
	  }
	  else
	  {
		  this._workQueue = new WorkQueueCDBQ( asName, nThreads, allowRepetitiveTask, maxQueueSize, warnQueueSize, repetitiveTaskWarnLog );
	  }
  }

  /**
   * main
   * @param args
   * @return void
   */
  public static void main( String[] args )
  {
	  // Logger.instance() is called before any SimpleWork runs, since each task logs through
	  // Logger.
	  Logger.instance();
	
	  WorkQueue lWorkQueue = null;
	  
	  lWorkQueue = new WorkQueue( "test", 2,false );
    
	  lWorkQueue.setRepetitiveTaskWarnLog( true );
    
	  // The workers are started before the first execute. The ten tasks share one name, so they
	  // compare equal under SimpleWork.equals.
	  lWorkQueue.startAllWorkers();
    
	  for( int i = 0; i < 10; ++i )
	  {
	  	 lWorkQueue.execute( new SimpleWork("SimpleWork." ) );
	  }

	  try
	  {
		 // The ten-second pause separates the first batch from the second, which is submitted
		 // after repeated tasks are allowed.
		 Thread.currentThread().sleep( 10000 );
	  }
	  catch( Exception e )
	  {
		 e.printStackTrace();
	  }
    
	  lWorkQueue.setAllowRepetitiveTask( true );
	  lWorkQueue.setRepetitiveTaskWarnLog( true );

	  for( int i = 0; i < 10; ++i )
	  {
		 lWorkQueue.execute( new SimpleWork("SimpleWork.") );
	  }

	  try
	  {
	  	Thread.currentThread().sleep( 10000 );
	  }
	  catch( Exception e )
	  {
	  	  e.printStackTrace();
	  }

	  // Stops the workers after the second pause; what happens to tasks still queued at that point
	  // is up to the delegate.
	  lWorkQueue.stopAllWorkers();
  }

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#execute(java.lang.Runnable)
	 */
	public int execute( Runnable r ) {
		// The int result is whatever the chosen implementation returns; this class adds no checks
		// or meaning of its own.
		return _workQueue.execute(r);
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#getCurWorkCount()
	 */
	public int getCurWorkCount() {
		return _workQueue.getCurWorkCount();
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#getMaxQueueSize()
	 */
	public int getMaxQueueSize() {
		return _workQueue.getMaxQueueSize();
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#getWarnQueueSize()
	 */
	public int getWarnQueueSize() {
		return _workQueue.getWarnQueueSize();
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#getWorkerCount()
	 */
	public int getWorkerCount() {
		return _workQueue.getWorkerCount();
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#isActive()
	 */
	public boolean isActive() {
		return _workQueue.isActive();
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#isRepetitiveTaskWarnLog()
	 */
	public boolean isRepetitiveTaskWarnLog() {
		return _workQueue.isRepetitiveTaskWarnLog();
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#setMaxQueueSize(int)
	 */
	public void setMaxQueueSize( int maxQueueSize ) {
		// Settings pass straight through, so their effect on a running queue is decided by the
		// delegate.
		_workQueue.setMaxQueueSize(maxQueueSize);
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#setWarnQueueSize(int)
	 */
	public void setWarnQueueSize( int warnQueueSize ) {
		_workQueue.setWarnQueueSize(warnQueueSize);
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#startAllWorkers()
	 */
	public void startAllWorkers() {
		_workQueue.startAllWorkers();
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#stopAllWorkers()
	 */
	public void stopAllWorkers() {
		_workQueue.stopAllWorkers();
	}
	
	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#setAllowRepetitiveTask(boolean)
	 */
	public void setAllowRepetitiveTask( boolean allowRepetitiveTask ) {
		_workQueue.setAllowRepetitiveTask(allowRepetitiveTask);
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#setRepetitiveTaskWarnLog(boolean)
	 */
	public void setRepetitiveTaskWarnLog(boolean repetitiveTaskWarnLog) {
		_workQueue.setRepetitiveTaskWarnLog(repetitiveTaskWarnLog);
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#isAllConsumeThreadIdle()
	 */
	public boolean isAllConsumeThreadIdle() {
		return _workQueue.isAllConsumeThreadIdle();
	}

	/* （非 Javadoc）
	 * @see eet.evar.tool.WorkQueueI#getProductedTaskCount()
	 */
	public long getProductedTaskCount() {
		return _workQueue.getProductedTaskCount();
	}
}
