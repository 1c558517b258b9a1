/*
 * Pools EMTISocket wrappers in two Vectors: _vSocketPoolInternal holds every socket the pool owns
 * and _vSocketPool holds the ones currently idle. Callers take a socket with getPooledSocket,
 * either any idle one or one bound to a service ID, which opens a new connection through the
 * SocketClient when none is idle. They hand it back with reversePooledSocket, and closeSocket
 * drops and closes one. Waiting happens on the _vSocketPool monitor, and each add, return or close
 * calls notifyAll so blocked takers re-check. A daemon SocketMonitorThread shares the
 * ThreadSynStatus, which closeSocketPool sets to false before closing all sockets.
 */
package eet.evar.net.socket;

import eet.evar.base.ThreadSynStatus;
import eet.evar.net.Parameter;
import eet.evar.net.ServiceID;
import eet.evar.tool.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

public class SocketPool
{
  /** 可用的套接字缓冲池 */
  private Vector _vSocketPool = null;
  /** 所有的套接字缓冲池 */
  private Vector _vSocketPoolInternal = null;
  /** 服务器客户端 */
  private SocketClient _SocketClient = null;
  /** 缓冲池大小 */
  private int _iPoolSize = 0;
  /** 缓冲池内可用大小 */
  private int _iIdlePoolSize = 0;
  /** 线程状态 */
  private ThreadSynStatus _ThreadSynStatus = null;

  /**
   * The Constructor
   */
  public SocketPool()
  {
    _vSocketPool = new Vector();
    _vSocketPoolInternal = new Vector();
    // Starts true; getPooledSocket() keeps waiting only while it stays true, and closeSocketPool
    // turns it false.
    _ThreadSynStatus = new ThreadSynStatus(true);
    _iPoolSize = 0;
    _iIdlePoolSize = 0;
    // Each pool instance starts its own monitor thread here.
    startSocketMonitor();
  }

  /**
   * 取得SocketPool中一个可用的EMTISocket对象
   * @return EMTISocket
   * @throws SocketPoolException
   */
  public EMTISocket getPooledSocket() throws SocketPoolException
  {
    EMTISocket lPooledSocket = null;

    synchronized (_vSocketPool)
    {
      // 缓冲池无数据，则阻塞线程，等待直到缓冲池中可以获得数据...
      while (_vSocketPool.isEmpty() && _ThreadSynStatus.getStatus())
      {
        try
        {
          _vSocketPool.wait();
        }
        catch (IllegalMonitorStateException e1)
        {
          throw new SocketPoolException("SocketPool: getPooledSocket: " + e1);
        }
        catch (InterruptedException e2) // 线程终断
        {
          throw new SocketPoolException("SocketPool: getPooledSocket: " + e2);
        }
      } // end while

      // The loop also exits when the flag is false and the list is empty; remove(0) then throws,
      // and the catch turns that into a null return, so callers must expect null after shutdown.
      try
      {
        // Takes the first idle socket without looking at its service ID.
        lPooledSocket = (EMTISocket) _vSocketPool.remove(0);
        --_iIdlePoolSize;
      }
      catch (Exception e)
      {
        lPooledSocket = null;
      }

      return lPooledSocket;
    } // end synchronized (_vSocketPool)
  }

