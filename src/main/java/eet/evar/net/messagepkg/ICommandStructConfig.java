package eet.evar.net.messagepkg;

/**
 * 命令结构配置接口
 */
public interface ICommandStructConfig{
	/**
	 * 获得一个命令结构
	 * @param asCommandID 命令结构ID
	 * @return 返回命令结构
	 */
	CommandStruct getCommandStruct(String asCommandID);
	
	
	/**
     * 初始化命令结构
     */
    public int initCommandStruct ();

}
