/*
 * Defines an exception whose every constructor sets the warning log level after the base
 * constructor runs, replacing whatever level that left.
 */
package eet.evar.net.messagepkg;

import eet.evar.base.ExceptionProto;

public class MessageBodyException extends ExceptionProto {

    public MessageBodyException() {
        super();
        _iLogLevel = ExceptionProto._iWarningLevel;
    }

    public MessageBodyException(String str) {
        super( str );
        _iLogLevel = ExceptionProto._iWarningLevel;
    }

    public MessageBodyException(Exception E) {
        // Only the wrapped exception's toString text reaches the base class; a null argument
        // throws NullPointerException here.
        super( E.toString() );
        _iLogLevel = ExceptionProto._iWarningLevel;
    }
}
