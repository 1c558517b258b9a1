/*
 * Holds the whole system's user, system and wait CPU usage as strings read from monit JSON; other
 * CPU fields in the input are skipped.
 */
package eet.evar.tool.ruby;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 系统的 cpu 使用率，monit 给出的其他字段（nice、hardirq 等）不取
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MonitSysCpuType {
	private String user;

	private String system;

	private String wait;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getWait() {
		return wait;
	}

	public void setWait(String wait) {
		this.wait = wait;
	}
}