  /**
   * 取得SocketPool中某个服务ID对应的EMTISocket对象
   * @param asServiceID String
   * @return EMTISocket
   * @throws SocketPoolException
   * @throws SocketClientException
   */
  public EMTISocket getPooledSocket(String asServiceID) throws SocketPoolException, SocketClientException
  {
    int liIndex = -1;
    ServiceID lServiceID = null;
    EMTISocket lPooledSocket = null;

    if (asServiceID == null)
    {
      throw new SocketPoolException("SocketPool: getPooledSocket: ServiceID is null");
    }

    lServiceID = new ServiceID(asServiceID);
    Logger.debugLog("serviceID is " + asServiceID);

    synchronized (_vSocketPool)
    {

      // If an owned socket is already bound to this ID, wait for that one to become idle rather
      // than binding another; isInService searches only the idle list, so a lent-out bound socket
      // keeps this loop waiting.
      if (isInSocketPool(asServiceID) != null)
      {
        while ((lPooledSocket = isInService(asServiceID)) == null)
        {
          // Rechecked after each wake: if closeSocket removed the bound socket, start over, which
          // then binds a fresh one. The recursive call re-enters the monitor already held, which
          // Java allows.
          if (isInSocketPool(asServiceID) == null) // 绑定的链路已关闭或已绑定其它服务
          {
            return getPooledSocket(asServiceID);
          }
          try
          {
            _vSocketPool.wait();
          }
          catch (IllegalMonitorStateException e1)
          {
            throw new SocketPoolException("SocketPool: getPooledSocket: " + e1);
          }
          catch (InterruptedException e2) // 线程终断
          {
            throw new SocketPoolException("SocketPool: getPooledSocket: " + e2);
          }
        }
        _vSocketPool.remove(lPooledSocket); // 从可用池中取出
        --_iIdlePoolSize;
      }
      else
      {
        // An idle count of zero means no idle socket, so a new connection is opened; addSocket
        // puts it in the idle list, which is undone right away so it can be bound here.
        if (_iIdlePoolSize <= 0)
        {
          lPooledSocket = addPooledSocket();
          _vSocketPool.remove(lPooledSocket); // 临时性地从池中删除
        }
        else
        {
          while (_vSocketPool.isEmpty())
          {
            try
            {
              _vSocketPool.wait();
            }
            catch (IllegalMonitorStateException e1)
            {
              throw new SocketPoolException("SocketPool: getPooledSocket: " + e1);
            }
            catch (InterruptedException e2) // 线程终断
            {
              throw new SocketPoolException("SocketPool: getPooledSocket: " + e2);
            }
          }
          lPooledSocket = (EMTISocket) _vSocketPool.remove(0);
        }

        // Binding happens only on this branch. For example, with an idle count of 0, addSocket
        // raises it to 1 and the decrement below brings it back to 0.
        lPooledSocket.setServiceID(lServiceID);

        // 完成获取后，
        // 缓冲区内可用数据减一
        // 从缓冲池中删除此次获取的EMTISocket对象
        --_iIdlePoolSize;

      } //end if(isInSocketPool(asServiceID)==null)

      // Runs on both branches before the socket is handed out.
      lPooledSocket.startMonitorSocket(); // 绑定服务的链路进行活动管理
      return lPooledSocket;
    } // end synchronized (_vSocketPool)
  }

  /**
   * 把取出使用过后的EMTISocket对象归还给SocketPool管理
   * @param aPooledSocket EMTISocket
   * @throws SocketPoolException
   */
  public void reversePooledSocket(EMTISocket aPooledSocket) throws SocketPoolException
  {
    if (aPooledSocket == null)
    {
      throw new SocketPoolException("SocketPool: reversePooledSocket : EMTISocket is null");
    }

    synchronized (_vSocketPool)
    {
      // Only sockets still owned and not already idle are re-added, so returning a closed socket
      // or the same socket twice leaves the list and counters unchanged.
      if (_vSocketPoolInternal.indexOf(aPooledSocket) >= 0 && _vSocketPool.indexOf(aPooledSocket) < 0)
      {
        _vSocketPool.addElement(aPooledSocket);
        // 池中多了一个可用数据
        ++_iIdlePoolSize;

        //唤醒所有在被_vSocketPool加锁的线程
        _vSocketPool.notifyAll();
      }

    }
  }

