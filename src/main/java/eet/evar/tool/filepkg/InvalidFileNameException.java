/*
 * Exception for invalid file names, logged at warning level; each constructor forwards its
 * argument to ExceptionProto.
 */
package eet.evar.tool.filepkg;

import eet.evar.base.ExceptionProto;

public class InvalidFileNameException extends ExceptionProto
{
	public InvalidFileNameException()
	{
		super();
		// Assigned after super(), so this warning level replaces any level the base constructor
		// set; the other two constructors do the same.
		_iLogLevel = _iWarningLevel;
	}

	public InvalidFileNameException(String message)
	{
		super(message);
		_iLogLevel = _iWarningLevel;		
	}

	public InvalidFileNameException(Exception e)
	{
		super(e);
		_iLogLevel = _iWarningLevel;
	}
}
