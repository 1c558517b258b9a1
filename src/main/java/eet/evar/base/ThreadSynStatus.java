/*
 * Holds one boolean flag that threads read and write through synchronized getters and setters,
 * each locking on this object.
 */
package eet.evar.base;

/**
 * <p>Title:eet.evar.base.ThreadSynStatus</p>
 * <p>Description:提供线程之间公用数据体简单同步操作的类</p>
 */
public class ThreadSynStatus{
	boolean _bStatus=true;
	
	public ThreadSynStatus(boolean status)
	{
		_bStatus=status;
	}
	public synchronized boolean getStatus(){
		return _bStatus;
	}
	public synchronized void setStatus(boolean status){
		_bStatus=status;
	}
	
	public String toString(){
		return this.getClass().getName()+"[Status="+_bStatus+"]";
	}
}
