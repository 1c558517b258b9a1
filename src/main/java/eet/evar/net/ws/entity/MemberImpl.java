/*
 * Holds one member's fields, written through setters and read back through getters; MemberDAOImpl
 * fills all seven from a query row. The protected constructor limits direct creation to this
 * package and subclasses.
 */
package eet.evar.net.ws.entity;

public class MemberImpl implements Member {

	private String groupid;
	private int memindex;
	private String memname;
	private int mentype;
	/**
	 * Set to an empty string for members built by MemberDAOImpl lookup.
	 */
	private String dstnumber;
	private String priority;
	private String srcnumber;
	
	protected MemberImpl() {}
	
	public void setGroupId(String GroupId)
	{
		groupid = GroupId;
	}
	
	public String getGroupId()
	{
		return groupid;
	}
	
	public void setMemIndex(int MemIndex)
	{
		memindex = MemIndex;
	}
	
	public int getMemIndex()
	{
		return memindex;
	}
	
	public void setMemName(String MemName)
	{
		memname = MemName;
	}
	
	public String getMemName()
	{
		return memname;
	}
	
	public void setSrcNumber(String SrcNumber)
	{
		srcnumber = SrcNumber;
	}
	
	public String getSrcNumber()
	{
		return srcnumber;
	}
	
	public void setDstNumber(String DstNumber)
	{
		dstnumber = DstNumber;
	}
	
	public String getDstNumber()
	{
		return dstnumber;
	}
	
	public void setMemType(int MemType)
	{
		mentype = MemType;
	}
	
	/**
	 * Returns the value stored by setMemType.
	 */
	public int getMenType()
	{
		return mentype;
	}
	
	public void setPriority(String Priority)
	{
		priority = Priority;
	}
	
	public String getPriority()
	{
		return priority;
	}
}
