/*
 * Signals a peek or removal on an empty Queue; each constructor hands its argument, if any, to
 * ExceptionProto.
 */
package eet.evar.tool;

import eet.evar.base.ExceptionProto;

/**
 * <br>
 * <b>功能：</b>
 * <br>
 */
public class QueueEmptyException extends ExceptionProto
{
  /**
   * QueueEmptyException构造器QueueEmptyException
   */
  public QueueEmptyException(){
    super();
  }

  /**
   * QueueEmptyException构造器QueueEmptyException
   */
  public QueueEmptyException(String str){
    // Queue.front uses this form, with a message naming the method.
    super(str);
  }

  /**
   * QueueEmptyException构造器QueueEmptyException
   */
  public QueueEmptyException(Exception e){
    super(e);
  }
}
