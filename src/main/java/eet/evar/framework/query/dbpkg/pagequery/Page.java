/*
 * Holds one page of query results: its number, the actual row count and the requested size, the
 * totals, the previous/next flags, and row data as either a List or an Object[][]. OracleDataPump
 * fills it through the setters.
 */
package eet.evar.framework.query.dbpkg.pagequery;

import java.util.ArrayList;
import java.util.List;

public class Page implements IPage {

	private int _pageNo = 0;//当前页的页号
	private int _pageSize = 0;//当前页内记录数
	private int _initPageSize = 0;//初始页面分配的页记录数
	private int _totalSize = 0;//总记录数
	private int _totalPage = 0;//总页数
	private boolean _hasNextPage = false;
	private boolean _hasPreviousPage = false;
	private List _data = null;
	private Object[][] _rowColData = null;
	public Page() {
		
	}
	/**
	 * Leaves the totals and the navigation flags at 0 and false.
	 */
	public Page(int pageNo, int pageSize, List data) {
		_pageNo = pageNo;
		_pageSize = pageSize;
		_data = data;
		
	}
	public IPage genNullPage() {
		// The null page has number IPageDefine.INVALID_PAGE_NO, size 0 and null data.
		return new Page(IPageDefine.INVALID_PAGE_NO,0,null);
	}
	
	public void setPageNo(int pageNO){
		_pageNo = pageNO;
	}
	
	public int getPageNo() {
		return _pageNo;
	}
	
	public void setPageSize(int pageSize){
		_pageSize = pageSize;
	}
	
	public int getPageSize(){
		return _pageSize;
	}
	
	public void setInitPageSize(int initPageSize) {
		_initPageSize = initPageSize;
	}
	
	public int getInitPageSize() {
		return _initPageSize;
	}
	
	public void setTotalSize(int totalSize) {
		_totalSize = totalSize;
	}
	
	public int getTotalSize() {
		return _totalSize;
	}
	
	public void setTotalPage(int totalPage) {
		_totalPage = totalPage;
	}
	
	public int getTotalPage() {
		return _totalPage;
	}
	public boolean hasNextPage(){
		return _hasNextPage;
	}
	
	public boolean haspreviousPage(){
		return _hasPreviousPage;
	}
	public void nextPage(boolean hasNextPage){
		_hasNextPage = hasNextPage;
	}
	
	public void previousPage(boolean hasPreviousPage){
		_hasPreviousPage = hasPreviousPage;
	}
	public List getData(){
		return _data;
	}
	public void setData(List data){
		// Copies into a new ArrayList so that later changes to the caller's list do not show here;
		// a null argument throws NullPointerException.
		_data = new ArrayList(data);
	}
	
	public Object[][] getRowColData() {
		return _rowColData;
	}
	
	public void setRowColData(Object[][] rowColData) {
		// Stored as given, without a copy.
		_rowColData = rowColData;
	}
}
