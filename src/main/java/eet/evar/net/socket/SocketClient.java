/*
 * Opens TCP connections to one server host and port and fills a SocketPool with them. The
 * constructors only choose the host and port, falling back to "localhost" and 5000. init registers
 * this client with the pool and then adds the requested number of newly connected sockets. The
 * timeout form of init uses getTimeOutSocket and the other uses getSocket. A connection failure
 * surfaces as a SocketClientException that names the host and port.
 */
package eet.evar.net.socket;

import eet.evar.tool.Logger;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClient
{
  private String _sServer = "";
  private int _iPort = 0;
  /**
   * Port used by the constructors that take no port.
   */
  private final int _DEFAULT_PORT = 5000;
  /**
   * Read timeout applied by getTimeOutSocket. It stays 0 unless the timeout form of init sets it,
   * and Socket treats 0 as no timeout.
   */
  private int _iTimeOutMS = 0;

  /**
   * The constructor
   *
   * @param sServer 服务器IP或域名
   * @param iPort   服务器Port
   */
  public SocketClient(String sServer, int iPort)
  {
    _sServer = sServer;
    _iPort = iPort;
  }

  /**
   * The constructor ,iPort use default port=5000
   *
   * @param sServer 服务器IP或域名
   */
  public SocketClient(String sServer)
  {
    _sServer = sServer;
    Logger.stdLog("server port = 5000 (default)");
    _iPort = _DEFAULT_PORT;
  }

  /**
   * The constructor
   *
   * @param iPort 服务器Port
   */
  public SocketClient(int iPort)
  {
    Logger.stdLog("server = localhost (default)");
    _sServer = "localhost";

    _iPort = iPort;

  }

  /**
   * The constructor, use default server localhost and port 5000
   */
  public SocketClient()
  {
    Logger.stdLog("server = localhost (default)");
    _sServer = "localhost";
    Logger.stdLog("server port = 5000 (default)");
    _iPort = _DEFAULT_PORT;
  }

  /**
   * init SocketClient
   *
   * @param aiPoolSize int
   * @throws NullPointerException
   * @throws SocketClientException
   * @throws SocketPoolException
   */
  public void init(int aiTimeOutMS, int aiPoolSize, SocketPool aSocketPool) throws NullPointerException, SocketClientException, SocketPoolException
  {
    Logger.stdLog("start client socket pool creating");

    if (aSocketPool == null)
    {
      return;
    }

    // Must be set before the loop, because each getTimeOutSocket call reads it.
    _iTimeOutMS = aiTimeOutMS;
    try
    {
      aSocketPool.setSocketClient(this);

      for (int i = 0; i < aiPoolSize; i++)
      {
        aSocketPool.addSocket(this.getTimeOutSocket());
      }
    }
    catch (NullPointerException e1)
    {
      throw new NullPointerException("SocketClient: init: " + e1);
    }
    catch (SocketClientException e2)
    {
      throw new SocketClientException("SocketClient: init: " + e2);
    }
    catch (SocketPoolException e3)
    {
      throw new SocketPoolException("SocketClient: init: " + e3);
    }

    Logger.stdLog("end client socket pool create");
  }

  /**
   * init SocketClient
   *
   * @param aiPoolSize int
   * @throws NullPointerException
   * @throws SocketClientException
   * @throws SocketPoolException
   */
  public void init(int aiPoolSize, SocketPool aSocketPool) throws NullPointerException, SocketClientException, SocketPoolException
  {
    Logger.stdLog("start client socket pool creating");

    if (aSocketPool == null)
    {
      return;
    }

    try
    {
      aSocketPool.setSocketClient(this);

      for (int i = 0; i < aiPoolSize; i++)
      {
        aSocketPool.addSocket(this.getSocket());
      }
    }
    catch (NullPointerException e1)
    {
      throw new NullPointerException("SocketClient: init: " + e1);
    }
    catch (SocketClientException e2)
    {
      throw new SocketClientException("SocketClient: init: " + e2);
    }
    catch (SocketPoolException e3)
    {
      throw new SocketPoolException("SocketClient: init: " + e3);
    }

    Logger.stdLog("end client socket pool create");
  }

  /**
   *
   * @return Socket
   * @throws SocketClientException
   */
  public Socket getSocket() throws SocketClientException
  {
    Socket lSocket = null;

    Logger.stdLog("start get socket");
    try
    {
      lSocket = new Socket(_sServer, _iPort);
    }
    catch (java.net.UnknownHostException e1)
    {
      throw new SocketClientException("SocketClient: getSocket: " + "Server=" + _sServer + ",Port=" + _iPort
          + ": " + e1);
    }
    catch (java.io.IOException e2)
    {

      throw new SocketClientException("SocketClient: getSocket: " + "Server=" + _sServer + ",Port=" + _iPort
          + ": " + e2);
    }

    Logger.stdLog("end get socket");
    return lSocket;
  }

  /**
   *
   * @return Socket
   * @throws SocketClientException
   */
  public Socket getTimeOutSocket() throws SocketClientException
  {
    Socket lSocket = null;

    Logger.stdLog("start get socket");
    try
    {
      lSocket = new Socket(_sServer, _iPort);
      lSocket.setSoTimeout(_iTimeOutMS);
    }
    catch (java.net.UnknownHostException e1)
    {
      throw new SocketClientException("SocketClient: getTimeOutSocket: " + "Server=" + _sServer + ",Port=" + _iPort
          + ": " + e1);
    }
    catch (java.io.IOException e2)
    {

      throw new SocketClientException("SocketClient: getTimeOutSocket: " + "Server=" + _sServer + ",Port=" + _iPort
          + ": " + e2);
    }
    catch (java.lang.SecurityException e3)
    {
      throw new SocketClientException("SocketClient: getTimeOutSocket: " + "Server=" + _sServer + ",Port=" + _iPort
          + ": " + e3);
    }

    Logger.stdLog("end get socket");
    return lSocket;
  }

}
