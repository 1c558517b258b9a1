/*
 * Extends a service entry with one system reading.
 */
package eet.evar.tool.ruby;

public class MonitSystemServiceType extends MonitServiceType{

	/**
	 * 系统的运行信息
	 */
	private MonitSystemType system;

	public MonitSystemType getSystem() {
		return system;
	}

	public void setSystem(MonitSystemType system) {
		this.system = system;
	}
	
	/**
	 * Returns the inherited jsonString unchanged, so the system field plays no part in the text.
	 */
	@Override
	public String toString(){
		return jsonString;
	}
}
