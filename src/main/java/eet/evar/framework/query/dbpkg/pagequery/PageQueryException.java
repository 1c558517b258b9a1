/*
 * Page-query exception whose three constructors each pass their message or cause to the base class
 * and then set the warning log level.
 */
package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.base.ExceptionProto;

public class PageQueryException extends ExceptionProto {
	public PageQueryException() {
		super();
		_iLogLevel = ExceptionProto._iWarningLevel;
	}
	
	public PageQueryException(String message) {
		super(message);
		_iLogLevel = ExceptionProto._iWarningLevel;
	}
	
	public PageQueryException(final Exception e) {
		super(e);
		_iLogLevel = ExceptionProto._iWarningLevel;
	}
}
