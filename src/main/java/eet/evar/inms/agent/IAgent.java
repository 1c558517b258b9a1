package eet.evar.inms.agent;

import eet.evar.inms.IINMS;
import eet.evar.inms.MIB;
import eet.evar.net.messagepkg.Command;

/**
 * 
 *        用户所有网元应该继承的基本接口；
 */

public interface IAgent {

	/**
	 * 查询Agent名称；
	 * 
	 * @return 该Agent的名，（用于显示）；
	 */
	public String getName();

	/**
	 * Agent处理查询消息；
	 * 
	 * @param getCmd
	 *            查询消息
	 * @return 查询反馈消息
	 */
	public Command onGet(Command getCmd);

	/**
	 * Agent处理设置消息；
	 * 
	 * @param setCmd
	 *            配置消息
	 */
	public void onSet(Command setCmd);

	/**
	 * Agent添加MIB库
	 * 
	 * @param mib
	 *            MIB条目
	 */
	public void addMIB(MIB mib);

	/**
	 * 根据对象类型获取指定MIB条目
	 * 
	 * @param objectType
	 *            MIB条目对象类型
	 * @return 相应MIB条目
	 */
	public MIB getMIB(String objectType);

	/**
	 * 在轮询时，Agent checkMib生成请求Command
	 */
	public Command[] genRequest();
	
	/**
	 * Agent绑定IINMS
	 * 
	 * @param iinms
	 *            所绑定的INMS
	 */
	public void setIINMS(IINMS iinms) ;
	
}
