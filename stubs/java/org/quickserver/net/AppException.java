package org.quickserver.net;

/**
 * Stand-in for QuickServer's {@code org.quickserver.net.AppException} (QuickServer is not served by Maven Central
 * or Debian): the error a QuickServer start or stop throws.
 */
public class AppException extends Exception {
	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
