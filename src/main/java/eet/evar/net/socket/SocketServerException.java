/*
 * Signals socket server failures; constructors set the log level to the error level, and the
 * Exception form passes on only the cause's text.
 */
package eet.evar.net.socket;

import eet.evar.base.ExceptionProto;

public class SocketServerException
    extends ExceptionProto
{
  public SocketServerException()
  {
    super();
    _iLogLevel = _iErrorLevel;
  }

  public SocketServerException(String sMessage)
  {
    super(sMessage);
    _iLogLevel = _iErrorLevel;
  }

  public SocketServerException(Exception e)
  {
    super(e.toString());
    _iLogLevel = _iErrorLevel;
  }
}
