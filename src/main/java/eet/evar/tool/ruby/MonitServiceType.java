/*
 * Holds the common state of one monit service as read from JSON: name, service type, status and
 * monitor mode, all as strings, with unknown properties skipped. The raw JSON text is stored
 * separately through setJsonString and returned by toString, so toString gives null until it is
 * set.
 */
package eet.evar.tool.ruby;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * monit 中一个服务的状态，monit 给出的其他字段不取
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MonitServiceType {
	/**
	 * 本对象的 json 串
	 */
	protected String jsonString;

	private String name;

	/**
	 * 服务类型，见 MonitUtil.SERVICE_TYPE_*
	 */
	private String service_type;

	private String status;

	/**
	 * 0 未监控，1 监控中，2 初始化
	 */
	private String monitor;

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMonitor() {
		return monitor;
	}

	public void setMonitor(String monitor) {
		this.monitor = monitor;
	}

	@Override
	public String toString() {
		return jsonString;
	}
}
