package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.query.dbpkg.SourceLocation;

import java.util.Vector;

/**
 * 
 *
 * 分页定义内容接口类
 */
public interface IPageDefine {
    public final static int PAGE_SIZE_NORMAL = 10;
    public final static int FIRST_PAGE_NO = 1;
    public final static int INVALID_PAGE_NO = -1;
    /**
     * 定义页面大小
     * @param pageSize
     */
    public void setPageSize(int pageSize);
    /**
     * 读取页面大小
     * @return
     */ 
    public int getPageSize();
    /**
     * 设置列定义
     * @param colDefs
     */
    public void setColDefs(Vector colDefs);
    /**
     * 获取列定义
     * @return
     */
    public Vector getColDefs();
    /**
     * 设置抽取数据源
     * @param sourceLocation
     */
    public void setSourceLocation(SourceLocation sourceLocation);
    /**
     * 获取数据源定义
     * @return
     */
    public SourceLocation getSourceLocation();
    /**
     * 设置抽取条件
     * @param sourceFilter
     */
    public void setSourceFilter(String sourceFilter);
    /**
     * 获取抽取条件
     * @return
     */
    public String getSourceFilter();
}
