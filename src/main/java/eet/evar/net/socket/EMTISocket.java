/*
 * Wraps one pooled socket for synchronized blocking reads and writes, and tracks how long it has
 * been idle so a keep-alive monitor can act on it. write, readInt and read create their data
 * streams on first use, refresh the last-IO time, and throw once the status has been set to the
 * error value. A monitor calls startMonitorSocket and then polls doSocketActive. That method turns
 * idle time and the count of keep-alive writes (added by writeActive, cleared by
 * resetSocketActive) into a normal, active or error status. release and close stop monitoring and
 * hand the socket back to the owning pool; close also marks it closed.
 */
package eet.evar.net.socket;

import eet.evar.net.Parameter;
import eet.evar.net.ServiceID;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * socket连接定义
 * */
public class EMTISocket{

	private SocketPool _SocketPool = null;                  //对应socket池的类
	public Socket _Socket = null;                             //传输socket
	private DataInputStream  _input = null;                         //读取缓冲区
	private DataOutputStream _output = null;                        //写入缓冲区
	private ServiceID _ServiceID = null;                    //服务标识，用于socket活动的管理
	private int _iPRI = 0;                            //socket优先级
	/**
	 * Only setSocketTimeOut passes this to the socket; the constructor never applies this default.
	 */
	private int _iTimeOut = 100;                       //超时
	private long _lMaxIdleVal = 999999999;                   //链路最大的空闲时间
	private int _iMaxReActiveNums = 3;                //最大激活次数
	private long _lMaxActiveRespVal = 60000;                 //最大的激活返回时间间隔
	/**
	 * Refreshed after each successful read or write, including writeActive; doSocketActive
	 * measures idle time from it.
	 */
	private long _lLatelyIOVal = 0;                     //最近的IO时间
	private long _lLatelyActiveIOVal = 0;               //最近的激活IO时间
	/**
	 * Raised by writeActive and zeroed by resetSocketActive; doSocketActive compares it with
	 * _iMaxReActiveNums.
	 */
	private int _iCurActiveNums = 0;                        //连接当前的激活次数
	/**
	 * While false, doSocketActive always reports normal. startMonitorSocket sets it;
	 * stopMonitorSocket, release and close clear it.
	 */
	private boolean _bDoActive = false;                  //活动管理开关
	/**
	 * doSocketActive overwrites this on every poll, so an error status can later go back to normal
	 * or active.
	 */
	private int _iStatus = Parameter._iSocketNormal;                           //socket状态

	/**
	 * Held here only through the setters; nothing in this class reads these two times.
	 */
	private long latelyWriteBusiMessageTime = 0; //最近的一次写正常消息的时间
	private long latelyReadBusiMessageTime = 0; //最近的一次读正常消息的时间
	
	
	
       /**
	 * 构造函数
	 * @param aSocketPool -- socket连接池的对象句柄
	 * @param aSocket -- 传输socket
	 * */
	public EMTISocket(SocketPool aSocketPool, Socket aSocket){
		_SocketPool = aSocketPool;
		_Socket = aSocket;

		// Starts the idle clock at creation, so a newly wrapped socket is not at once counted as
		// idle.
		_lLatelyIOVal = System.currentTimeMillis();
		_lMaxIdleVal = Parameter._lSocketMaxIdleVal;    //这里直接设缺省值。
		_iMaxReActiveNums = Parameter._iSocketaxReActiveNums;
		_lMaxActiveRespVal = Parameter._lSocketMaxActiveRespVal;
		// With an empty service ID, doSocketActive skips monitoring and equals matches only the
		// same object, until setServiceID is called.
		_ServiceID = new ServiceID("");                        
	}

	/**
	 * socket写入数据
	 * @param b -- 写入的字节
	 * @throws EMTISocketException 写socket超时
	 * */
	public synchronized void write(byte b[]) throws
                                 EMTISocketException{

		if (_iStatus == Parameter._iSocketError)
			throw new EMTISocketException("EMTISocket: write : " + 
				"监测线程监测到链路发生错误");

		try{
			// The stream is built once and then reused for every later write.
			if (_output == null)
				_output = getOutputStream();

			_output.write(b);
			// The time is stamped only after write returns, so a write that throws does not count
			// as activity.
			_lLatelyIOVal = System.currentTimeMillis();

		}catch(IOException e){
			throw new EMTISocketException("EMTISocket: write error: " + e);
		}
	}

	/**
	 * 写入激活数据，并记录激活时间和激活次数
	 * @param b -- 写入的字节
	 * @throws EMTISocketException
	 * */
	public synchronized void writeActive(byte b[]) throws
                                 EMTISocketException{

		// Unlike write, this does not check for the error status before writing.
		try{
			if (_output == null)
				_output = getOutputStream();

			_output.write(b);
			_lLatelyIOVal = System.currentTimeMillis();
			_lLatelyActiveIOVal = _lLatelyIOVal;
			// Each keep-alive adds one; once the count reaches _iMaxReActiveNums and the reply
			// time runs out, doSocketActive returns the error status.
			_iCurActiveNums += 1;

		}catch(IOException e){
			throw new EMTISocketException("EMTISocket: write error: " + e);
		}
	}

