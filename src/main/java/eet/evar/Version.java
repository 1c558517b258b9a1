/*
 * Holds the library's version string, returned by getVersion.
 */
package eet.evar;

public class Version {

	private static final String version = "1.3.2";

	public static String getVersion() {
		return version;
	}

}
