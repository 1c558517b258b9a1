package eet.evar.framework.query.dbpkg.pagequery;

import java.util.List;

/**
 * 
 *
 * 页对象 
 *
 */
public interface IPage {
    /**
     * 产生空页
     */
    public IPage genNullPage();
    /**
     * 设置当前页号
     * @param pageNo
     */
    public void setPageNo(int pageNo);

    /**
     * 获取当前页号
     */
    public int getPageNo();
    /**
     * 设置页面大小
     * @param pageSize
     */
    public void setPageSize(int pageSize);
    /**
     * 获取页面尺寸大小
     */
    public int getPageSize();
    
    /**
     * 设置初始化页面大小, 
     * 为私有属性，勿用
     * @param initPageSize
     */
    public void setInitPageSize(int initPageSize);
    /**
     * 获取初始化页面大小
     * 为私有属性，勿用
     * @return
     */
    public int getInitPageSize();
    
    /**
     * 设置总记录数
     * @param totalSize
     */
    public void setTotalSize(int totalSize);
    /**
     * 获取总记录数大小
     */
    public int getTotalSize();
    /**
     * 设置总页面数
     * @param totalPage
     */
    public void setTotalPage(int totalPage);
    /**
     * 获取总页面数大小
     */
    public int getTotalPage();
    /**
     * 是否有下一页
     */
    public boolean hasNextPage();
    /**
     * 是否有前一页
     */
    public boolean haspreviousPage();
    /**
     * 设置是否允许下一页
     */
    public void nextPage(boolean isUserable);
    /**
     * 设置是否允许前一页
     */
    public void previousPage(boolean isUserable);
    /**
     * 获取数据
     */
    public List getData();
    /**
     * 设置数据
     * @param data
     */
    public void setData(List data);
    
    /**
     * 返回二维数组，行列数据
     * @return
     */
    public Object[][] getRowColData();
    /**
     * 设置二维数据，行列数据
     * @param rowColData
     */
    public void setRowColData(Object[][] rowColData);
}
