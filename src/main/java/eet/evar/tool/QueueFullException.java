/*
 * Signals an insert into a Queue that already holds its maximum count without overlay; each
 * constructor forwards its argument to ExceptionProto.
 */
package eet.evar.tool;

import eet.evar.base.ExceptionProto;

/**
 * <br>
 * <b>功能：</b>
 * <br>
 */
public class QueueFullException extends ExceptionProto
{
  /**
   * QueueFullException构造器QueueFullException
   */
  public QueueFullException(){
    // Both of Queue's insert methods throw this no-argument form.
    super();
  }

  /**
   * QueueFullException构造器QueueFullException
   */
  public QueueFullException(String str){
    super(str);
  }

  /**
   * QueueFullException构造器QueueFullException
   */
  public QueueFullException(Exception e){
    super(e);
  }
}
