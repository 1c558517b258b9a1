/*
 * Implements a bounded FIFO as a ring over a Vector: _iQFront indexes the oldest element, _iQRear
 * the next free slot, and _iQSize the count, with both indexes advancing modulo _iMaxQSize. Each
 * stored item is wrapped in a QueueObject, whose counter front raises on every peek and eraseFront
 * reads to drop a head that has been peeked too often. The Vector grows by appending until the
 * rear first wraps, and is then written in place. Every method except isEmpty and getQueueSize is
 * synchronized on the instance, and a full queue either throws or, with overlay, drops its oldest
 * element.
 */
package eet.evar.tool;

import java.util.Vector;

/**
 * <br>
 * <b>功能：</b>排队机制的实现<br>
 */
public class Queue 
{
    //存放数据的数据列表
    private Vector _vObjList = null;

    /**
     * Bound of the ring. The constructor keeps 2048 unless given a positive value, and
     * setQueryMaxSize can change it later.
     */
    private int    _iMaxQSize = 2048;    //最大容量
    private int    _iQSize    = 0;       //当前装载量
    private int    _iQFront   = 0;       //队列头指针
    /**
     * Equals _iQFront both when the queue is empty and when it is full, so only _iQSize tells the
     * two cases apart.
     */
    private int    _iQRear    = 0;       //队列尾指针

    //===================================================================
    /**
     * 队列的构造器
     * 构造一个默认大小的Queue
     */
    public Queue()
    {
      _vObjList = new Vector( _iMaxQSize );
    }

    //-------------------------------------------------------------------
    /**
     * 队列的构造器
     * 构造一个自定义初始大小的Queue
     * @param aiMaxQSize 队列的最大容量，缺省为2048
     */
    public Queue( int aiMaxQSize )
    {
      if ( aiMaxQSize > 0 )
      {
        _iMaxQSize = aiMaxQSize;
      }
      _vObjList = new Vector( _iMaxQSize );
    }

    //-------------------------------------------------------------------
    /**
     * 得到队列头部的对象，但并不删除此对象
     * 如果队列已空，则抛出异常。如果队列越界，则抛出异常
     * @return 队列头部的对象
     */
    public synchronized Object front() throws QueueEmptyException,QueueIndexOutOfBoundsException
    {
        if( _iQSize == 0 ) {
            throw new QueueEmptyException( "Queue: front: Queue is empty" );
        }

        try {
            QueueObject lQueueObject = (QueueObject)_vObjList.elementAt( _iQFront );
            // Each peek raises the head's peek count, which eraseFront compares against its
            // threshold.
            lQueueObject.addBeFrontTimes();
            return(lQueueObject.getObject());
        }
        catch( ArrayIndexOutOfBoundsException e ) {
            throw new QueueIndexOutOfBoundsException( "Queue: front: " + e );
        }
    }

    //-------------------------------------------------------------------
    /**
     * 取出队列头部的对象，并从队列中删除此对象
     * 如果队列已空，则抛出异常。如果队列越界，则抛出异常
     * @return 队列头部的对象
     */
    public synchronized Object remove() throws QueueEmptyException,QueueIndexOutOfBoundsException
    {
        Object loTemp = null;
    
        if( _iQSize == 0 ) {
            throw new QueueEmptyException();
        }

        try {
            loTemp = ((QueueObject)_vObjList.elementAt( _iQFront )).getObject();
            // Nulling the slot drops the queue's reference to the removed wrapper.
            _vObjList.setElementAt( null, _iQFront );
            _iQSize--;
            _iQFront = (_iQFront + 1) % _iMaxQSize;
            return( loTemp );
        }
        catch( ArrayIndexOutOfBoundsException e ) {
            throw(new QueueIndexOutOfBoundsException( "Queue: remove: " + e ));
        }
    }

    //-------------------------------------------------------------------
    /**
     * 把一对象插入队列尾部
     * 如果队列已满，则抛出异常。如果队列越界，则抛出异常
     * @param obj 要插入的对象实例
     */
    public synchronized void insert( Object obj ) throws QueueFullException,QueueIndexOutOfBoundsException
    {
        if ( _iQSize == _iMaxQSize ) {
            throw(new QueueFullException());
        }

        try {
            //若Vector的当前大小不大于_iQRear，则不能采用setElementAt方法
            if ( _vObjList.size() <= _iQRear ) {
                // Whenever this branch is taken, the Vector's size equals _iQRear, so appending
                // lands exactly at the rear index.
                _vObjList.add( new QueueObject(obj) );
            }
            else {
                _vObjList.setElementAt( new QueueObject(obj), _iQRear );
            }
            _iQSize++;
            _iQRear = (_iQRear + 1) % _iMaxQSize;
        }
        catch( ArrayIndexOutOfBoundsException e ) {
            throw(new QueueIndexOutOfBoundsException( "Queue: insert: " + e ));
        }
    }
    
