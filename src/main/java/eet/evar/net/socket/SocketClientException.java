/*
 * Signals client connection failures; each constructor passes its argument to ExceptionProto and
 * sets the log level to the error level.
 */
package eet.evar.net.socket;

import eet.evar.base.ExceptionProto;

public class SocketClientException
    extends ExceptionProto
{
  public SocketClientException()
  {
    super();
    _iLogLevel = _iErrorLevel;
  }

  public SocketClientException(String sMessage)
  {
    super(sMessage);
    _iLogLevel = _iErrorLevel;
  }

  public SocketClientException(Exception e)
  {
    super(e);
    _iLogLevel = _iErrorLevel;
  }
}
