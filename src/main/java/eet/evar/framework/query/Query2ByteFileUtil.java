/*
 * Points the inherited DynExportByteFileTask at the database context of the connection returned
 * for the given id.
 */
package eet.evar.framework.query;

import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.dynsql.DynExportByteFileTask;

import java.sql.SQLException;

public class Query2ByteFileUtil extends DynExportByteFileTask {

	public Query2ByteFileUtil(int dbconnectId) throws NullPointerException,
			DBConnectException, SQLException {
		// Any exception from initConnection escapes the constructor, so no instance is created.
		setDBConnectContext(QueryUtil.initConnection(dbconnectId).getDatabaseContext());
	}
}
