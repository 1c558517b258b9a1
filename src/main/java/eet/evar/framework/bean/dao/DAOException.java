/*
 * Data-access exception whose constructors both set the warning log level.
 */
package eet.evar.framework.bean.dao;

import eet.evar.base.ExceptionProto;

public class DAOException extends ExceptionProto {

	public DAOException() {
		super();
		setLogLevel(ExceptionProto._iWarningLevel);
	}

	public DAOException(Exception e) {
		super(e);
		setLogLevel(ExceptionProto._iWarningLevel);
	}
}
