/*
 * Declares GenericDao typed to CommandFieldType with String as its second type argument, adding
 * nothing of its own.
 */
package eet.evar.net.messagepkg;

import eet.evar.framework.bean.genericdao.GenericDao;

public interface FieldTypeDao extends GenericDao<CommandFieldType, String> {

}
