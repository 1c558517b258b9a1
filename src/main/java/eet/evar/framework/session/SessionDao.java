package eet.evar.framework.session;

import eet.evar.framework.bean.genericdao.GenericDao;

/**
 * @Description Data Access Definition
 */
public interface SessionDao extends GenericDao<Session, String> {

}
