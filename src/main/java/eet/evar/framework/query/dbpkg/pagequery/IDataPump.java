package eet.evar.framework.query.dbpkg.pagequery;

/**
 * 
 *
 * 数据搬运工
 * 
 */
public interface IDataPump {
    /**
     * 产生分页对象
     * @param pageNo
     * @return
     */
    public IPage genPage(int pageNo);
    /**
     * 产生第一页
     * @return
     */
    public IPage genFirstPage();
    /**
     * 产生最后一页
     * @return
     */
    public IPage genLastPage();
    /**
     * 产生当前页
     * @return
     */
    public IPage genCurPage();
    /**
     * 产生下一页
     * @return
     */
    public IPage genNextPage();
    /**
     * 产生前一页
     * @return
     */
    public IPage genPreviousPage();
    /**
     * 产生空页
     * @return
     */
    public IPage genNullPage();
    /**
     * 获取总页数
     * @return
     */
    public int getTotalPage();
    /**
     * 获取总记录数
     * @return
     */
    public int getTotalSize();
    /**
     * 获取当前页号
     * @return
     */
    public int getCurPageNo();
    /**
     * 抽取记录集
     * @throws PageQueryException
     */
    public void pumpData() throws PageQueryException;
    /**
     * 关闭取数据对象
     * @throws PageQueryException
     */
    public void close() throws PageQueryException;
    /**
     * 设置分页结构对象
     * @param pageDefine
     */
    public void setPageDefine(IPageDefine pageDefine);
    /**
     * 设置运行环境上下文对象
     * @param runContext
     */
    public void setRunContext(IRunContext runContext);
    /**
     * 设置本地存储路径
     * @param localStoragePath
     */
    public void setStoragePath(String localStoragePath);
    /**
     * 是否完成数据抽取动作
     * @return
     */
    public boolean isDataPumped();
    /**
     * 是否关闭取数据对象
     * @return
     */
    public boolean isClosed();
    
    /**
     * 对指定列求和
     * @param colIndex
     * @return
     */
    public double sumCol(int colIndex);
}
