/*
 * Listens on one TCP port on its own thread and hands each accepted connection to a SocketPool. A
 * connection the pool rejects with SocketPoolException is closed right away. The accept loop has
 * no exit condition, so the thread ends only when an IOException or SecurityException escapes. The
 * listening socket is then closed and a shutdown message is logged.
 */
package eet.evar.net.socket;

import eet.evar.tool.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 套接字服务器
 * <br/>
 * 当有新的连接接入套接字服务器端时，套接字服务器端作如下处理:<br/>
 * 1.将接入的套接字对象加入套接字缓冲池中 <br/>
 * 2.加入失败时关闭接入的套接字对象
 * <br/>
 * @see Socket
 * @see SocketPool
 */
public class SocketServer extends Thread
{
  /** 服务器端口 */
  private int _iPort = 0; // 服务器监听端口
  /** 套接字服务器套接字 */
  private ServerSocket _ServerSocket = null; // 服务器套接字
  /** 套接字缓冲池 */
  private SocketPool _SocketPool = null; // 使用的套接字缓冲池
  /** 服务器默认端口 */
  private final int _iDefaultPort = 5002;
  

  /**
   * 构造函数，使用默认端口
   * @param aSocketPool SocketPool
   */
  public SocketServer(SocketPool aSocketPool)
  {
    super("SocketServerThread");
    Logger.stdLog("server port = 5002 (default)");
    _iPort = _iDefaultPort;
    _SocketPool = aSocketPool;
  }

  /**
   * 构造函数，自定义端口
   * @param aiPort int
   * @param aSocketPool SocketPool
   */
  public SocketServer(int aiPort, SocketPool aSocketPool)
  {
    super("SocketServerThread");
    _iPort = aiPort;
    _SocketPool = aSocketPool;
  }

  /**
   * 线程主体
   * <br/>
   * 1.建立服务器套接字对象，IP默认为本地IP地址，端口为构造函数中提供的端口值<br/>
   * 2.进入无尽循环，等待新连接的接入<br/>
   * 3.当有新的连接接入套接字服务器端时，将接入的套接字对象加入套接字缓冲池中<br/>
   *
   */
  public void run()
  {
    Socket lSocket = null;

    try
    {
      _ServerSocket = new ServerSocket(_iPort);

      // show the message for no io error
      Logger.stdLog("Start Server at port=" + _iPort + " OK!");
      while (true)
      {
        lSocket = _ServerSocket.accept();
        Logger.stdLog("Accept Socket OK");
        try
        {
          _SocketPool.addSocket(lSocket);
        }
        catch (SocketPoolException ePool)
        {
          lSocket.close(); // 关闭Socket
          Logger.stdLog("SocketServer: run: " + ePool);
        }

        try
        {
          // Pauses 100 ms after each accepted connection, which caps intake at roughly ten
          // connections per second.
          sleep(100);
        }
        catch (InterruptedException eInterrupted)
        {
          Logger.stdLog("SocketServer: run: " + eInterrupted);
        }
      }
    }
    catch (IOException eIo)
    { // 服务启动失败
      SocketServerException e = new SocketServerException("SocketServer: IO Error: " + eIo);
      Logger.Log(e);
    }
    catch (SecurityException eSecurity)
    {
      SocketServerException e = new SocketServerException("SocketServer: Security Error: " + eSecurity);
      Logger.Log(e);
    }
    finally
    {
      try
      {
        // Null here when the bind itself failed.
        if (_ServerSocket != null)
        {
          _ServerSocket.close();
        }
        // Logged whenever run ends and the close succeeds, including after a failed bind.
        SocketServerException e = new SocketServerException("SocketServer: server had shutdowned");
        Logger.Log(e);

      }
      catch (IOException eClose)
      {
        SocketServerException e = new SocketServerException("SocketServer: Server Close Error: " + eClose);
        Logger.Log(e);
      }
    }
  }

  /**
   * port for socket server
   * @return int
   */
  public int getPort()
  {
    return _iPort;
  }

}
