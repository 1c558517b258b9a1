/*
 * Holds swap usage as a percent string and a kilobyte string, with no total field, unlike the
 * memory type.
 */
package eet.evar.tool.ruby;

public class MonitSwapType {
	/**
	 * used swap
	 */
	private String percent;

	private String kilobyte;

	public String getKilobyte() {
		return kilobyte;
	}

	public void setKilobyte(String kilobyte) {
		this.kilobyte = kilobyte;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

}
