package eet.evar.tool;

/**
 * <br>
 * <b>功能：</b>长整型唯一ID生成器.<br>
 */
public abstract class IdWorker
{
	/**
	 * @return 下一个ID
	 */
	public abstract long nextId();
}
