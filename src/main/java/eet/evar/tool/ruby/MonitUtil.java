package eet.evar.tool.ruby;

public interface MonitUtil {
	/**
	 * 服务正在运行
	 */
	int SERVICE_STATUS_RUNING = 11;
	
	/**
	 * 服务停止运行状态
	 */
	int SERVICE_STATUS_NOTRUNING = 10;
	
	/**
	 * 服务不存在
	 */
	int SERVICE_STATUS_NOTFOUND = 15;
	
	/**
	 * 服务状态无法被识别
	 */
	int SERVICE_STATUS_UNKNOW = 19;
	
	String SERVICE_TYPE_PROCESS = "3";
	
	String SERVICE_TYPE_SYSTEM = "5";
	
	String SERVICE_TYPE_UNKNOW = "9";
	
    /**
     * 
     *Description: 启动服务
     *@param serviceName
     *@param host
     *@param port
     *@param userName
     *@param password
     *@param timeOut
     *@return
     *int
     */
	int startService(String serviceName, String host, int port, String userName,
			String password, int timeOut);
	
    /**
     * 
     *Description: 停止服务
     *@param serviceName
     *@param host
     *@param port
     *@param userName
     *@param password
     *@return
     *int
     */
	int stopService(String serviceName, String host,
			int port, String userName, String password);
	
    /**
     * 
     *Description: 检查服务状态
     *@param serviceName
     *@param host
     *@param port
     *@param userName
     *@param password
     *@return
     *int
     */
	int checkService(String serviceName, String host,
			int port, String userName, String password);
	
    /**
     * Description: 获取服务信息
     *@param serviceName
     *@param host
     *@param port
     *@param userName
     *@param password
     *@return
     *String
     */
	String getServiceInfo(String serviceName, String host, int port,
			String userName, String password);
	
	MonitSystemServiceType getSystemInfo(String host, int port,
			String userName, String password);
	
	MonitProcessServiceType getProcessInfo(String serviceName, String host,
			int port, String userName, String password);

    /**
     * 
     *Description: 重启服务
     *@param serviceName
     *@param host
     *@param port
     *@param userName
     *@param password
     *@param timeOut
     *@return
     *int
     */
	int restartService(String serviceName, String host,
			int port, String userName, String password, int timeOut);
		
    /**
     * 
     *Description: 监控服务
     *@param serviceName
     *@param host
     *@param port
     *@param userName
     *@param password
     *@return
     *int
     */
	int monitorService(String serviceName, String host, int port,
			String userName, String password);
	
    /**
     * 
     *Description: 监控系统
     *@param host
     *@param port
     *@param userName
     *@param password
     *@return
     *int
     */
	int monitorSystem(String host, int port,
			String userName, String password);

    /**
     * 
     *Description: 取消监控服务
     *@param serviceName
     *@param host
     *@param port
     *@param userName
     *@param password
     *@return
     *int
     */
	int unmonitorService(String serviceName, String host,
			int port, String userName, String password);
	
    /**
     * 
     *Description: 取消监控系统
     *@param host
     *@param port
     *@param userName
     *@param password
     *@return
     *int
     */
	int unmonitorSystem(String host, int port, String userName, String password);
	
	
}
