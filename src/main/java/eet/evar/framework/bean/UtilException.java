/*
 * Exception wrapping either a cause or a message; the one-argument constructors delegate with code
 * 0.
 */
package eet.evar.framework.bean;

import eet.evar.base.ExceptionProto;

public class UtilException extends ExceptionProto {
    
    public UtilException(Exception cause, int errCode) {
        super(cause);
    }
    

    public UtilException(Exception cause) {
        this(cause, 0);
    }


    public UtilException(String message, int errCode) {
        super(message);
    }

    public UtilException(String message) {
        this(message, 0);
    }
    public UtilException() { super(); }
}
