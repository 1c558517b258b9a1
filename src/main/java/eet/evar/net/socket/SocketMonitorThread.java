/*
 * Polls a shared vector of EMTISocket objects on its own thread while a shared ThreadSynStatus
 * stays true, holding the vector's lock for each pass. For each socket, doSocketActive decides
 * what happens: an error status marks the socket failed, an active status sends a keep-alive
 * instruct frame, and any other status is left alone. After each pass the thread sleeps for the
 * configured time. respActiveMsg is the static counterpart that answers a server's test request
 * with a response frame carrying the given sequence number.
 */
package eet.evar.net.socket;

import eet.evar.base.ExceptionProto;
import eet.evar.base.ThreadSynStatus;
import eet.evar.net.Parameter;
import eet.evar.net.messagepkg.Instruct;
import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.tool.Logger;

import java.util.Vector;

public class SocketMonitorThread extends Thread
{
  /** SocketPool线程名称 */
  private String _sName = "";
  /** 检测的套接字缓冲池 */
  private Vector _vSocketPool = null;
  /** The thread state */
  private ThreadSynStatus _bval = null;
  /** The sleep time */
  private long _lThreadSleepTime = 100l;

  /**
   * The Constructor
   * @param sName String
   * @param abval ThreadSynStatus
   * @param vSocketPool Vector
   */
  public SocketMonitorThread(String sName, ThreadSynStatus abval, long alThreadSleepTime, Vector vSocketPool)
  {
    super(sName);
    _sName = sName;
    _vSocketPool = vSocketPool;
    _bval = abval;
    _lThreadSleepTime = alThreadSleepTime;

  }

  /**
   * run the socket monitor thread
   */
  public void run()
  {
    int i = 0;
    int liSocketStatus = 3;

    String lsServiceID = "";
    EMTISocket lEMTISocket = null;
    Instruct lActiveInstruct = null;
    MessageFrame lMsgFrame = null;
    try
    {
      // Any exception other than EMTISocketException, such as from a non-EMTISocket element in the
      // vector, escapes to the outer catch and ends the thread.
      while (_bval.getStatus())
      {

        // Holding the vector's lock stops other code that synchronizes on it from adding or
        // removing sockets mid-pass, so the indexes stay valid.
        synchronized (_vSocketPool)
        {
          for (i = 0; i < _vSocketPool.size(); i++)
          {
            try
            {
              lEMTISocket = (EMTISocket) _vSocketPool.elementAt(i);
              lsServiceID = lEMTISocket.getServiceID();

              liSocketStatus = lEMTISocket.doSocketActive();

              if (liSocketStatus == Parameter._iSocketError)
              {
                // mark the socket as failed
                lEMTISocket.setSocketStatus(Parameter._iSocketError);
              }
              else if (liSocketStatus == Parameter._iSocketActive)
              {
                lActiveInstruct = SocketActiveInstruct.instance();

                lMsgFrame = new MessageFrame(lActiveInstruct);
                lEMTISocket.writeActive(lMsgFrame.getMsgPackageBybyte());
                Logger.debugLog("SocketMonitorThread: run: ServiceID=" + lsServiceID
                                + " instruct=" + lActiveInstruct);

              }
              else
              {
                // doing nothing...
              }

            }
            catch (EMTISocketException e)
            {
              Logger.Log("SocketMonitorThread: run: ", e);
              lEMTISocket.setSocketStatus(Parameter._iSocketError);
            }
          } //end for .........
        } // end synchronized (_vSocketPool)
        try
        {
          sleep(_lThreadSleepTime); // sleep ...
        }
        catch (InterruptedException e)
        {
          Logger.stdLog("SocketMonitorThread: run: ", e);
        }
      } // end while()
    }
    catch (Exception e)
    {
      Logger.stdLog("SocketMonitorThread: run: ", e);
    }
    Logger.debugLog("SocketMonitorThread: CurrentThread has stoped: Name=" + _sName);
  }

  /**
   * 通道保持期间，服务器发送测试请求命令时，客户端回发响应消息。
   * @param aEMTISocket EMTISocket
   * @param aiMsgSeq int
   * @throws ExceptionProto
   */
  public static void respActiveMsg(EMTISocket aEMTISocket, int aiMsgSeq) throws ExceptionProto
  {
    MessageFrame lMsgFrame = null;

    if (aEMTISocket == null)
    {
      return;
    }

    try
    {
      lMsgFrame = new MessageFrame(new SocketActiveInstructResp(aiMsgSeq));
      aEMTISocket.write(lMsgFrame.getMsgPackageBybyte());
      Logger.infoLog("SocketMonitorThread: send instruct to OriginPeer: " + lMsgFrame.getInstruct());
    }
    catch (ExceptionProto e)
    {
      throw new ExceptionProto("SocketMonitorThread: respActiveMsg" + e);
    }
  }
}
