/*
 * Declares GenericDao typed to CommandStruct with String as its second type argument, adding
 * nothing of its own.
 */
package eet.evar.net.messagepkg;

import eet.evar.framework.bean.genericdao.GenericDao;

public interface CommandStructDao extends GenericDao<CommandStruct, String> {

}
