package eet.evar.inms;

/**
 * MIB获得器接口，用于获得INMS系统需要监视的MIB
 */
public interface IMIBInjector {
	/**
	 * 设置当前正在工作的INMS框架
	 * @param inms
	 */
	void setIINMS(IINMS inms);
	
	/**
	 * 开始获得MIB，将MIB信息传递到INMS框架
	 */
	void startInject();
	
	/**
	 * 停止获得MIB
	 */
	void stopInject();
}
