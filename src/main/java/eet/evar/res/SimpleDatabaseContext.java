/*
 * Holds one database connection setup in fields filled by the constructor, with the validation
 * query set afterwards through its setter; equality and hashing depend only on the context name.
 */
package eet.evar.res;

public class SimpleDatabaseContext implements IDatabaseContext {

	private String _databaseContext = "";
	private String _driver = "";
	private String _url = "";
	private String _userName = "";
	private String _passwd = "";
	private int _size = 0;
	/**
	 * The constructor does not set this; it stays empty until setValidationQuery is called.
	 */
	private String _validationQuery = "";
	
	public SimpleDatabaseContext(String _databaseContext, String _driver,
			String _url, String _userName, String _passwd, int _size) {
		super();
		this._databaseContext = _databaseContext;
		this._driver = _driver;
		this._url = _url;
		this._userName = _userName;
		this._passwd = _passwd;
		this._size = _size;
	}

	public String getDatabaseContext() {
		return _databaseContext;
	}

	public String getDriver() {
		return _driver;
	}

	public String getURL() {
		return _url;
	}

	public String getUserName() {
		return _userName;
	}

	public String getPassWd() {
		return _passwd;
	}

	public int getPoolSize() {
		return _size;
	}
	
	
	public boolean equals(Object obj) {
		// Two instances are equal when their context names match, whatever their driver, URL or
		// credentials.
		if(obj instanceof SimpleDatabaseContext && this.getDatabaseContext().equals(((SimpleDatabaseContext)obj).getDatabaseContext()))
			return true;
		else
			return false;
	}
	
	public int hashCode() {
		// Equal names have equal lengths, so this agrees with equals; for example, the name "main"
		// gives 4.
		return _databaseContext.length();
	}
	
	public String toString() {
		return _databaseContext;
	}

	@Override
	public String getValidationQuery() {
		return _validationQuery;
	}
	
	public void setValidationQuery(String validationQuery) {
		_validationQuery = validationQuery;
	}
	
	
}
