/*
 * Wraps an arbitrary object for a queue and counts how often it has been moved to the front, a
 * count meant to guide removal of the head item. Equality and text form are delegated to the
 * wrapped object.
 */
package eet.evar.tool;

/**
 * <br>
 * <b>功能：</b>排队对象<br>
 */
class QueueObject
{
    private Object _Obj = null;          //队列中存储的对象
    private int _iBeFrontTimes = 0;      //队列中存储的对象被检测类提到队头的次数，用来检测类删除队头对象的参考
    
    /**
     * 处理超时包/报文的QueueObject构造器
     */
    public QueueObject( Object Obj )
    {
      _Obj = Obj;
      _iBeFrontTimes = 0;
    }
    
    /**
     * 增加被检测次数
     */
    public void addBeFrontTimes()
    {
      _iBeFrontTimes++;
    }
    
    /**
     * 获得被检测次数
     */
    public int getBeFrontTimes()
    {
      return _iBeFrontTimes;
    }
    
    /**
     * 为处理超时包/报文的类，提供引用
     */
    public Object getObject()
    {
      return _Obj;
    }   

    /**
     * 重载equals方法
     */
    public boolean equals( Object Obj )
    {
      // True when the argument equals the wrapped object, so a raw object matches its wrapper; a
      // null argument always gives false.
      if ( Obj != null && Obj.equals(_Obj) )
      {
        return true;
      }

      return false;
    }
    
    /**
     * 重载toString方法
     */
    public String toString()
    {
      // A null wrapped object prints as an empty string rather than failing.
      if ( _Obj == null )
      {
        return "";
      }
      return _Obj.toString();
    }
}
