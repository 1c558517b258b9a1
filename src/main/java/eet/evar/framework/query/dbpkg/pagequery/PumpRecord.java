package eet.evar.framework.query.dbpkg.pagequery;

import java.util.Date;

/**
 * @Description: 抽取记录<br>
 * 
 */

public class PumpRecord {
	
	public final static int STATUS_INIT = 0;
	public final static int STATUS_CREATED = 1;
	public final static int STATUS_TIMEOUT = 2;
	public final static int STATUS_DESTROYED = 3;
	
	public final static int DESTROY_RESON_OWNER = 0;
	public final static int DESTROY_RESON_TIMEOUT = 1;
	public final static int DESTROY_RESON_OTHER = 9;
	
	private String _id;
	private String _sessionId;//会话标识
	private String _recordId = "";//记录标识
	private String _recordLocation= "";//记录位置
	private Date _validTime = null;//有效时间
	private int _sharedFlag = 0;//共享标识(0-不共享 1-共享)
	private int _status = STATUS_INIT;//状态(0-初始 1-已创建 2-超时 3-已销毁)
	private Date _createTime = null;
	private Date _destroyTime = null;
	private int _destroyReson = DESTROY_RESON_OWNER;//销毁原因
	private String _remark = "";
	
	/**
	 * 设置ID
	 * @param id
	 */
	public void setId(String id) {
		_id =id;
	}
	
	/**
	 * 获得ID
	 * @return
	 */
	public String getId() {
		return(_id);
	}
	
	/**
	 * 设置sessionId
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		_sessionId = sessionId;
	}
	
	/**
	 * 获得sessionId
	 * @return
	 */
	public String getSessionId(){
		return(_sessionId);
	}

	/**
	 * 设置recordId
	 * @param recordId
	 */
	public void setRecordId(String recordId) {
		_recordId = recordId;
	}
	
	/**
	 * 获得recordId
	 * @return
	 */
	public String getRcordId(){
		return(_recordId);
	}
	
	/**
	 * 设置recordLocation
	 * @param recordLocation
	 */
	public void setRecordLocation(String recordLocation) {
		_recordLocation = recordLocation;
	}
	
	/**
	 * 获得recordLocation
	 * @return
	 */
	public String getRecordLocation(){
		return(_recordLocation);
		}
	

	/**
	 * 设置validTime
	 * @param validTime
	 */
	public void setValidTime(Date validTime) {
		_validTime = validTime;
	}
	
	/**
	 * 获得validTime
	 * @return
	 */
	public Date getValidTime(){
		return(_validTime);
	}

	/**
	 * 设置sharedFlag
	 * @param shared
	 */
	public void setSharedFlag(int shared) {
		_sharedFlag = shared;
	}
	
	/**
	 * 获得sharedFlag
	 * @return
	 */
	public int getSharedFlag(){
		return(_sharedFlag);
	}

	/**
	 * 设置status
	 * @param status
	 */
	public void setStatus(int status) {
		_status = status;
	}
	
	/**
	 * 获得status
	 * @return
	 */
	public int getStatus(){
		return(_status);
	}
	
	/**
	 * 设置creatTime
	 * @param createTime
	 */
	public void setCreateTime(Date createTime) {
		_createTime = createTime;
	}
	
	/**
	 * 获得creatTime
	 * @return
	 */
	public Date getCreateTime(){
		return(_createTime);
	}
	

	/**
	 * 设置destryTime
	 * @param destroyTime
	 */
	public void setDestryTime(Date destroyTime) {
		_destroyTime = destroyTime;
	}
	
	/**
	 * 获得destryTime
	 * @return
	 */
	public Date getDestroyTime(){
		return(_destroyTime);
	}
	
	/**
	 * 设置destroyReson
	 * @param destroyReson
	 */
	public void setDestroyReson(int destroyReson) {
		_destroyReson = destroyReson;
	}
	
	/**
	 * 获得destroyReson
	 * @return
	 */
	public int getDestroyReson(){
		return(_destroyReson);
	}
	

	/**
	 * 设置remark
	 * @param remark
	 */
	public void setRemark(String remark) {
		_remark = remark;
	}
	
	/**
	 * 获得remark
	 * @return
	 */
	public String getRemark(){
		return(_remark);
	}
	
}
