/*
 * Keeps pools of open JDBC connections, one Vector per database context, in a static map keyed by
 * IDatabaseContext that every instance shares. getConnection resolves a context from a class name
 * or a registered name, builds the pool on first use through initConnectPool, and hands out the
 * first open pooled connection or a new one. releaseConnection puts a connection back only if the
 * context's validation query still runs on it. closeConnection removes and closes one context's
 * pool, and closeAllConnecions, which finalize also calls, closes them all.
 */
package eet.evar.res;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class EvarConnectPool implements IDBConnectPool{
	
	// Vector of Connection per database context
	private static HashMap   _hmConnectPoolManager = new HashMap();
	//Initial connection pool size;
	private static int  _iInitPoolSize = 5;
	
	protected EvarConnectPool() {
	}
	
	//param: databaseContext  It has driver,url,username,password,poolsize property.
	//return: The realness size of pool.
	public int initConnectPool(IDatabaseContext DBContext) throws LinkageError, ClassNotFoundException, ExceptionInInitializerError, IllegalAccessException, InstantiationException, SecurityException, SQLException
	{
		// Returns an existing pool's size untouched, or builds and registers a new pool. A pool
		// size below 1 becomes 5. The result is the number of attempts: a connection whose
		// creation hit an Error is left out of the Vector but still counted. A null context
		// returns 0.
		Connection  lConn 		= null;
		Vector      lvConnPool  = null;
		int 		liRealPoolSize = 0;
		
		if(DBContext != null)
		{
			synchronized (_hmConnectPoolManager) {
				lvConnPool = (Vector)_hmConnectPoolManager.get(DBContext);
			}
			
			if(lvConnPool != null)
				return lvConnPool.size();
			else
			{
				lvConnPool = new Vector();
				if((liRealPoolSize = DBContext.getPoolSize())<1)
					liRealPoolSize = _iInitPoolSize;
				
				for(int i=0; i<liRealPoolSize; i++)
				{
					lConn = createConnection(DBContext.getDriver(),DBContext.getURL(),DBContext.getUserName(),DBContext.getPassWd());
					if(lConn != null)
					   lvConnPool.addElement(lConn);
				}
				
				synchronized (_hmConnectPoolManager) {
					_hmConnectPoolManager.put(DBContext, lvConnPool);
					return liRealPoolSize;
				}
			}
		}
		
		return liRealPoolSize;
	}
	
	
	//sContext  It has driver,url,username,password,poolsize property.
	public Connection getConnection(String sContext) throws ClassNotFoundException,IllegalAccessException,InstantiationException,SecurityException,SQLException
	{
		Connection  lConn 	 		= null;
		Vector      lvConPool   	= null;
		IDatabaseContext lIContext  = null;
		
		try{
			// The name is tried first as a class to instantiate. Otherwise a placeholder with
			// empty settings is matched against the registered keys, and no match leads to the
			// ClassNotFoundException below.
			try{
				lIContext = (IDatabaseContext)Class.forName(sContext).newInstance();
			}catch(Exception e){
				// not a class name: look up an already registered context by name
				lIContext = new SimpleDatabaseContext(sContext, "", "", "", "", 0);
				lIContext = getRealDatabaseContext(lIContext);
			}
			
			if(lIContext == null)
				throw new ClassNotFoundException(Thread.currentThread().getName()+": getConnection: Instance IDatabaseContext Error[Context="+sContext+"]");
			
			
			synchronized (_hmConnectPoolManager) {
				lvConPool = (Vector)_hmConnectPoolManager.get(lIContext);
			}
			
			if(lvConPool == null)
				initConnectPool(lIContext);

			
			// The map is read again after initConnectPool, because that call stores a new Vector.
			synchronized (_hmConnectPoolManager) {
				lvConPool = (Vector)_hmConnectPoolManager.get(lIContext);
			}
			
			
			if(lvConPool.size() >= 1)
			{
				synchronized (lvConPool) {	// size and remove in one step: another thread may take the last one
					while(((lConn==null) || (lConn.isClosed())) && (lvConPool.size()>0))
						lConn = (Connection)lvConPool.remove(0);
				}

				if((lConn == null) || (lConn.isClosed()))	// every pooled connection was closed
					lConn = createConnection(lIContext.getDriver(),lIContext.getURL(),lIContext.getUserName(),lIContext.getPassWd());
				  
				return lConn;
			}
			else
			{
				// An empty pool means every connection is handed out; a new one is made instead of
				// waiting, and the pool grows when it is released.
				lConn = createConnection(lIContext.getDriver(),lIContext.getURL(),lIContext.getUserName(),lIContext.getPassWd());
				return lConn;
			}
		}catch (Error e) {
			lConn = null;
		}
		
		return lConn;
	}
	
	
	
	
	public void releaseConnection(String sContext,Connection Conn) throws SQLException
	{
		Vector      lvConPool   = null;
		IDatabaseContext lIContext = null;
		
		// Null and closed connections are only logged and never pooled.
		if(Conn == null)
		{
			System.out.println(Thread.currentThread().getName()+": releaseConnection: Conn is null[Context="+sContext+"]");
			return;
		}
		if(Conn.isClosed())
		{
			System.out.println(Thread.currentThread().getName()+": releaseConnection: Conn has closed[Context="+sContext+"]");
			return;
		}
		
			
	    //IDatabaseContext to String;
		try{
			lIContext = (IDatabaseContext)Class.forName(sContext).newInstance();
		}catch(Exception e){
			lIContext = new SimpleDatabaseContext(sContext, "", "", "", "", 0);
			// An unregistered name leaves lIContext null; the map lookup then finds no pool and
			// the connection is closed below.
			lIContext = getRealDatabaseContext(lIContext);
		}

		synchronized (_hmConnectPoolManager) {
			lvConPool = (Vector)_hmConnectPoolManager.get(lIContext);
		}
		
		// With no pool the connection is closed instead of kept; one already in the pool is not
		// added a second time.
		if(lvConPool == null)
		{
			System.out.println(Thread.currentThread().getName()+": releaseConnection: ConnPool is null[Context="+sContext+"]");
			Conn.close();
			Conn = null;
		}
		else if(lvConPool.contains(Conn))
		{
			System.out.println(Thread.currentThread().getName()+": releaseConnection: conn had be in ConnPool[Context="+sContext+"]");
		}
		// only return the connection to the pool if it still works
		else if(testConnection(Conn,lIContext.getValidationQuery()))
			lvConPool.addElement(Conn);
		else
		{
			// The connection failed its validation query, for example because the link dropped, so
			// it is closed and discarded.
			Conn.close();
			Conn = null;
		}
	}
	
	
	
	public void closeConnection(String sContext) throws SQLException
	{
		Vector   lvConPool = null;
		IDatabaseContext lIContext = null;
		Connection conn = null;
		
		//IDatabaseContext to string;
		try{
			lIContext = (IDatabaseContext)Class.forName(sContext).newInstance();
		}catch(Exception e){
			lIContext = new SimpleDatabaseContext(sContext, "", "", "", "", 0);
		}
		
		// Unlike getConnection, this step has no name lookup, so a placeholder finds the pool only
		// if it equals the stored key. The pool leaves the map before closing, so handed-out
		// connections are not closed here, and releasing them later finds no pool and closes them.
		synchronized (_hmConnectPoolManager) {
			lvConPool = (Vector)_hmConnectPoolManager.remove(lIContext);
		}
		
		if(lvConPool != null)
		{
			for(int i = 0; i<lvConPool.size(); i++)
			{
				conn = (Connection)lvConPool.elementAt(i);
				conn.close();
				conn = null;
			}
			lvConPool.clear();
		}
	}
	
	public void closeAllConnecions() {
		Vector   lvConnPool = null;
		Connection  lConn = null;
		
		try {
			// One failing close ends the whole sweep without a report, and the map is then not
			// cleared.
			synchronized (_hmConnectPoolManager) {
				Iterator it = _hmConnectPoolManager.entrySet().iterator(); 
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry)it.next();
					lvConnPool = (Vector)e.getValue();
					for(int i=0; i<lvConnPool.size(); i++)
					{
						lConn = (Connection)lvConnPool.elementAt(i);
						lConn.close();
					}
					lvConnPool.clear();
				}
				_hmConnectPoolManager.clear();
			}
		}catch(Exception e)
		{
		}
	}
	
	protected void finalize() {
		// The map is static, so collecting any one instance closes the pools of every instance.
		closeAllConnecions();
	}
	
	//private--------------------------------------------------------------

	private static IDatabaseContext getRealDatabaseContext(IDatabaseContext databaseContext) {
		// Scans the keys linearly for one with an equal hash and equals, and returns the stored
		// key; it returns null when the map is empty, nothing matches, or an exception occurs.
		IDatabaseContext realDatabaseContext = null;
		try {
			synchronized (_hmConnectPoolManager) {
				Iterator it = _hmConnectPoolManager.entrySet().iterator(); 
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry)it.next();
					IDatabaseContext tmpDBContext = (IDatabaseContext)e.getKey();
					
					if( tmpDBContext != null 
							&& tmpDBContext.hashCode() == databaseContext.hashCode() 
							&& tmpDBContext.equals(databaseContext)) {
						realDatabaseContext = tmpDBContext;
						break;
					}
				}
			}
		}catch(Exception e)
		{
		}
		
		return realDatabaseContext;
	}
	
	private static void showAllDbContext()
	{
		IDatabaseContext lIContext  = null;
		int i = 0;
		try {
			synchronized (_hmConnectPoolManager) {
				Iterator it = _hmConnectPoolManager.entrySet().iterator(); 
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry)it.next();
					lIContext = (IDatabaseContext)e.getKey();
					System.out.println("index"+i+" DBContext="+lIContext.getDatabaseContext()+" Size="+((Vector)e.getValue()).size());
					i++;
				}
			}
		}catch(Exception e)
		{
		}
	}
	
	
	/**
	 * Instantiating the driver class loads it so it can register with DriverManager. An Error
	 * yields null, and SQLException and other exceptions propagate.
	 */
	private synchronized static Connection createConnection(String sDriver,String sURL,String sUserName,String sPassWd) throws ClassNotFoundException,IllegalAccessException,InstantiationException,SecurityException,SQLException
	{
		Connection  lConn  = null;
		try{
			// create new instances
			Class.forName(sDriver).newInstance();
			lConn = DriverManager.getConnection(sURL,sUserName,sPassWd);
		}catch (java.lang.Error e1) {
         	lConn = null;
        }	
		return lConn; 
	}
	
	
	//test whether the connection is still usable
	private static boolean testConnection(Connection conn,String validationQuery) {
		// Any failure, in createStatement or in running the query, counts as unusable. The
		// Statement is closed in every case.
		Statement st = null;
		try {
			st = conn.createStatement();
			st.execute(validationQuery);
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}finally {
			if(st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				st = null;
			}
		}
		return true;
	}

	
	//main function
	public static void main(String[] args) {
		Connection lConn = null;
		try {
			IDBConnectPool dbPool = new EvarConnectPool();
			// driver, url, user, password from the arguments; the local MariaDB by default
			String[] lsArgs = args.length >= 4 ? args : new String[] {"org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/evar", "evar", "evar"};
			// The pool is registered under dbContext, but later calls pass the class name. Each
			// call therefore instantiates a new SimpleDatabaseContext and finds the pool only if
			// it equals dbContext. Ten rounds 5000 ms apart take about 50 seconds.
			SimpleDatabaseContext dbContext 
					= new SimpleDatabaseContext(
							"eet.evar.res.SimpleDatabaseContext",
							lsArgs[0], lsArgs[1], lsArgs[2], lsArgs[3], 5);
			dbContext.setValidationQuery("select '1' from dual");
			dbPool.initConnectPool(dbContext);
			for(int i = 0; i < 10; i++) {
				try {
					lConn = dbPool.getConnection("eet.evar.res.SimpleDatabaseContext");
					if(testConnection(lConn,dbContext.getValidationQuery())) {
						System.out.println("Connection valid");
					}
					dbPool.releaseConnection("eet.evar.res.SimpleDatabaseContext", lConn);
				}catch(Exception e) 
				{
					dbPool.releaseConnection("eet.evar.res.SimpleDatabaseContext", lConn);
					e.printStackTrace();
				}
				finally {
					Thread.sleep(5000);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
