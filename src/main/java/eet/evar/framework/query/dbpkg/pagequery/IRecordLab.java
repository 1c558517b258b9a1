package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.query.dbpkg.SourceLocation;

/**
 * 
 *
 * 存储对象实验室
 *
 */
public interface IRecordLab {
    /**
     * 实验室赋值
     * @param sourceLocation
     */
    public void setSourceLocation(SourceLocation sourceLocation);

    /**
     * 创建记录
     * @param pumpRecord
     * @return
     * @throws PageQueryException
     */
    public String create(PumpRecord pumpRecord) throws PageQueryException;
    /**
     * 销毁记录
     * @param pumpRecord
     * @throws PageQueryException
     */
    public void destroy(PumpRecord pumpRecord) throws PageQueryException;
    public void destroy(String id) throws PageQueryException;
    /**
     * 更新记录
     * @param pumpRecord
     * @throws PageQueryException
     */
    public void update(PumpRecord pumpRecord) throws PageQueryException;
    /**
     * 根据sessionId查找记录
     * @param sessionId
     * @return
     * @throws PageQueryException
     */
    public PumpRecord[] queryBySessionId(String sessionId) throws PageQueryException;
    /**
     * 查找记录
     * @param sessionId
     * @param userId
     * @return
     * @throws PageQueryException
     */
    public PumpRecord query(String sessionId, String userId) throws PageQueryException;
    /**
     * 查找最近的记录
     * @param userId
     * @param intervalMin
     * @return
     * @throws PageQueryException
     */
    public PumpRecord[] query(String userId, int intervalMin) throws PageQueryException;
    /**
     * 根据id查找记录
     * @param id
     * @return
     * @throws PageQueryException
     */
    public PumpRecord query(String id) throws PageQueryException;
}
