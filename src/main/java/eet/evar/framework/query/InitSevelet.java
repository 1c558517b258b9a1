/*
 * Servlet whose init runs QueryUtil.init when the container starts it, and whose destroy calls
 * QueryUtil.close. A failure in init is logged and rethrown as ServletException, so the container
 * does not put the servlet into service.
 */
package eet.evar.framework.query;

import eet.evar.tool.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class InitSevelet extends HttpServlet {
  
  public InitSevelet() {

  }
  
  public void init(ServletConfig servletConfig) throws ServletException {
    try {
      QueryUtil.init();
    } catch (Exception e) {
      Logger.errorLog(
          "类[" + this.getClass().getName() + "]" + e.toString());
      e.printStackTrace();
      throw new ServletException(e);
    }
  }
  
  public void destroy() {
    QueryUtil.close();
  }
  
  public static void main(String[] args) {

  }
}
