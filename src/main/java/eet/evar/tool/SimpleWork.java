/*
 * A test Runnable that can sleep for sleepTime, then either throws a RuntimeException or logs
 * completion and counts itself in the shared static runedTask. Instances compare equal by sName
 * alone, so two tasks built with the same name count as the same task wherever equals is used.
 */
package eet.evar.tool;

import java.io.Serializable;

/**
 * <br>
 * <b>功能：</b>最简单的Worker实现,输出信息并统计工作任务完成数量,暂时没有实现线程退出机制
 * <br>
 */
class SimpleWork implements Runnable, Serializable 
{
    private String sName = "";
    private boolean throwException = false;
    private long sleepTime = 0;
    private String payload = "\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u7410\u788e\u788e\u7410\u7410\u788essss\u601d\u7d22\u7410\u7410\u788e\u788esssssssss\u601d\u7d22\u7410\u7410\u788e\u788essssssss\u601d\u7d22\u7410\u7410\u788e\u788e\u7410\u7410\u788e\u788essssss\u601d\u7d22\u7410\u7410\u788e\u788e\u7410\u7410\u788e\u788e\u601d\u7d22sssssssss\u601d\u7d22\u7410\u7410\u788e\u788e\u7410\u7410\u788e\u788e\u601d\u7d22ssssssssss\u601d\u7d22\u7410\u7410\u788e\u788e\u7410\u7410\u788e\u788e\u601d\u7d22ssssssssss" + IdGenerator_20141202.createId();
    
    /**
     * Shared by all instances, and run updates it only inside synchronized(lock1), so readers
     * should hold the same lock to see the current count.
     */
    public static long runedTask = 0L;
    
    /**
     * An empty array used purely as the monitor guarding runedTask.
     */
    public static byte[] lock1 = new byte[]{};
    
	public SimpleWork(String asName)
	{
		this(asName, false);
	}
	
	public SimpleWork(String asName, boolean throwException)
	{
		this(asName, 0, throwException);
	}

	public SimpleWork(String asName, long sleepTime)
	{
		this(asName, sleepTime, false);
	}
	
	public SimpleWork(String asName, long sleepTime, boolean throwException)
	{
		sName = asName;
		this.sleepTime = sleepTime;
		this.throwException = throwException;
	}
	
	/* （非 Javadoc）
	 * @see java.lang.Runnable#run()
	 */
	public void run() 
	{
		if(sleepTime > 0)
		{
			try 
			{
				// An interrupt during the sleep is only printed, and the task then goes on.
				Thread.currentThread().sleep(sleepTime);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
		if(throwException)
		{
			// Thrown before logging and counting, so a failing task is never added to runedTask.
			throw new RuntimeException();
		}
		
		if( Logger.isDebugEnabled() )
		{
			Logger.debugLog("Work " + sName + " Done" );
		}
		
		Logger.infoLog("Work " + sName + " Done" );
		
		synchronized(lock1)
		{
			runedTask++;
		}
	}
	
	/* （非 Javadoc）
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals( Object obj ) 
	{
		if( obj == this )
		{
			return true;
		}
		
		if( obj instanceof SimpleWork )
		{
			SimpleWork other = (SimpleWork)obj;
			if( other.sName.equals(this.sName))
			{
				return true;
			}
		}
		
		return false;
	}
}