  /**
   * 关闭池中指定的套接字EMTISocket对象
   * 并从池中删除
   * @param aPooledSocket EMTISocket
   * @throws EMTISocketException
   */
  public void closeSocket(EMTISocket aPooledSocket)
      throws EMTISocketException
  {
    if (aPooledSocket == null)
    {
      return;
    }
    synchronized (_vSocketPool)
    {
      Logger.debugLog("close socket ...");
      // Removing from the owned list first means a socket that is unknown or already closed is
      // ignored, and the total count is never decremented twice for it.
      if (!_vSocketPoolInternal.removeElement(aPooledSocket))
      {
        Logger.debugLog("cur pooledsocket not found");
        return;
      }
      else
      {
        // This is the same monitor as the outer block, so entering it again just continues under
        // the lock already held.
        synchronized (_vSocketPool)
        {
          if (_vSocketPool.removeElement(aPooledSocket)) // 从可用池中删除
          {
            --_iIdlePoolSize;
          }
          // Wakes waiters in getPooledSocket(String) so they see that the bound socket is gone and
          // rebind.
          _vSocketPool.notifyAll(); // 唤醒等待此链路的线程
        }
        Logger.debugLog("remove current pooledsocket ok");
      }

      // 从池中删除指定的EMTISocket
      --_iPoolSize; // 池内总数减一
      try
      {
        // Counters and lists are already updated, so an IOException here leaves the pool
        // consistent and only reports the failure.
        aPooledSocket._Socket.close(); // 关闭Socket
        // Clears only the local parameter; the caller's reference is unaffected.
        aPooledSocket = null;
        Logger.debugLog("close socket ok");
      }
      catch (IOException e)
      {
        throw new EMTISocketException("SocketPool: closeSocket : " + e);
      }
    }
  }

  /**
   * 添加一个可用的套接字对象到池中
   * @param aSocket Socket
   * @return EMTISocket
   * @throws SocketPoolException
   */
  public EMTISocket addSocket(Socket aSocket) throws SocketPoolException
  {
    EMTISocket lPooledSocket = null;
    Logger.stdLog("start add pooled socket");

    if (aSocket != null)
    {
      lPooledSocket = new EMTISocket(this, aSocket);

      synchronized (_vSocketPool)
      {
        // Added to both lists, so the socket counts as owned and idle; getPooledSocket(String)
        // removes it from the idle list again when it binds it.
        _vSocketPool.addElement(lPooledSocket);

        // 可用数据和池内总数加一
        _vSocketPoolInternal.addElement(lPooledSocket);
        ++_iPoolSize;
        ++_iIdlePoolSize;
        _vSocketPool.notifyAll(); //通知所有线程，池中已有可用的数据
      }
    }
    else
    {
      throw new SocketPoolException("SocketPool: addSocket: socket is null");
    }
    Logger.stdLog("end add pooled socket");
    return lPooledSocket;
  }

  /**
   * Locks this object, not _vSocketPool. Must be called before a service-ID request finds no idle
   * socket, since addPooledSocket uses _SocketClient.
   */
  public synchronized void setSocketClient(SocketClient aSocketClient)
  {
    _SocketClient = aSocketClient;
  }

  /**
   * Closes the whole pool when the object is collected; any failure is swallowed.
   */
  protected void finalize()
  {
    Logger.infoLog("SocketPool in finalize");
    try
    {
      this.closeSocketPool();
    }
    catch (Exception e)
    {}
  }

  private EMTISocket addPooledSocket() throws SocketClientException, SocketPoolException
  {
    EMTISocket lSocket = null;
    try
    {
      // Opens a connection through the client and registers it as owned and idle; exceptions are
      // rewrapped with a method prefix.
      lSocket = addSocket(_SocketClient.getTimeOutSocket());
    }
    catch (SocketClientException e)
    {
      throw new SocketClientException("addPooledSocket: " + e);
    }
    catch (SocketPoolException e1)
    {
      throw new SocketPoolException("addPooledSocket: " + e1);
    }
    return lSocket;
  }

  /**
   * Searches only idle sockets and returns the first whose service ID matches, or null; callers
   * hold the _vSocketPool lock.
   */
  private EMTISocket isInService(String asServiceID)
  {
    EMTISocket lPooledSocket = null;
    if (asServiceID == null)
    {
      return null;
    }

    for (int i = 0; i < _vSocketPool.size(); i++) // Find in the pool
    {
      lPooledSocket = (EMTISocket) _vSocketPool.elementAt(i);
      if (lPooledSocket.getServiceID().equals(asServiceID))
      {
        break;
      }
      else
      {
        lPooledSocket = null; // if it is not here, clear the lPooledSocket
      }
    }

    return lPooledSocket;
  }

