package eet.evar.net.ws.entity;

public interface AuthInfoDAO {
	/**
	 * 验证AuthInfo状态的有效性
	 * @param authInfo
	 * @return <p>1 - 有效  0 - 无效</p>
	 */
	public int checkValid(AuthInfo authInfo);
}
