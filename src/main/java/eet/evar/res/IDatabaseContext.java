/*
 * Read-only accessors for one named database connection: driver, URL, credentials, pool size and
 * validation query.
 */
package eet.evar.res;

public interface IDatabaseContext {

	String getDatabaseContext();

	String getDriver();

	String getURL();

	String getUserName();

	String getPassWd();

	int getPoolSize();

	String getValidationQuery();

	boolean equals(Object obj);

	int hashCode();

}
