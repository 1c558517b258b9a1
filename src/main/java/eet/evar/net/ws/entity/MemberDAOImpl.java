/*
 * Reads member rows from the TD_MEMBER_STATE table through a DatabaseFacade and turns each row
 * into a Member built by MemberFactory. The lookup opens a connection, runs one query chosen by
 * whether a group ID was given, collects the rows in a Vector, releases the row set and connection
 * in finally, then copies the Vector into an array. A failure surfaces as IllegalStateException,
 * not as an empty result.
 */
package eet.evar.net.ws.entity;

import eet.evar.framework.query.DBConnectPara;
import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.DatabaseFacade;

import java.sql.SQLException;
import java.util.Vector;

import sun.jdbc.rowset.CachedRowSet;

public class MemberDAOImpl implements MemberDAO {

	protected MemberDAOImpl() {}

	/**
	 * A non-empty groupid must parse as an int, or Integer.parseInt throws and the call ends in
	 * IllegalStateException; a query with no rows yields a zero-length array, not null.
	 */
	public Member[] lookup(String groupid,int memberindex){
		DatabaseFacade lDatabaseFacade = null;
		String lsSQL = "";
		CachedRowSet lCachedRowSet = null;
		Member lMember = null;
		Vector lvector = new Vector();
		
		lDatabaseFacade = new DatabaseFacade(true);
		try{
			lDatabaseFacade.DBConnection(DBConnectPara._sDBContext);
			// 有组ID时按组查询，否则按成员索引查询其最近一次会议
			if( groupid!=null && !groupid.equals("") )
				lsSQL = "select CONF_NO,MEMBER_INDEX,MEMBER_NAME,TELE_NUM,PERSISTENCE,PRIORITY from TD_MEMBER_STATE where CONF_NO="+Integer.parseInt(groupid);
			else
				lsSQL = "select CONF_NO,MEMBER_INDEX,MEMBER_NAME,TELE_NUM,PERSISTENCE,PRIORITY from TD_MEMBER_STATE where MEMBER_INDEX="+memberindex+" and conf_seq = (select max(CONF_SEQ) from TD_MEMBER_STATE where MEMBER_INDEX="+memberindex+")";
			lCachedRowSet = lDatabaseFacade.queryData(lsSQL);
			while(lCachedRowSet.next()){
				lMember = MemberFactory.createMember();
				lMember.setGroupId(lCachedRowSet.getString(1));
				lMember.setMemIndex(lCachedRowSet.getInt(2));
				lMember.setMemName(lCachedRowSet.getString(3));
				lMember.setSrcNumber(lCachedRowSet.getString(4));
				// The destination number is not among the selected columns, so it is set to an
				// empty string instead of staying null.
				lMember.setDstNumber("");
				// Column 5 is PERSISTENCE, stored here as the member type.
				lMember.setMemType(lCachedRowSet.getInt(5));
				lMember.setPriority(lCachedRowSet.getString(6));
				
				lvector.addElement(lMember);
			}
		}
		// 查询失败不能当作没有成员返回：抛给调用者
		catch(NullPointerException e){
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		catch(DBConnectException e){
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		catch(Exception e){
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		finally{
			
			// Runs even when a catch block rethrows, closing the row set before the connection is
			// released.
			if(lCachedRowSet!=null){
				try{
					lCachedRowSet.close();
				}
				catch(SQLException e){
					e.printStackTrace();
				}
				lCachedRowSet = null;
			}
			
			if(lDatabaseFacade!=null){
				lDatabaseFacade.releaseDBResource();
				lDatabaseFacade = null;
			}
		}
		
		// The Vector is raw, so each element is cast back to Member.
		Member[] memberList = new Member[lvector.size()];
		for(int i=0; i<lvector.size();i++){
			memberList[i] = (Member) lvector.elementAt(i);
		}
		
		return memberList;
	}

}
