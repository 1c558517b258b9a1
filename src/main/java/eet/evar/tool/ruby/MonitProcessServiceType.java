/*
 * Adds process fields to the common monit service state: process id, parent id, uptime, child
 * count, and nested CPU and memory objects. The scalar values are kept as the strings read, not
 * parsed as numbers.
 */
package eet.evar.tool.ruby;

/**
 * monit 中一个进程服务的状态
 */
public class MonitProcessServiceType extends MonitServiceType {

	private String pid;

	private String ppid;

	/**
	 * 运行的秒数
	 */
	private String uptime;

	private String children;

	/**
	 * Nested objects filled from the matching sub-objects of the service's JSON.
	 */
	private MonitCpuType cpu;

	private MonitMemoryType memory;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPpid() {
		return ppid;
	}

	public void setPpid(String ppid) {
		this.ppid = ppid;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public MonitCpuType getCpu() {
		return cpu;
	}

	public void setCpu(MonitCpuType cpu) {
		this.cpu = cpu;
	}

	public MonitMemoryType getMemory() {
		return memory;
	}

	public void setMemory(MonitMemoryType memory) {
		this.memory = memory;
	}
}
