/*
 * Composite key that pairs a command id with a field id. Equality and hashing both use the two
 * strings through the Commons Lang builders. Two keys holding the same pair are therefore equal
 * and hash alike, so they match in hash-based collections.
 */
package eet.evar.net.messagepkg;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class CommandFieldPK implements Serializable{
	public CommandFieldPK() {
	}

	public CommandFieldPK(String commId, String fieldId) {
		this.commId = commId;
		this.fieldId = fieldId;
	}

	public String getCommId() {
		return commId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	
	/**
	 * EqualsBuilder treats two null ids as equal, so two keys created with the no-argument
	 * constructor compare equal.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CommandFieldPK)) {
			return false;
		}
		CommandFieldPK pk = (CommandFieldPK) obj;
		return new EqualsBuilder()
			.append(this.commId, pk.getCommId())
			.append(this.fieldId, pk.getFieldId())
			.isEquals();
	}
	
	public int hashCode() {
		return new HashCodeBuilder()
				.append(this.commId)
				.append(this.fieldId)
				.toHashCode();
	}
	
	/**
	 * For ids C1 and F2 this gives "eet.evar.net.messagepkg.CommandFieldPK[commId=C1,fieldId=F2]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(this.getClass().getName());
		sb.append("[commId=").append(this.commId);
		sb.append(",fieldId=").append(this.fieldId).append("]");
		return sb.toString();
	}

	private String commId;

	private String fieldId;

}
