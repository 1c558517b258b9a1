/*
 * Holds the three load averages as unparsed strings; each setter stores its argument as given,
 * null included, and each getter returns it unchanged.
 */
package eet.evar.tool.ruby;

public class MonitLoadType {
	/**
	 * 1 minute load average
	 */
	private String avg01;

	/**
	 * 5 minutes load average
	 */
	private String avg05;

	/**
	 * 15 minutes load average
	 */
	private String avg15;

	public String getAvg01() {
		return avg01;
	}

	public void setAvg01(String avg01) {
		this.avg01 = avg01;
	}

	public String getAvg05() {
		return avg05;
	}

	public void setAvg05(String avg05) {
		this.avg05 = avg05;
	}

	public String getAvg15() {
		return avg15;
	}

	public void setAvg15(String avg15) {
		this.avg15 = avg15;
	}
	
}
