/*
 * Holds the settings of one configured interface as a serializable bean: its protocol and
 * handling, local address and ports, run state and last change. Every setter stores its value as
 * given, null included, with no checks.
 */
package eet.evar.net.messagepkg;

import eet.evar.tool.IdGenerator_20141202;

import java.io.Serializable;
import java.util.Date;

/**
 * 功能：接口配置类
 */
public class InterfaceConfigure implements Serializable {
	/**
	 * Codes for the state field; since state is an Integer, a null state matches none of them.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_STOPED = 1;
	public static final int STATE_TESTING = 2;
	
	/**
	 * Protocol codes start at 1, so a protocolType of 0 or null matches no protocol.
	 */
	public static final int PROTOCOL_WS = 1;
	public static final int PROTOCOL_HTTP_REDIRECT = 2;
	public static final int PROTOCOL_SOCKET = 3;
	public static final int PROTOCOL_FTP = 4;
    
    /**
     * Runs for every new instance, so a generated id exists even when the id constructor or setId
     * later replaces it.
     */
    private String id = IdGenerator_20141202.createId();
    private String ProductSpecId;
    private String commId;
    private String commValue;//命令值
    private Integer interfaceType;//接口类型
    private Integer protocolType;
    private Integer dealType;
    private String alias;//接口的别名
    private Integer state;
    private String endPoint;//接口入口点,指明端口后的上下文标识
    private String ip;//本地IP
    private Integer port;//本地端口
    private Integer appPort;//应用服务端口
    private String encoding;//客户端编码
    private Date recentlyModTime;//最近修改时间
    private String recentlyModOper;//最近修改的用户名
    
    
    
	/**
	 * Keeps the generated id and leaves every other field null.
	 */
	public InterfaceConfigure() {
		
	}
	
	/**
	 * Replaces the generated id with the given one, which may be null.
	 */
	public InterfaceConfigure(String id) {
		this.id  = id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getCommId() {
		return commId;
	}
	public void setCommId(String commId) {
		this.commId = commId;
	}
	public String getCommValue() {
		return commValue;
	}
	public void setCommValue(String commValue) {
		this.commValue = commValue;
	}
	public Integer getDealType() {
		return dealType;
	}
	public void setDealType(Integer dealType) {
		this.dealType = dealType;
	}
	public String getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}
	public Integer getAppPort() {
		return appPort;
	}
	public void setAppPort(Integer appPort) {
		this.appPort = appPort;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public Integer getPort() {
		return port;
	}
	public void setPort(Integer port) {
		this.port = port;
	}
	public String getRecentlyModOper() {
		return recentlyModOper;
	}
	public void setRecentlyModOper(String recentlyModOper) {
		this.recentlyModOper = recentlyModOper;
	}
	public Date getRecentlyModTime() {
		return recentlyModTime;
	}
	/**
	 * Keeps a reference to the caller's Date, so later changes to that object show through here.
	 */
	public void setRecentlyModTime(Date recentlyModTime) {
		this.recentlyModTime = recentlyModTime;
	}

	public Integer getInterfaceType() {
		return interfaceType;
	}
	public void setInterfaceType(Integer interfaceType) {
		this.interfaceType = interfaceType;
	}
	public String getProductSpecId() {
		return ProductSpecId;
	}
	/**
	 * The field name starts with a capital letter, so the parameter does not shadow it and no this
	 * prefix is needed.
	 */
	public void setProductSpecId(String productSpecId) {
		ProductSpecId = productSpecId;
	}
	
	public Integer getProtocolType() {
		return protocolType;
	}
	/**
	 * Accepts any Integer, not only the PROTOCOL_ codes.
	 */
	public void setProtocolType(Integer protocolType) {
		this.protocolType = protocolType;
	}
	public Integer getState() {
		return state;
	}
	/**
	 * Accepts any Integer, not only the STATE_ codes.
	 */
	public void setState(Integer state) {
		this.state = state;
	}
}
