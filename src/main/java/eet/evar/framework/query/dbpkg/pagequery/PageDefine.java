/*
 * Holds the settings of a page query: page size, column definitions, source location and source
 * filter, each set and read through plain accessors with no checks. Defaults are a page size of 0,
 * no column definitions, no location and an empty filter.
 */
package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.query.dbpkg.SourceLocation;

import java.util.Vector;

public class PageDefine implements IPageDefine {
	private int _pageSize = 0;
	/**
	 * The caller's Vector is kept as is, so later changes to it show through getColDefs.
	 */
	private Vector _colDefs = null; 
	private SourceLocation _sourceLocation = null;
	private String _sourceFilter = "";
	
	public void setPageSize(int pgSize) {
		_pageSize = pgSize;
	}
	
	public int getPageSize() {
		return _pageSize;
	}
	
	public void setColDefs(Vector colDefs) {
		_colDefs = colDefs;
	}
	
	public Vector getColDefs() {
		return _colDefs;
	}
	
	public void setSourceLocation(SourceLocation loc) {
		_sourceLocation = loc;
	}
	
	public SourceLocation getSourceLocation() {
		return _sourceLocation;
	}
	
	public void setSourceFilter(String filter) {
		_sourceFilter = filter;
	}
	
	public String getSourceFilter() {
		return _sourceFilter;
	}

}
