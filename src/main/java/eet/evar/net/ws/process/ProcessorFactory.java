/*
 * Hands out Processor objects from a pool of at most five, kept in a static Vector. The first five
 * calls each create and store a new Processor, and later calls cycle through the stored ones in
 * turn. The factory is a lazily built singleton whose constructor also sets up the database
 * connection pool. Building the singleton and picking a processor both synchronize on the same
 * shared lock array.
 */
package eet.evar.net.ws.process;

import eet.evar.res.DBConnectPool;

import java.util.Vector;

public class ProcessorFactory
{
	private static ProcessorFactory processFactory;
	
	private static Vector processorList;
	private static int poll = 0;
	private final static int PROCESSOR_SIZE = 5;
	private static byte[] lock = new byte[0];
	
	protected ProcessorFactory()
	{
		// 初始化数据库连接池
		DBConnectPool.instance();
		processorList = new Vector();
	}
	
	public static ProcessorFactory newInstance()
	{
		if (processFactory == null)
		{
			synchronized(lock)
			{
				if (processFactory == null)
					processFactory = new ProcessorFactory();
			}
		}
		return processFactory;
	}
	
	public Processor createProcessor()
	{
		Processor lProcessor = null;
		CommandResponsibility cmdResponsibility = null;
		
		synchronized(lock)
		{
			if (processorList.size() < PROCESSOR_SIZE)
			{
				lProcessor = new Processor();
				processorList.add(lProcessor);
			}
			else
			{
				// poll keeps growing after each pick, so it is wrapped first: a value of 5 becomes
				// index 0, which restarts the cycle.
				poll = poll % PROCESSOR_SIZE;
				System.out.println("poll=" + poll);
				lProcessor = (Processor)processorList.elementAt(poll++);
			}
		}
		return lProcessor;
	}
	
	private boolean isInstanced()
	{
		if (processFactory != null)
			return true;
		else
			return false;
	}
}
