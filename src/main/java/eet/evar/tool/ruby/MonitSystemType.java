/*
 * Groups one system's load averages, CPU usage, memory and swap readings as nested objects under a
 * service entry. Each field stays null until its setter runs, so callers must check it before
 * reading through it.
 */
package eet.evar.tool.ruby;

public class MonitSystemType extends MonitServiceType{

	/**
	 * cpu load
	 */
	private MonitLoadType load;

	/**
	 * cpu usage
	 */
	private MonitSysCpuType cpu;
	
	/**
	 * 内存使用情况
	 */
	private MonitMemoryType memory;
	
	/**
	 * 交换内存使用情况
	 */
	private MonitSwapType swap;

	public MonitSysCpuType getCpu() {
		return cpu;
	}

	public void setCpu(MonitSysCpuType cpu) {
		this.cpu = cpu;
	}

	public MonitLoadType getLoad() {
		return load;
	}

	public void setLoad(MonitLoadType load) {
		this.load = load;
	}

	public MonitMemoryType getMemory() {
		return memory;
	}

	public void setMemory(MonitMemoryType memory) {
		this.memory = memory;
	}

	public MonitSwapType getSwap() {
		return swap;
	}

	public void setSwap(MonitSwapType swap) {
		this.swap = swap;
	}
}