    //-------------------------------------------------------------------
    /**
     * 把一对象插入队列尾部，是否要移除队列头部的对象
     * 如果队列已满，则抛出异常。如果队列越界，则抛出异常
     * @param obj 要插入的对象实例
     * @param abOverlay 参数设置是否覆盖，true覆盖(即移除队列头部的对象)，false不覆盖(抛出异常)
     */
    public synchronized void insert( Object obj, boolean abOverlay ) throws QueueFullException,QueueIndexOutOfBoundsException
    {
        try {
            if ( abOverlay == false && _iQSize == _iMaxQSize ) {
                throw(new QueueFullException());
            }
            // With overlay on a full queue, the oldest element is dropped first, so the insert
            // below always finds a free slot.
            if ( _iQSize == _iMaxQSize ) {
              remove();
            }
        } catch( QueueEmptyException e ) {}

        try {
            //若Vector的当前大小不大于_iQRear，则不能采用setElementAt方法
            if ( _vObjList.size() <= _iQRear ) {
                _vObjList.add( new QueueObject(obj) );
            }
            else {
                _vObjList.setElementAt( new QueueObject(obj), _iQRear );
            }
            _iQSize++;
            _iQRear = (_iQRear + 1) % _iMaxQSize;
        }
        catch( ArrayIndexOutOfBoundsException e ) {
            throw(new QueueIndexOutOfBoundsException( "Queue: insert: " + e ));
        }
    }
    
    //-------------------------------------------------------------------
    /**
     * 获得某个对象在队列中的位置
     * @param obj 要查找的对象实例
     * @return int 在队列中距离队头的位置，为-1表示该对象并不在队列中
     */
    public synchronized int InQueuePos( Object obj )
    {
      int liPos   = -1;
      int liIndex = -1;

      // Matching depends on QueueObject's equals, applied to a fresh wrapper around obj. An index
      // behind the front has wrapped: for example, max 8, front 6 and index 1 give 1 + 8 - 6 = 3,
      // counting slots 6, 7, 0, 1.
      if ( ( liIndex = _vObjList.indexOf(new QueueObject(obj)) ) == -1 )
      {
        liPos = -1;
      }
      else if ( liIndex >= _iQFront )
      {
        liPos = liIndex - _iQFront;
      }
      else
      {
        liPos = liIndex + _iMaxQSize - _iQFront;
      }

      return(liPos);
    }

    //-------------------------------------------------------------------
    /**
     * 检测队列是否已空
     * @return boolean 队列已空，则返回true；反之，返回false
     */
    public boolean isEmpty()
    {
      if ( _iQSize == 0 ) {
        return true;
      }

      return false;
    }

    //-------------------------------------------------------------------
    /**
     * 清空队列
     * @return void
     */
    public synchronized void clearQueue()
    {
        _iQSize  = 0;
        _iQFront = 0;
        _iQRear  = 0;
        _vObjList.removeAllElements();
        // With the Vector empty and both indexes at 0, the next insert appends from index 0 again.
        _vObjList.setSize( 0 );
    }  

    //-------------------------------------------------------------------
    /**
     * 删除队列前部一个指定被前移次数的元素
     * @param aiFrontTimes 队列前部的元素被前移置顶的次数值
     * @return true: 移除成功； false: 移除失败
     */
    public synchronized boolean eraseFront( int aiFrontTimes )
    {
      int liFrontTimes = 0;
      boolean lbErased = false;

      if ( _iQSize == 0 ) {
        lbErased = false;
      }
      else {
        try {
          liFrontTimes = ((QueueObject)_vObjList.elementAt( _iQFront )).getBeFrontTimes();
          // The head is removed only when its peek count exceeds aiFrontTimes. For example, a head
          // peeked 3 times is erased with 2 but kept with 3.
          if ( liFrontTimes > aiFrontTimes ) {
            _vObjList.setElementAt( null, _iQFront );
            _iQSize--;
            _iQFront = (_iQFront + 1) % _iMaxQSize;
            lbErased = true;
          }
          else {
            lbErased = false;
          }
        }
        catch( ArrayIndexOutOfBoundsException e ) {
          lbErased = false;
        }
      }
      
      return(lbErased);
    }
    
    //-------------------------------------------------------------------
    /**
     * 设置最大队列长度，队列中的对象按原顺序保留
     * @param iNewSize 新的队列长度，小于当前装载量时不做修改
     * @return void
     */
    public synchronized void setQueryMaxSize( int iNewSize ) {
      // Sizes below the current count are refused, since shrinking would lose elements. A size
      // equal to the count is allowed and leaves the queue full.
      if ( iNewSize <= 0 || iNewSize < _iQSize ) {
        return;
      }

      //把队列头移到下标0，使对象在新的长度下仍然连续
      java.util.Collections.rotate( _vObjList, -_iQFront );
      _iQFront = 0;
      // After the rotation the elements occupy 0.._iQSize-1, so the rear follows them and wraps to
      // 0 when the new size equals the count; setSize then pads with nulls or cuts only empty
      // slots. For example, with max 4, front 2 and a full queue, the rotation moves slots 2, 3,
      // 0, 1 to 0..3, and size 6 sets the rear to 4 and adds two null slots.
      _iQRear = _iQSize % iNewSize;
      _iMaxQSize = iNewSize;
      _vObjList.setSize( _iMaxQSize );
    }
    
    //-------------------------------------------------------------------
    /**
     * 获得当前队列的大小
     * @return int 返回当前队列的大小
     */
    public int getQueueSize()
    {
      return _iQSize;
    }
}
