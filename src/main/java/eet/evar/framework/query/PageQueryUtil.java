/*
 * Manages the paged queries of one request, each stored under a form id the caller chooses.
 * addPageQuery checks its inputs, reads the target database's connection row by id, builds a data
 * pump through the configured bean factory and stores it, replacing any earlier pump with the same
 * form id. pumpData fills the pumps, and genPage and getColSum then read from them by form id.
 * close releases every pump and sets the map to null, so the instance must not be used afterwards.
 */
package eet.evar.framework.query;

import eet.evar.framework.bean.BeanFactory;
import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.SourceLocation;
import eet.evar.framework.query.dbpkg.dynsql.ColumeDef;
import eet.evar.framework.query.dbpkg.dynsql.DynQueryTask;
import eet.evar.framework.query.dbpkg.pagequery.IDataPump;
import eet.evar.framework.query.dbpkg.pagequery.IPage;
import eet.evar.framework.query.dbpkg.pagequery.IPageDefine;
import eet.evar.framework.query.dbpkg.pagequery.IRunContext;
import eet.evar.framework.query.dbpkg.pagequery.PageDefine;
import eet.evar.framework.query.dbpkg.pagequery.PageQueryException;
import eet.evar.framework.query.dbpkg.pagequery.RunContext;
import eet.evar.res.SysConfiguration;
import eet.evar.res.SysConfigurationException;
import eet.evar.tool.Logger;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import sun.jdbc.rowset.CachedRowSet;

public class PageQueryUtil {
	//用户信息存取
	private static final String ATTRIBUTE_USER_ID = "";
	private static final String ATTRIBUTE_ROLE_ID = "";
	private static final String ATTRIBUTE_ORG_ID = "";
	
	//默认字段长度
	private static final int DEFAULT_COLUME_LEN = 100;
	
	/**
	 * Row key into TQ006 that selects the connection details for every query added through this
	 * instance.
	 */
	private int _dbConnectId = 0;
  
  /**
   * May be null; then the run context gets no session or user details and only a warning is
   * logged.
   */
  private HttpServletRequest _request = null;
  
  private HashMap _hmFormData = new HashMap();
  
  /**
   * Only stores its arguments and opens no connection, so a bad connection id first shows up in
   * addPageQuery.
   */
  public PageQueryUtil(int dbConnectId, HttpServletRequest request) 
    throws NullPointerException, DBConnectException, 
    	SQLException, SysConfigurationException{
    
    _dbConnectId = dbConnectId;
    _request = request;
  }
  
  public void addPageQuery(String formId, 
                           String sql, int pageSize, Vector columeDefs)
      throws PageQueryException {
    IDataPump localFileDataPump = null;
    BeanFactory beanFactory = null;
    
    if (formId == null || formId.trim().equals(""))
      throw new PageQueryException("FormId 必须定义");
    
    if (sql == null || sql.trim().equals(""))
      throw new PageQueryException("查询语法 必须定义");
    
    if (columeDefs == null || columeDefs.size() < 1)
      throw new PageQueryException("列信息不能为空或列数不能小于1");
    
    // Changes the caller's ColumeDef objects in place when they have no usable length.
    checkColLen(columeDefs);
    
    // Closes and removes any pump already stored under this form id, so adding the same id again
    // replaces it and the old pump is closed rather than just overwritten.
    closeDataPump(formId);
    
    try {
      // The factory class name is read from the Factory/BeanFactory setting and a new factory is
      // built on every call; any reflection failure is wrapped in PageQueryException.
      beanFactory = (BeanFactory) Class.forName(SysConfiguration.getParamFromCfg("Factory","BeanFactory")).newInstance();
    } catch (Exception e) {
    	e.printStackTrace();
      throw new PageQueryException(e);
    }
    
    localFileDataPump = (IDataPump)beanFactory.makeBean("DataPump");
    
    IPageDefine pageDefine = new PageDefine();
    
    pageDefine.setColDefs(columeDefs);
    
    pageDefine.setPageSize(pageSize);
    
    // Queries the database on every call and throws if the connection id has no row.
    pageDefine.setSourceLocation(getSourceLocation(_dbConnectId));
    
    pageDefine.setSourceFilter(sql);
    
    localFileDataPump.setPageDefine(pageDefine);
    
    IRunContext runContext = new RunContext();
    
    // User, role and organization are request attributes cast to String, so an attribute of
    // another type throws ClassCastException.
    if (_request != null) {
    	runContext.setSessionId(_request.getSession().getId());

    	//用户标识
    	runContext.setUserId((String) _request.getAttribute(ATTRIBUTE_USER_ID));
    	//角色标识
    	runContext.setRoleId((String) _request.getAttribute(ATTRIBUTE_ROLE_ID));
    	//部门标识
    	runContext.setOrganization((String) _request.getAttribute(ATTRIBUTE_ORG_ID));
    }
    else
      Logger.warnLog("request对象没有定义");
    
    localFileDataPump.setRunContext(runContext);
    
    // The pump is stored only after it is fully configured, so a failure above leaves no entry for
    // this form id.
    _hmFormData.put(formId, localFileDataPump);
  }
  
  //提取数据
  public void pumpData() throws PageQueryException {
    IDataPump dataPump = null;
    
    // Skips pumps that are already filled, so a repeated call only fills pumps added since.
    // HashMap leaves the order unspecified, and the first exception stops the loop.
    Set set = _hmFormData.entrySet();
    Iterator iterator = set.iterator();
    while (iterator.hasNext()) {
      Map.Entry e = (Map.Entry)iterator.next();
      dataPump = (IDataPump)e.getValue();
      if (!dataPump.isDataPumped())
        dataPump.pumpData();
    }
  }
  
