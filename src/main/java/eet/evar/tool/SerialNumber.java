/*
 * Hands out increasing int serial numbers from one static counter shared by all callers.
 * getSerialNumber is static and synchronized, so it needs no instance; creating the singleton
 * resets the counter to zero.
 */
package eet.evar.tool;

/**
 * <br>
 * <b>功能：</b>产生系统级连续递增短序列号.<br>
 */
public class SerialNumber 
{	
	private static int _iOriginNumber = 0;
	private static SerialNumber _instance = null;
	
	/**
	 * SerialNumber构造器SerialNumber
	 */
	protected SerialNumber()
	{
		_iOriginNumber = 0;
	}
	
	public static synchronized SerialNumber instance()
	{
		if ( _instance == null )
		{
			_instance = new SerialNumber();
		}
		
		return _instance;
	}
	
	/**
	 * 递增序列号
	 * @return int
	 */
	public static synchronized int getSerialNumber()
	{
		// Wraps before reaching MAX_VALUE - 1, so values run from 0 to MAX_VALUE - 2 and the
		// increment never overflows.
		if ( _iOriginNumber >= Integer.MAX_VALUE - 1 )
		{
			_iOriginNumber = 0;
		}
		
		return _iOriginNumber++;
	}
}