  /**
   * Searches every owned socket, including lent-out ones, and locks this object rather than
   * _vSocketPool.
   */
  private synchronized EMTISocket isInSocketPool(String asServiceID)
  {
    EMTISocket lPooledSocket = null;
    if (asServiceID == null)
    {
      return null;
    }
    for (int i = 0; i < _vSocketPoolInternal.size(); i++) // Find in the pool
    {
      lPooledSocket = (EMTISocket) _vSocketPoolInternal.elementAt(i);
      if (lPooledSocket.getServiceID().equals(asServiceID))
      {
        break;
      }
      else
      {
        lPooledSocket = null;
      }
    }
    return lPooledSocket;
  }

  /**
   * closeAllSocket
   * @throws NullPointerException, ArrayIndexOutOfBoundsException
   */
  private void closeAllSocket() throws NullPointerException, ArrayIndexOutOfBoundsException, EMTISocketException
  {
    EMTISocket lPooledSocket = null;

    // Drains the owned list one socket at a time, closing each one still open; a failure on one
    // socket is logged and the loop moves on.
    while (!_vSocketPoolInternal.isEmpty())
    {
      try
      {
        lPooledSocket = (EMTISocket) _vSocketPoolInternal.remove(0);
        if (!lPooledSocket._Socket.isClosed())
        {
          lPooledSocket._Socket.close(); // 关闭Socket;
        }
      }
      catch (NullPointerException e1)
      {
        Logger.stdLog("closeAllSocket : ", e1);
      }
      catch (ArrayIndexOutOfBoundsException e2)
      {
        Logger.stdLog("closeAllSocket : " + e2);
      }
      catch (IOException e3)
      {
        Logger.stdLog("closeAllSocket : " + e3);
      }
    }
    // Then empties the idle list, zeroes the idle count and wakes waiters, so getPooledSocket()
    // sees the flag false and returns null.
    synchronized (_vSocketPool)
    {
      _vSocketPool.clear();
      _iIdlePoolSize = 0;
      _vSocketPool.notifyAll();
    }

  }

  //socket轮寻检测启动
  private void startSocketMonitor()
  {
    // Passes the shared status, the value 200 and the owned list to the thread.
    SocketMonitorThread lSocketMonitorThread = new SocketMonitorThread("SocketMonitorThread", _ThreadSynStatus, 200,
        _vSocketPoolInternal);
    // A daemon thread does not keep the JVM running.
    lSocketMonitorThread.setDaemon(true);
    lSocketMonitorThread.start();
  }

  /**
   * 关闭SocketPool，包括从池中删除所有的EMTISosket
   * @throws SocketPoolException
   */
  public void closeSocketPool() throws SocketPoolException, EMTISocketException
  {
    try
    {
      // The flag is cleared before closing, so waiters woken by closeAllSocket stop waiting
      // instead of blocking again.
      _ThreadSynStatus.setStatus(false);
      this.closeAllSocket();
    }
    catch (NullPointerException e)
    {
      throw new SocketPoolException("closeSocketPool: " + e);
    }
    catch (ArrayIndexOutOfBoundsException e1)
    {
      throw new SocketPoolException("closeSocketPool: " + e1);
    }
    catch (EMTISocketException e2)
    {
      throw new EMTISocketException("closeSocketPool: " + e2);
    }
  }

   /**
    * Returns the list of all owned sockets, not only the idle ones.
    */
   public Vector getSocketPool() {
        return _vSocketPoolInternal;
    }

  /**
   * 删除指定时长内没有读写请求的socket
   * @param timeInterval
   */
  public void closeInactivitySocket(long timeInterval) {
    // For example, with the time now at 100000 and an interval of 30000, the cutoff is 70000; a
    // socket is marked only if both its last read and its last write are before 70000.
    long timePoint =System.currentTimeMillis() - timeInterval;
    // Locks the owned list itself, a different monitor from _vSocketPool.
    synchronized (_vSocketPoolInternal) {
      for (int i = 0; i < _vSocketPoolInternal.size(); i++){
         EMTISocket lPooledSocket =
             (EMTISocket) _vSocketPoolInternal.elementAt(i);
         if ((lPooledSocket.getLatelyReadBusiMessageTime() <timePoint) && (lPooledSocket.getLatelyWriteBusiMessageTime() <timePoint)){
           // Only marks the status; the socket stays in both lists.
           lPooledSocket.setSocketStatus(Parameter._iSocketError);
          } 
      }
    }
        
  }

} // end class SocketPool