  //提取数据 formId 为唯一键值
  public void pumpData(String formId) throws PageQueryException {
    IDataPump dataPump = null;
    
    dataPump = getDataPump(formId);
    
    // An unknown form id does nothing and raises no error.
    if (dataPump != null)
      if (!dataPump.isDataPumped())
        dataPump.pumpData();
  }
  
  //求和 formId 为唯一键值
  public String getColSum(String formId, int colIndex) {
  	IDataPump dataPump = null;
    
  	dataPump = getDataPump(formId);
  	
  	// An unknown form id or any exception from sumCol gives "0.00"; otherwise the sum is formatted
  	// with two decimals and no grouping, e.g. 1234.5 gives "1234.50".
  	if (dataPump != null) {
  		try {
  			DecimalFormat nf = new DecimalFormat("#0.00");
  			return nf.format(dataPump.sumCol(colIndex));
      } catch (Exception e) {
      	return "0.00";
      }
  	}
  	return "0.00";
  }
  
  //生成一页数据 formId 为唯一键值
  public IPage genPage(String formId, int pageNo) 
  	throws PageQueryException {    
    IDataPump dataPump = null;
    IPage page = null;
    
    dataPump = getDataPump(formId);
    
    // Returns null for an unknown form id, so callers must check before using the page.
    if (dataPump != null)
      page = dataPump.genPage(pageNo);
    
    return page;
  }
  
  public void close() throws PageQueryException {
    IDataPump dataPump = null;
    
    Set set = _hmFormData.entrySet();
    Iterator iterator = set.iterator();
    // If one pump's close throws, the loop stops there and the fields below keep their values.
    while (iterator.hasNext()) {
      Map.Entry e = (Map.Entry)iterator.next();
      dataPump = (IDataPump)e.getValue();
      dataPump.close();
    }
    
    _dbConnectId = 0;
    
    _request = null;
    
    if (_hmFormData != null) {
      _hmFormData.clear();
      _hmFormData = null;
    }
  }
  
  public void close(String formId) throws PageQueryException {
    closeDataPump(formId);
  }
  
  private void checkColLen(Vector columeDefs) {
    ColumeDef columeDef = null;
    if (columeDefs != null) {
      for (int i = 0; i < columeDefs.size(); i++) {
        columeDef = (ColumeDef)columeDefs.elementAt(i);
        // A length of 0 or -5 becomes 100, while a length of 10 is kept.
        if (columeDef.getColumeLenght() <= 0)
          columeDef.setColumeLenght(DEFAULT_COLUME_LEN);
      }
    }
  }
  
  private IDataPump getDataPump(String formId) {
    return (IDataPump)_hmFormData.get(formId);
  }
  
  private void closeDataPump(String formId) throws PageQueryException {
    IDataPump dataPump = null;
    
    dataPump = (IDataPump)_hmFormData.get(formId);
    
    // close runs before remove, so if close throws, the pump stays in the map.
    if (dataPump != null) {
      dataPump.close();
      
      _hmFormData.remove(formId);
    }
  }
  
  private SourceLocation getSourceLocation(int dbConnectId) 
      throws PageQueryException {
    SourceLocation sourceLocation = null;
    CachedRowSet resultSet = null;
    
    try {
      // The connection details are read through the framework's own database context, not through
      // the target connection.
      DynQueryTask lDynQueryTask = new DynQueryTask(DBConnectPara._sDBContext);
      
      lDynQueryTask.addDynQueryTask(
          "select Q00603,Q00604,Q00605,Q00606,Q00607,Q00608 from TQ006 where Q00601=" + dbConnectId, "", null);
      
      lDynQueryTask.execute();
      
      Vector results = lDynQueryTask.getQueryResult();
      
      // Only the first result is read, matching the single task added above.
      resultSet = (CachedRowSet)results.elementAt(0);
      
      if (resultSet != null) {
        // Only the first row is used, so any further row with the same id is ignored. The six
        // columns are read by position as type, address, port, service name, user name and
        // password.
        if (resultSet.next()) {
          String dbType = resultSet.getString(1);
          String ipAdd = resultSet.getString(2);
          int port = resultSet.getInt(3);
          String serviceName = resultSet.getString(4);
          String userName = resultSet.getString(5);
          String passwd = resultSet.getString(6);
          
          sourceLocation = new SourceLocation();
          sourceLocation.setIpAdd(ipAdd);
          sourceLocation.setPort(port);
          sourceLocation.setServiceName(serviceName);
          sourceLocation.setUserName(userName);
          sourceLocation.setPassWd(passwd);
          sourceLocation.setSourceType(dbType);
        } else
          throw new PageQueryException(
              "没有找到数据库连接信息，连接编号[" + dbConnectId + "]");
      } else
        throw new PageQueryException(
            "查询数据库连接信息失败，连接编号[" + dbConnectId + "]");
    } catch (PageQueryException e) {
      // Rethrown unchanged so that the not-found messages above are not wrapped again by the
      // general handler below.
      throw e;
    } catch (Exception e) {
    	e.printStackTrace();
    	throw new PageQueryException(e);
    } finally {
      // The row set is closed on every path; an error while closing is only printed.
      if (resultSet != null) {
        try {
          resultSet.close();
        } catch (SQLException e) {
        	e.printStackTrace();
        }
        resultSet = null;
      }
    }
    return sourceLocation;
  }
}
