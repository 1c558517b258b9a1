/*
 * Connection-failure exception on the ExceptionProto base, built empty, from a message or around
 * another exception.
 */
package eet.evar.net;

import eet.evar.base.ExceptionProto;

public class ConnectException extends ExceptionProto
{
	public ConnectException()
	{
		super();
	}
	public ConnectException(String message)
	{
		super(message);
	}

	public ConnectException(Exception e)
	{
		super(e);
	}
}
