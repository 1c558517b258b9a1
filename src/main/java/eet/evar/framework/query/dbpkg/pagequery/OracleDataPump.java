/*
 * Fetches one page of query results per call from an Oracle stored procedure and packs the rows
 * into a Page bean. genPage opens a fresh connection from the page definition's source location
 * and passes the page size, page number and filter text to the procedure. The procedure returns
 * the total page count, the total record count and a cursor, and fetchData turns the cursor into
 * an Object[][] using the column definitions. The navigation methods derive their page number from
 * the state stored by the last successful genPage, so setPageDefine must come first and
 * first/last/next/previous only make sense after a fetch. Every failure is logged or printed, and
 * the method returns null.
 */
package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.bean.BeanFactory;
import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.framework.query.dbpkg.SourceLocation;
import eet.evar.framework.query.dbpkg.dynsql.ColumeDef;
import eet.evar.res.IDatabaseContext;
import eet.evar.tool.DateFormat;
import eet.evar.tool.Logger;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

public class OracleDataPump implements IDataPump{
	/**
	 * JDBC call escape with six placeholders: 1 page size, 2 page number, 3 filter text as inputs;
	 * 4 total pages, 5 total records and 6 the row cursor as outputs.
	 */
	private String pageQueryProc = "{call p_pagedymi_1(?,?,?,?,?,?)}";
	/**
	 * Must be set through setPageDefine before any genPage call; while null, genPage logs an error
	 * and returns null.
	 */
	private IPageDefine _pageDefine = null;
	/**
	 * Supplies the IPage instances, created by the bean name "Page".
	 */
	private BeanFactory _beanFactory = EvarBeanFactory.instance();
	/**
	 * This field and the two below are written only at the end of a successful genPage, so they
	 * stay 0 until the first page has been fetched.
	 */
	private int _curPageNo = 0; //当前页号
	private int _totalPageNum = 0; //总页数
	private int _totalSize = 0; //总记录数
	private boolean _closed = false; //是否关闭取数据对象
	
	
	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#close()
	 */
	public void close() throws PageQueryException {
		_closed = true;
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#genCurPage()
	 */
	public IPage genCurPage() {
		// Fetches the current page again rather than reusing a cached one; before any fetch this
		// asks for page 0.
		return genPage(_curPageNo);
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#genFirstPage()
	 */
	public IPage genFirstPage() {
		return genPage(IPageDefine.FIRST_PAGE_NO);
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#genLastPage()
	 */
	public IPage genLastPage() {
		// Uses the total from the last fetch; before any fetch it is 0, so page 0 is requested.
		return genPage(_totalPageNum);
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#genNextPage()
	 */
	public IPage genNextPage() {
		// For example, after genPage(2) this asks for page 3; there is no upper-bound check here,
		// so what happens past the last page is up to the procedure.
		return genPage(_curPageNo + 1);
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#genNullPage()
	 */
	public IPage genNullPage() {
		// Returns the null page of a fresh Page bean, which Page builds with
		// IPageDefine.INVALID_PAGE_NO, size 0 and no data.
		return ((IPage)_beanFactory.makeBean("Page")).genNullPage();
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#genPage(int)
	 */
	public IPage genPage(int pageNo) {
		if(_pageDefine == null) {
			Logger.errorLog("请设置分页查询定义信息");
			return null;
		}
		SourceLocation sourceLocation = _pageDefine.getSourceLocation();
		IDatabaseContext databaseContext = null;
		// Only the Oracle source type is handled; any other type is logged and answered with null.
		if(sourceLocation.getSourceType().equals(SourceLocation.SOURCE_TYPE_ORACLE)) {
			try {
				// A new connection is opened for every page; on a connect error, null is returned
				// and the stored navigation state is left as it was.
				databaseContext = DatabaseFacade.initOracleConnection1(sourceLocation.getIpAdd(), sourceLocation.getPort(), 
								 sourceLocation.getServiceName(), sourceLocation.getUserName(), sourceLocation.getPassWd());
			} catch (DBConnectException e) {
				Logger.errorLog("连接数据库错误，" + e);
				e.printStackTrace();
				return null;
			}
		} else {
			Logger.errorLog("不支持的数据源类型[" + sourceLocation.getSourceType() + "]");
			return null;
		}
		// A new facade is created for each call and released in the finally block.
		DatabaseFacade databaseFacade = new DatabaseFacade();
		CallableStatement callableStatement = null;
		ResultSet resultSet = null;
		try {
			databaseFacade.DBConnection(databaseContext.getDatabaseContext());
			callableStatement = databaseFacade.genCallableStatement(pageQueryProc);
			//------设置存储过程参数 begin-----------//
			callableStatement.setInt(1, _pageDefine.getPageSize());
			// The page number goes to the procedure unchecked, so 0 or negative values reach it as
			// they are.
			callableStatement.setInt(2, pageNo);
			callableStatement.setString(3, _pageDefine.getSourceFilter());
			// Output parameters have to be registered before execute, or their values cannot be
			// read afterwards.
			callableStatement.registerOutParameter(4, Types.NUMERIC);
			callableStatement.registerOutParameter(5, Types.NUMERIC);
			// Oracle cursor type
			callableStatement.registerOutParameter(6, -10);
			//------设置存储过程参数 end-----------//
			callableStatement.execute();
			//------获题存储过程执行结果 begin----------//
			int totalPageNum = callableStatement.getInt(4);
			int totalRecordNum = callableStatement.getInt(5);
			// The cursor comes back as the sixth output parameter and is read through the
			// result-set interface.
			resultSet=(ResultSet)callableStatement.getObject(6);
			//------获题存储过程执行结果 end----------//
			IPage page = (IPage)_beanFactory.makeBean("Page");
			page.setTotalPage(totalPageNum);
			page.setTotalSize(totalRecordNum);
			page.setPageNo(pageNo);
			// For example, page 1 of 5 gives previous=false and next=true; page 5 of 5 gives
			// previous=true and next=false.
			page.previousPage(pageNo > 1);
			page.nextPage(pageNo < totalPageNum);
			// The requested size is kept apart from the actual row count set two lines below, e.g.
			// 10 requested but 7 rows on a partial last page.
			page.setInitPageSize(_pageDefine.getPageSize());
			Object[][] rowColData = fetchData(resultSet);
			// If fetchData returns null, the length access throws, the catch below returns null,
			// and the state updates after it are skipped.
			page.setPageSize(rowColData.length);
			page.setRowColData(rowColData);
			// State is updated only after the page is fully built, so a failed call keeps the
			// previous position for next and previous.
			_curPageNo = pageNo;
			_totalPageNum = totalPageNum;
			_totalSize = totalRecordNum;
			return page;
		} catch (Exception e) {
			// Any exception, including SQL errors, is printed and turned into a null page.
			e.printStackTrace();
			return null;
		} finally {
			//-----资源释放 begin-----//
			if(resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e3) {
					e3.printStackTrace();
				}
				resultSet = null;
			}
			if(callableStatement != null) {
				try {
					callableStatement.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
				callableStatement = null;
			}
			if(databaseFacade != null) { 
				databaseFacade.closeDBResource();
				databaseFacade = null;
			}
			//-----资源释放 end-----//
		}
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#genPreviousPage()
	 */
	public IPage genPreviousPage() {
		// From page 1 this asks for page 0; there is no lower-bound check.
		return genPage(_curPageNo - 1);
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#getCurPageNo()
	 */
	public int getCurPageNo() {
		return _curPageNo;
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#getTotalPage()
	 */
	public int getTotalPage() {
		return _totalPageNum;
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#getTotalSize()
	 */
	public int getTotalSize() {
		return _totalSize;
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#isClosed()
	 */
	public boolean isClosed() {
		return _closed;
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#isDataPumped()
	 */
	public boolean isDataPumped() {
		// Always true, because pages are fetched on demand in genPage and pumpData has nothing to
		// do.
		return true;
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#pumpData()
	 */
	public void pumpData() throws PageQueryException {

	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#setPageDefine(eet.evar.framework.query.dbpkg.pagequery.IPageDefine)
	 */
	public void setPageDefine(IPageDefine pageDefine) {
		_pageDefine = pageDefine;
	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#setRunContext(eet.evar.framework.query.dbpkg.pagequery.IRunContext)
	 */
	public void setRunContext(IRunContext runContext) {

	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#setStoragePath(java.lang.String)
	 */
	public void setStoragePath(String storagePath) {

	}

	/* (non-Javadoc)
	 * @see eet.evar.framework.query.dbpkg.pagequery.IDataPump#sumCol(int)
	 */
	public double sumCol(int colIndex) {
		// Always returns 0 for any column index.
		return 0;
	}

	
	/**
	 * 数据抽取(将数据从结果集中取出)
	 * @param resultSet
	 * @return
	 */
	private Object[][] fetchData(ResultSet resultSet) {
		// Stays null if the cursor is null or if reading throws, because the array is only
		// assigned after every row has been read.
		Object[][] data = null;
		Vector colDefs = null;
		int colNum = 0;
		ColumeDef columeDef = null;
		if(resultSet==null) {
			Logger.warnLog("resultSet is null");
			return data;
		}
		try {
			colDefs = _pageDefine.getColDefs();
			// The column count comes from the page definition, not from cursor metadata, so
			// definition j must describe cursor column j+1 in the same order.
			colNum = colDefs.size();
			
			//游标结果集只能向前读，逐行读入
			Vector rows = new Vector();
			while(resultSet.next()) {
				Object[] row = new Object[colNum];
				for(int j = 0; j < colNum; j++) {
					columeDef = (ColumeDef)colDefs.elementAt(j);
					// Types are matched by exact string; any type other than the three named ones
					// is read as a string.
					if(columeDef.getColumeType().equals("VARCHAR2")) {
						row[j] = resultSet.getString(j+1);
					} else if(columeDef.getColumeType().equals("NUMBER") ) {
						// A NULL number becomes BigDecimal.ZERO, so a NULL and a real zero look
						// the same in the page data.
						row[j] = resultSet.getBigDecimal(j+1) == null ? BigDecimal.ZERO : resultSet.getBigDecimal(j+1);
					} else if(columeDef.getColumeType().equals("DATE")) {
						// A NULL date leaves the cell null; otherwise it becomes 14-digit text in
						// the order year, month, day, hour, minute, second.
						if(resultSet.getTimestamp(j+1) != null)
							row[j] =  DateFormat.getTimestampString(new Timestamp(resultSet.getTimestamp(j+1).getTime()), "yyyyMMddHHmmss");
					} else {
						row[j] = resultSet.getString(j+1);
					}
				}
				rows.add(row);
			}
			// No rows produce an empty array of length 0, not null.
			data = (Object[][])rows.toArray(new Object[rows.size()][]);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
}
