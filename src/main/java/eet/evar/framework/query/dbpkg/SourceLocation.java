/*
 * Mutable holder of one data source's type, address, port, service name, user name and password,
 * read from the TQ006 data; every string starts empty and the port starts at 0.
 */
package eet.evar.framework.query.dbpkg;

/**
 * 
 * 描述: 数据源位置（数据库类型、地址、端口、服务名、用户名、密码），取自TQ006
 */
public class SourceLocation
{
	/**
	 * Oracle数据源类型，同TQ006.Q00603
	 */
	public static final String SOURCE_TYPE_ORACLE = "oracle";

	/**
	 * Compared by callers with constants such as SOURCE_TYPE_ORACLE; any string, including null,
	 * is stored as given.
	 */
	private String _sSourceType = "";
	private String _sIpAdd = "";
	/**
	 * 0 means no port has been set yet.
	 */
	private int _iPort = 0;
	private String _sServiceName = "";
	private String _sUserName = "";
	private String _sPassWd = "";

	public SourceLocation()
	{
	}

	public String getSourceType()
	{
		return _sSourceType;
	}

	public void setSourceType(String sourceType)
	{
		// The setters do not check their input, so null replaces the empty default.
		_sSourceType = sourceType;
	}

	public String getIpAdd()
	{
		return _sIpAdd;
	}

	public void setIpAdd(String ipAdd)
	{
		_sIpAdd = ipAdd;
	}

	public int getPort()
	{
		return _iPort;
	}

	public void setPort(int port)
	{
		_iPort = port;
	}

	public String getServiceName()
	{
		return _sServiceName;
	}

	public void setServiceName(String serviceName)
	{
		_sServiceName = serviceName;
	}

	public String getUserName()
	{
		return _sUserName;
	}

	public void setUserName(String userName)
	{
		_sUserName = userName;
	}

	public String getPassWd()
	{
		return _sPassWd;
	}

	public void setPassWd(String passWd)
	{
		_sPassWd = passWd;
	}
}
