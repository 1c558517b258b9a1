package eet.evar.inms;

/**
 * NM的MIB，主要是把MIB信息与TA_NM_MIB对应
 */
public class NMMIB {
	//对象定义
	private String objType="";
	//网元定义
	private String DN="";
	private String orgType="";
	//告警级别
	private String orgSeverity="";
	
	/**
	 * @return 返回 dN。
	 */
	public String getDN() {
		return DN;
	}
	/**
	 * @param dn 要设置的 dN。
	 */
	public void setDN(String dn) {
		DN = dn;
	}
	/**
	 * @return 返回 objType。
	 */
	public String getObjType() {
		return objType;
	}
	/**
	 * @param objType 要设置的 objType。
	 */
	public void setObjType(String objType) {
		this.objType = objType;
	}
	/**
	 * @return 返回 orgSeverity。
	 */
	public String getOrgSeverity() {
		return orgSeverity;
	}
	/**
	 * @param orgSeverity 要设置的 orgSeverity。
	 */
	public void setOrgSeverity(String orgSeverity) {
		this.orgSeverity = orgSeverity;
	}
	/**
	 * @return 返回 orgType。
	 */
	public String getOrgType() {
		return orgType;
	}
	/**
	 * @param orgType 要设置的 orgType。
	 */
	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}
}
