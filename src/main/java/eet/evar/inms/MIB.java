/*
 * Bean for one managed object's MIB entry, a row of TA_ALARM_MIB: object type, name, syntax,
 * access, status, alarm threshold, alarm text and the linked NMMIB. Identity rests on the object
 * type alone, so a HashSet keeps one MIB per type however the other fields differ.
 */
package eet.evar.inms;

/**
 * 被管对象的MIB，与TA_ALARM_MIB表的一行对应；对象类型相同即为同一MIB
 */
public class MIB {
	//对象类型(OID)
	private String objectType="";
	//对象名称
	private String objectName="";
	private String syntax="";
	//访问方式
	private String access="";
	private String status="";
	//告警阀值
	private String trapVal="";
	//告警信息
	private String alarmInf="";
	//对应的网管MIB
	private NMMIB nmMIB=null;

	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public String getSyntax() {
		return syntax;
	}
	public void setSyntax(String syntax) {
		this.syntax = syntax;
	}
	public String getAccess() {
		return access;
	}
	public void setAccess(String access) {
		this.access = access;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTrapVal() {
		return trapVal;
	}
	public void setTrapVal(String trapVal) {
		this.trapVal = trapVal;
	}
	public String getAlarmInf() {
		return alarmInf;
	}
	public void setAlarmInf(String alarmInf) {
		this.alarmInf = alarmInf;
	}
	public NMMIB getNmMIB() {
		return nmMIB;
	}
	public void setNmMIB(NMMIB nmMIB) {
		this.nmMIB = nmMIB;
	}

	/**
	 * 判断MIB是否相等，判断依据为对象类型是否相同，重复注入时不重复添加。
	 */
	public boolean equals(Object obj){
		if(obj==this)
			return true;
		else if(obj==null || !(obj instanceof MIB))
			return false;
		else
			return String.valueOf(((MIB)obj).getObjectType()).equals(String.valueOf(this.objectType));
	}

	public int hashCode(){
		// Uses the same String.valueOf form as equals, so equal objects always hash alike.
		return String.valueOf(this.objectType).hashCode();
	}
}
