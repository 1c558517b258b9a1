/*
 * Data access for CommandField records keyed by CommandFieldPK; it declares no methods of its own
 * beyond what GenericDao provides.
 */
package eet.evar.net.messagepkg;

import eet.evar.framework.bean.genericdao.GenericDao;

public interface CommandFieldDao extends GenericDao<CommandField, CommandFieldPK> {

}
