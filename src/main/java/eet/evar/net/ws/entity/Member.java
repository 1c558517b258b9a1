/*
 * Defines a member record as getter and setter pairs: a string group id, source number,
 * destination number and priority, an int index and type, and a name. Implementations are created
 * through MemberFactory.
 */
package eet.evar.net.ws.entity;

public interface Member {

	public abstract void setGroupId(String GroupId);

	public abstract String getGroupId();

	public abstract void setMemIndex(int MemIndex);

	public abstract int getMemIndex();

	public abstract void setMemName(String MemName);

	public abstract String getMemName();

	public abstract void setSrcNumber(String SrcNumber);

	public abstract String getSrcNumber();

	public abstract void setDstNumber(String DstNumber);

	public abstract String getDstNumber();

	public abstract void setMemType(int MenType);

	public abstract int getMenType();

	public abstract void setPriority(String Priority);

	public abstract String getPriority();
}
