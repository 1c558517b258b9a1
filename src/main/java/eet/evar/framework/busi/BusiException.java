/*
 * Exception type for business-layer failures; each constructor hands its message, wrapped cause or
 * both to ExceptionProto.
 */
package eet.evar.framework.busi;

import eet.evar.base.ExceptionProto;

public class BusiException extends ExceptionProto {
    public BusiException() {
    }

    public BusiException(String msg) {
        super(msg);
    }

    public BusiException(Exception exce) {
        super(exce);
    }

    public BusiException(String msg, Exception exce) {
        super(msg, exce);
    }
}
