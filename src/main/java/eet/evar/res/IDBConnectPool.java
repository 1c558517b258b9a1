package eet.evar.res;

import java.sql.Connection;
import java.sql.SQLException;

public interface IDBConnectPool {
	
	//param: databaseContext  It has driver,url,username,password,poolsize property.
	//return: The realness size of pool.
	int initConnectPool(IDatabaseContext DBContext) throws LinkageError, ClassNotFoundException, ExceptionInInitializerError, IllegalAccessException, InstantiationException, SecurityException, SQLException;
	
		
	//sContext  It has driver,url,username,password,poolsize property.
	Connection getConnection(String sContext) throws ClassNotFoundException,IllegalAccessException,InstantiationException,SecurityException,SQLException;
	
	
	void releaseConnection(String sContext,Connection Conn) throws SQLException;
	
	
	void closeConnection(String sContext) throws SQLException;
	
	void closeAllConnecions();
	
		
}
