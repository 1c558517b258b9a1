package eet.evar.net.messagepkg;

/**
 * 网络数据传输时的多重备份与负载分担配置表
 *
 */
public class ConferenceConfiguration {
	private String _sServerID = "";

	private int _iServerStatus = 0; // 0/空闲, 1/通讯中(工作), 2/通讯中(备份), 3/出错,
									// 4/停机, 5/正在建链, 6/正在拆链

	private String _sServerAdd = "";

	private int _iServerPort = 5000;

	private String _sConfUserName = "";

	private String _sConfPassWD = "";

	private int _iLinkFlag = 0;

	/**
	 * @param sServerID
	 *            服务器编号
	 * @param iServerStatus
	 *            服务器状态 : 0/空闲, 1/通讯中(工作), 2/通讯中(备份), 3/出错, 4/停机, 5/正在建链,
	 *            6/正在拆链
	 * @param sServerAddress
	 *            服务器地址
	 * @param iServerPort
	 *            服务器端口
	 * @param sConfUserName
	 *            用户名
	 * @param sConfPassWD
	 *            密码
	 * @param aiLinkFlag
	 *            是否建拆链 : 0, 1
	 */
	public ConferenceConfiguration(String sServerID, int iServerStatus, String sServerAddress,
			int iServerPort, String sConfUserName, String sConfPassWD, int aiLinkFlag) {
		_sServerID = sServerID;
		_iServerStatus = iServerStatus;
		_sServerAdd = sServerAddress;
		_iServerPort = iServerPort;
		_sConfUserName = sConfUserName;
		_sConfPassWD = sConfPassWD;
		_iLinkFlag = aiLinkFlag;
	}

	/**
	 * 获得服务器编号
	 */
	public String getServerID() {
		return _sServerID;
	}

	/**
	 * 获得服务器状态
	 */
	public int getServerStatus() {
		return _iServerStatus;
	}

	/**
	 * 获得服务器地址
	 */
	public String getServerAddress() {
		return _sServerAdd;
	}

	/**
	 * 获得服务器端口
	 */
	public int getServerPort() {
		return _iServerPort;
	}

	/**
	 * 获得用户名
	 */
	public String getConferenceUserName() {
		return _sConfUserName;
	}

	/**
	 * 获得密码
	 */
	public String getConferencePassWD() {
		return _sConfPassWD;
	}

	public boolean equals(Object Obj) {
		if ((Obj instanceof ConferenceConfiguration)
				&& (((ConferenceConfiguration) Obj).getServerID().equals(getServerID()))) {
			return true;
		}
		return false;
	}

	/**
	 * 获得 hashCode
	 */
	public int hashCode() {
		return getServerID().length();
	}

	/**
	 * 获得数据项 的toString
	 */
	public String toString() {
		return _sServerID + "|" + _sServerAdd + "|" + _iServerPort + "|" + _sConfUserName + "|"
				+ _sConfPassWD;
	}

}