	/**
	 * 读取SOCKET的数据
	 * @return b -- 读取int类型数据
	 * @throws EMTISocketException
	 * @throws EMTISocketReadException
	 * */
	public synchronized int readInt() throws EMTISocketReadException,
                                 EMTISocketException{
				 
		int liVal = -1;
		
		if (_iStatus == Parameter._iSocketError)
			throw new EMTISocketException("EMTISocket: readInt : " +
					"监测线程监测到链路发生错误");

		try{
			if (_input == null)
				_input = getInputStream();

			// DataInputStream reads four bytes here, high byte first, and blocks until all four
			// arrive or the socket timeout expires.
			liVal = _input.readInt();
			_lLatelyIOVal = System.currentTimeMillis();
			
			return liVal;

		}catch(SocketTimeoutException e){
			// A timeout gets its own exception type, while end of stream and other IO failures
			// below become EMTISocketException.
			throw new EMTISocketReadException("EMTISocket: " + e);
		}catch(EOFException e){
			throw new EMTISocketException("EMTISocket: read error: " + e);
		}catch(IOException e){
			throw new EMTISocketException("EMTISocket: read error: " + e);
		}

	}
	/**
	 * 读取SOCKET的数据
	 * @param b -- 字节数组
	 * @param off -- 字节数组开始的偏移量
	 * @param len -- 读取数据的长度
	 * @return -- 实际读取数据，如果返回负值，表示链路已经关闭。
	 * @throws EMTISocketException
	 * @throws EMTISocketReadException
	 * */
	public synchronized int read(byte[] b, int off, int len)
	         throws EMTISocketReadException,
		     NullPointerException,
		     IndexOutOfBoundsException,
		     EMTISocketException{
				 
		int libyteNums = 0;		
			 
		if (_iStatus == Parameter._iSocketError)
			throw new EMTISocketException("EMTISocket: read : " + 
				"监测线程监测到链路发生错误");

		try{
			if (_input == null)
				_input = getInputStream();

			// May return fewer than len bytes, or -1 at end of stream; the last-IO time is
			// refreshed in both cases.
			libyteNums = _input.read(b, off, len);
			_lLatelyIOVal = System.currentTimeMillis();
			return libyteNums;

		}catch(SocketTimeoutException e){
			throw new EMTISocketReadException("EMTISocket: " + e);
		}catch(NullPointerException e){
			throw new NullPointerException("EMTISocket: " + e);
		}catch(IndexOutOfBoundsException e){
			throw new IndexOutOfBoundsException("EMTISocket: " + e);
		}catch(IOException e){
			throw new EMTISocketException("EMTISocket: read error: " + e);
		}

	}

	/**
	 * 释放连接
	 * @throws SocketPoolException
	 * */
	public void release() throws SocketPoolException{

		// Monitoring is turned off before the socket goes back to the pool, so doSocketActive
		// reports normal for it while it is pooled.
		stopMonitorSocket();
		try{
			_SocketPool.reversePooledSocket(this);
		}catch(SocketPoolException e){
			throw new SocketPoolException("EMTISocket: release: " + e);
		}
	}

	/**
	 * 设置servid to socket
	 * @param aServiceID -- servid 
	 * */
	public void setServiceID(ServiceID aServiceID){
		_ServiceID = aServiceID;
	}

	/**
	 * 设置超时时间
	 * @param aiTimeOutMS -- 超时时间
	 * @throws EMTISocketException
	 * */
	public void setSocketTimeOut(int aiTimeOutMS) throws EMTISocketException{
		_iTimeOut = aiTimeOutMS;
		try{
			_Socket.setSoTimeout(_iTimeOut);
		}catch(SocketException e){
			throw new EMTISocketException("EMTISocket: setSocketTimeOut error: " + e);
		}
	}

	/**
	 * 获取SERVICEID
	 * @return -- 服务id 
	 * */
	public String getServiceID(){
		return _ServiceID.getServiceID();
	}

	/**
	 * 判断test if status  is _iSocketClosed
	 * */
	public boolean isClosed(){
		boolean lbRet = false;
		if (_iStatus == Parameter._iSocketClosed)
			lbRet = true;
		else
			lbRet = false;

		return lbRet;
	}

	/**
	 * 重新设置监测时间
	 * */
	public void resetSocketActive(){
		// Zeroes the keep-alive count and restarts the reply clock, so the next doSocketActive
		// poll starts over without an error.
		_iCurActiveNums = 0;
		_lLatelyActiveIOVal = System.currentTimeMillis();
	}

