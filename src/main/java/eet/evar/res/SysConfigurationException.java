package eet.evar.res;

import eet.evar.base.ExceptionProto;

/**
 * Exception Class for SysConfiguration.
 *
 */
public class SysConfigurationException extends ExceptionProto {

	/**
	 * Constructs a new SysConfigurationException.
	 */
	public SysConfigurationException() {
		super();
	}

	/**
	 * Constructs a new SysConfigurationException with a detail message.
	 * @param str a message of the exception
	 */
	public SysConfigurationException(String str) {
		super(str);
	}

	/**
	 * Constructs a new SysConfigurationException with a reference to another exception.
	 * @param e a reference to the source exception
	 */
	public SysConfigurationException(Exception e) {
		super(e);
	}


}
