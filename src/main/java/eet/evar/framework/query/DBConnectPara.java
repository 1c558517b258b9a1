/*
 * Supplies database connection settings by looking each one up in the system configuration under a
 * single key, which is this class's fully qualified name. Every getter passes that key and a
 * parameter name to SysConfiguration.getParamFromCfg. equals, hashCode and toString use only the
 * same key, so instances of this class compare equal to each other.
 */
package eet.evar.framework.query;

import eet.evar.res.IDatabaseContext;
import eet.evar.res.SysConfiguration;

public class DBConnectPara implements IDatabaseContext {
  
  public static final String _sDBContext =
    DBConnectPara.class.getName();
  
  public DBConnectPara() {

  }

  @Override
  public String getDatabaseContext() {
    return _sDBContext;
  }

  @Override
  public String getDriver() {
    return SysConfiguration.getParamFromCfg(_sDBContext, "Driver");
  }

  @Override
  public String getURL() {
    return SysConfiguration.getParamFromCfg(_sDBContext, "URL");
  }

  @Override
  public String getUserName() {
    return SysConfiguration.getParamFromCfg(_sDBContext, "UserName");
  }

  @Override
  public String getPassWd() {
    return SysConfiguration.getParamFromCfg(_sDBContext, "PassWord");
  }

  @Override
  public int getPoolSize() {
    // Size is parsed as an int, so a non-numeric or null value makes parseInt throw
    // NumberFormatException.
    return Integer.parseInt(SysConfiguration.getParamFromCfg(_sDBContext, "Size"));
  }

  @Override
  public String getValidationQuery() {
    return SysConfiguration.getParamFromCfg(_sDBContext, "ValidationQuery");
  }
  
  /**
   * Equality goes through the other object's getDatabaseContext, so the result depends only on the
   * context key and never on the configured values.
   */
  public boolean equals(Object obj) {
    if (obj instanceof DBConnectPara) {
      if (_sDBContext.equals(((DBConnectPara)obj).getDatabaseContext()))
        return true;
      else 
        return false;
    }
    return false;
  }
  
  public int hashCode() {
    return _sDBContext.length();
  }
  
  public String toString() {
    return _sDBContext;
  }

  public static void main(String[] args) {
    System.out.println(_sDBContext);
  }
}
