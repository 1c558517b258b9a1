/*
 * Holds memory usage both as percentages and as kilobyte counts. All four are strings that are
 * never parsed, so nothing checks that used stays within total.
 */
package eet.evar.tool.ruby;

public class MonitMemoryType {
	/**
	 * used memory
	 */
	private String percent;

	/**
	 * total memory
	 */
	private String percenttotal;
	/**
	 * used memory
	 */
	private String kilobyte;

	/**
	 * total memory
	 */
	private String kilobytetotal;
	/**
	 * The kilobyte pair sits beside the percent pair, and callers must keep the two pairs
	 * consistent themselves.
	 */
	public String getKilobyte() {
		return kilobyte;
	}
	public void setKilobyte(String kilobyte) {
		this.kilobyte = kilobyte;
	}
	public String getKilobytetotal() {
		return kilobytetotal;
	}
	public void setKilobytetotal(String kilobytetotal) {
		this.kilobytetotal = kilobytetotal;
	}	
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public String getPercenttotal() {
		return percenttotal;
	}
	public void setPercenttotal(String percenttotal) {
		this.percenttotal = percenttotal;
	}
}
