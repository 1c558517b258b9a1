/*
 * Signals socket pool errors; constructors set the log level to the error level, and the Exception
 * form keeps only the cause's text.
 */
package eet.evar.net.socket;

import eet.evar.base.ExceptionProto;

public class SocketPoolException
    extends ExceptionProto
{
  public SocketPoolException()
  {
    super();
    _iLogLevel = _iErrorLevel;
  }

  public SocketPoolException(String sMessage)
  {
    super(sMessage);
    _iLogLevel = _iErrorLevel;
  }

  public SocketPoolException(Exception e)
  {
    super(e.toString());
    _iLogLevel = _iErrorLevel;
  }
}
