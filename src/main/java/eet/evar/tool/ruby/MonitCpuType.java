/*
 * Holds a CPU usage reading as two strings, a percent and a total percent, stored and returned
 * without parsing.
 */
package eet.evar.tool.ruby;

public class MonitCpuType {
	private String percent;
	
	private String percenttotal;
	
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
