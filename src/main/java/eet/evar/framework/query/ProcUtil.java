/*
 * Binds the inherited DynProc to the database context of the connection that
 * QueryUtil.initConnection returns for an integer id.
 */
package eet.evar.framework.query;

import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.dynsql.DynProc;

import java.sql.SQLException;

public class ProcUtil extends DynProc {

	public ProcUtil(int dbconnectId) throws NullPointerException, 
			DBConnectException, SQLException {
		setDBConnectContext(QueryUtil.initConnection(dbconnectId).getDatabaseContext());
	}
}
