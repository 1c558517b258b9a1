package eet.evar.framework.query.dbpkg.pagequery;

/**
 * 
 *
 * 运行环境上下文对象定义
 *
 */
public interface IRunContext {
    /**
     * 设置用户ID
     * @param userId
     */
    public void setUserId(String userId);
    /**
     * 获取用户ID
     * @return
     */
    public String getUserId();
    /**
     * 设置角色ID
     * @param roleId
     */
    public void setRoleId(String roleId);
    /**
     * 获取角色ID
     * @return
     */
    public String getRoleId();
    /**
     * 设置组织ID
     * @param organization
     */
    public void setOrganization(String organization);
    /**
     * 获取组织ID
     * @return
     */
    public String getOrganization();
    /**
     * 设置sessionID
     * @param sessionId
     */
    public void setSessionId(String sessionId);
    /**
     * 获取sessionID
     * @return
     */
    public String getSessionId();
}
