package sun.jdbc.rowset;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.RowSetProvider;

/**
 * Stand-in for sun.jdbc.rowset.CachedRowSet, which is gone from the JDK: the members the tree calls,
 * handed on to the JDK's javax.sql.rowset.CachedRowSet (rows copied from a ResultSet, read after it is closed).
 */
public class CachedRowSet
{
	private final javax.sql.rowset.CachedRowSet _rowSet;

	public CachedRowSet() throws SQLException
	{
		_rowSet = RowSetProvider.newFactory().createCachedRowSet();
	}

	public void populate(ResultSet resultSet) throws SQLException
	{
		_rowSet.populate(resultSet);
	}

	public boolean next() throws SQLException
	{
		return _rowSet.next();
	}

	public String getString(int column) throws SQLException
	{
		return _rowSet.getString(column);
	}

	public int getInt(int column) throws SQLException
	{
		return _rowSet.getInt(column);
	}

	public float getFloat(int column) throws SQLException
	{
		return _rowSet.getFloat(column);
	}

	public void close() throws SQLException
	{
		_rowSet.close();
	}
}
