/*
 * Keeps extraction records in memory, in a static map shared by every LocalFileLab instance and
 * keyed by an id drawn from a shared counter. create stamps the id, initial status and creation
 * time before storing a record; destroy marks a record destroyed and removes it; the query methods
 * filter the map by session id and status. Every map access and the counter increment lock the map
 * itself.
 */
package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.query.dbpkg.SourceLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 本地文件实验室<br>
 * 
 */

public class LocalFileLab implements IRecordLab{
	private SourceLocation _sourceLocation = null;
	private String _fileName = "datapumb.record";
	private String _filefullpath = "";
	// 抽取记录（ID到记录），各LocalFileLab共用
	private static HashMap _hmRecords = new HashMap();
	/**
	 * Increased only inside the lock on _hmRecords in create, so concurrent creates never get the
	 * same id.
	 */
	private static long _lRecordSeq = 0;
	public LocalFileLab(){
		
	}
	/**
	 * 设置数据源位置信息
	 * @param sourceLocation
	 */
	public void setSourceLocation(SourceLocation sourceLocation) {
		_sourceLocation = sourceLocation;
	}

	/**
	 * 生成记录并入库
	 * @param pumpRecord
	 * @return 记录ID
	 */
	public String create (PumpRecord pumpRecord){
		synchronized (_hmRecords) {
			// Pre-increment makes the first id "1", then "2", and so on.
			pumpRecord.setId(String.valueOf(++_lRecordSeq));
			pumpRecord.setStatus(PumpRecord.STATUS_INIT);
			pumpRecord.setCreateTime(new Date());
			_hmRecords.put(pumpRecord.getId(), pumpRecord);
		}
		return pumpRecord.getId();
	}

	/**
	 * 删除记录
	 * @param pumpRecord
	 */
	public void destroy (PumpRecord pumpRecord) {
		// Status and time are set on the caller's object before removal, so the object still shows
		// its destruction after it leaves the map.
		pumpRecord.setStatus(PumpRecord.STATUS_DESTROYED);
		pumpRecord.setDestryTime(new Date());
		synchronized (_hmRecords) {
			_hmRecords.remove(pumpRecord.getId());
		}
	}

	/**
	 * 删除sessionId对应的所有记录
	 * @param sessionId
	 */
	public void destroy (String sessionId) {
		// The matches are copied into an array first, so each removal does not disturb a walk over
		// the map.
		PumpRecord[] records = queryBySessionId(sessionId);
		for (int i = 0; i < records.length; i++) {
			destroy(records[i]);
		}
	}
	
	/**
	 * 更新记录时间
	 * @param pumpRecord
	 */
	public void update (PumpRecord pumpRecord) {
		synchronized (_hmRecords) {
			// Replaces the entry with the same id, or adds it if that id is absent.
			_hmRecords.put(pumpRecord.getId(), pumpRecord);
		}
	}
	
	/**
	 * 根据sessionId查询到的抽取记录
	 * @param sessionId
	 * @return 抽取记录数组
	 */
	public PumpRecord[] queryBySessionId(String sessionId) {
		// A status of -1 takes records of any status.
		return query(sessionId, -1);
	} 
	
	/**
	 * 根据sessionId及记录ID查询抽取记录
	 * @param sessionId
	 * @param recordId
	 * @return 抽取记录
	 */
	public PumpRecord query(String sessionId,String recordId) {
		PumpRecord[] records = queryBySessionId(sessionId);
		for (int i = 0; i < records.length; i++) {
			// Returns the first record of the session whose record id equals recordId, or null if
			// none does.
			if (records[i].getRcordId().equals(recordId)) {
				return records[i];
			}
		}
		return null;
	}
	
	/**
	 * 根据sessionId及状态查询抽取记录
	 * @param sessionId
	 * @param status 状态，小于0时不限
	 * @return 抽取记录
	 */
	public PumpRecord[] query(String sessionId, int status) {
		List records = new ArrayList();
		synchronized (_hmRecords) {
			Iterator iterator = _hmRecords.values().iterator();
			while (iterator.hasNext()) {
				PumpRecord pumpRecord = (PumpRecord)iterator.next();
				// String.valueOf turns a null sessionId into "null", so it matches only records
				// whose session id is that text.
				if (String.valueOf(sessionId).equals(pumpRecord.getSessionId())
						&& (status < 0 || status == pumpRecord.getStatus())) {
					records.add(pumpRecord);
				}
			}
		}
		// Gives an empty array when nothing matches.
		return (PumpRecord[])records.toArray(new PumpRecord[records.size()]);
	}
	
	/**
	 * 根据ID查询抽取记录
	 * @param id
	 * @return 抽取记录
	 */
	public PumpRecord query(String id) throws PageQueryException {
		synchronized (_hmRecords) {
			// Null when no record has this id.
			return (PumpRecord)_hmRecords.get(id);
		}
	}
	

}
