package eet.evar.tool;

/**
 * <br>
 * <b>功能：</b>
 * <br>
 */
public interface ReloadingStrategy 
{
	/**
	 * 设置配置数据.
	 * @param configuration IConfiguration
	 */
	public void setConfiguration( IConfiguration configuration );
		
	/**
	 * 初始化
	 */
	public void init();
		
	/**
	 * 
	 * @return true 需要重载数据, false 不需要重载数据
	 */
	public boolean reloadingRequired();			
	
	/**
	 * ! 该方法只能在同步的代码块中调用
	 */
	public void reloadingPerformed();
}