	/**
	 * 设置monitor status
	 * */
	public void setSocketStatus(int aiStatus){
		_iStatus = aiStatus;
	}

       /**
	* 当socket空闲时间已经超过最大空闲时间后，调用监测线程进行激活动作
	* @return  链路状态
	* */
	public int doSocketActive(){

		// Example with max idle 30000 ms, reply window 60000 ms and limit 3. Any IO, keep-alives
		// included, more than 30000 ms ago gives active. With 2 keep-alives sent, the last 61000
		// ms ago, and IO within 30000 ms, the result is active again. With 3 keep-alives under the
		// same times, it is error. Otherwise the result is normal.
		int liRetVal = Parameter._iSocketNormal;

		/**
		 * 如果不能获取服务ID，则不进行连接的活动管理，
		 * 避免和超时管理发生竞争。
		 * */
		if (_ServiceID.getServiceID().equals("") || _bDoActive == false){
			liRetVal = Parameter._iSocketNormal;
		}else{

			/**
			 * 如果活动超过最大空闲时间，状态设为激活
			 * */
			if (System.currentTimeMillis() - _lLatelyIOVal >=
				_lMaxIdleVal){
						
				liRetVal = Parameter._iSocketActive;

				/**
				 * 如果激活过，且距上次激活超过激活返回时间，
				 * 达到最大激活次数则置为错误，否则继续激活
				 * */
			}else if (_iCurActiveNums > 0){
				if (System.currentTimeMillis() - _lLatelyActiveIOVal >
				         _lMaxActiveRespVal){

					if (_iCurActiveNums >= _iMaxReActiveNums){
						liRetVal = Parameter._iSocketError;
					}else{
						liRetVal = Parameter._iSocketActive;
					}
				}else{
					liRetVal = Parameter._iSocketNormal;
				}
			}else{
				liRetVal = Parameter._iSocketNormal;
			}
		}

		// The result is kept as the status, so an error result makes write, readInt and read throw
		// until the status changes again.
		_iStatus = liRetVal;
		return liRetVal;
		
	}

	/**
	 * 把当前链路置为监测状态
	 * 
	 */
	public void startMonitorSocket(){
		_bDoActive = true;
	}

	/**
	 * 把当前链路置为非监测状态
	 * 
	 */
	public void stopMonitorSocket(){
		_bDoActive = false;
	}

	/**
	 * 关闭连接
	 * @throws EMTISocketException
	 * */
	public void close() throws EMTISocketException{
		stopMonitorSocket();

		// The closed status is set before the pool is asked to close the socket, so isClosed is
		// already true while that call runs.
		_iStatus = Parameter._iSocketClosed;
		try{
			_SocketPool.closeSocket(this);
		}catch(EMTISocketException e){
			throw new EMTISocketException("EMTISocket: close error: " + e);
		}		
	}

	/**
	 * Compares by service ID through ServiceID.equals, but only when this wrapper's ID is
	 * non-empty; otherwise only the same object matches.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof EMTISocket && !_ServiceID.getServiceID().equals("")){
			if (_ServiceID.equals(((EMTISocket)obj)._ServiceID))
				return true;
		}
		return false;
	}

        /**
         * 类的toString()方法的具体实现，该方法用于生成与该对象对应的字符串表达。
         * @return 对象的字符串表达
         */
        public String toString() {

                 String className = this.getClass().getName();
                 return (className 
			+ "[" + "ServiceID="+_ServiceID.getServiceID() + "]");
         }

	/**
	 * 返回读取缓冲区input
	 * */
	private DataInputStream getInputStream() throws IOException{
		try{
			// Each call wraps a new stream; write and the reads keep the first one they get.
			return new DataInputStream(_Socket.getInputStream());
		}catch(IOException e){
			throw new IOException("getInputStream error: " + e);
		}
	}

	/**
	 * 返回写缓冲区output
	 * */
	private DataOutputStream getOutputStream() throws IOException{
		try{
			return new DataOutputStream(_Socket.getOutputStream());
		}catch(IOException e){
			throw new IOException("getOutputStream error: " + e);
		}
	}

	/**
	 * 正常消息的IO时间维护。
	 * */
	public long getLatelyReadBusiMessageTime(){
		return latelyReadBusiMessageTime;
	}
	
	public void setLatelyReadBusiMessageTime(long latelyReadBusiMessageTime){
		this.latelyReadBusiMessageTime = latelyReadBusiMessageTime;
	}

	public long getLatelyWriteBusiMessageTime(){
		return latelyWriteBusiMessageTime;
	}
	
	public void setLatelyWriteBusiMessageTime(long latelyWriteBusiMessageTime){
		this.latelyWriteBusiMessageTime = latelyWriteBusiMessageTime;
	}
}
