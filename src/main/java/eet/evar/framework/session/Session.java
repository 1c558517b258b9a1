package eet.evar.framework.session;

import eet.evar.tool.IdGenerator_20141202;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description Stored session (Session.hbm.xml, table EVAR_SESSION): the serialized SessionMap
 * under its id, which a new Session gets at construction
 */
public class Session implements Serializable {
	private String id = IdGenerator_20141202.createId();

	private Date createdTime;

	private byte[] sessionData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public byte[] getSessionData() {
		return sessionData;
	}

	public void setSessionData(byte[] sessionData) {
		this.sessionData = sessionData;
	}
}
