/*
 * Static factory that returns new Member and MemberDAO implementations.
 */
package eet.evar.net.ws.entity;

public class MemberFactory {

	public static Member createMember()
	{
		return new MemberImpl();
	}

	public static MemberDAO createMemberDAO()
	{
		return new MemberDAOImpl();
	}
}
