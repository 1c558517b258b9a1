package eet.evar.net.ws.entity;

public interface MemberDAO{

	/**
	 * @func 用于获取用户组成员列表
	 * @param GroupId 用户组ID
	 * @param MemIndex 成员索引
	 * @return 多个Member类组成的数组
	 */
	public abstract Member[] lookup(String GroupId ,int MemIndex);
}
