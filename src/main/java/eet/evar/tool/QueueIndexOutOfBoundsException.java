/*
 * Reports a Vector index failure inside Queue, which catches ArrayIndexOutOfBoundsException and
 * rethrows it as this type; each constructor forwards to ExceptionProto.
 */
package eet.evar.tool;

import eet.evar.base.ExceptionProto;

/**
 * <br>
 * <b>功能：</b>
 * <br>
 */
public class QueueIndexOutOfBoundsException extends ExceptionProto
{
  /**
   * QueueIndexOutOfBoundsException构造器QueueIndexOutOfBoundsException
   */
  public QueueIndexOutOfBoundsException(){
    super();
  }

  /**
   * QueueIndexOutOfBoundsException构造器QueueIndexOutOfBoundsException
   */
  public QueueIndexOutOfBoundsException(String str){
    // Queue passes a message made of the method name followed by the caught exception's text.
    super(str);
  }

  /**
   * QueueIndexOutOfBoundsException构造器QueueIndexOutOfBoundsException
   */
  public QueueIndexOutOfBoundsException(Exception e){
    super(e);
  }
}
