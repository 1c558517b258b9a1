/*
 * Framework-level exception that passes an optional message or wrapped cause through to
 * ExceptionProto.
 */
package eet.evar.framework;

import eet.evar.base.ExceptionProto;

public class FrameException extends ExceptionProto {
    
    public FrameException() { super(); }
    public FrameException(String message) { super(message); }
    public FrameException(Exception cause) { super(cause); }
}
