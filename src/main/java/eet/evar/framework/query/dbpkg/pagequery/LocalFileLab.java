package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.query.dbpkg.SourceLocation;

/**
 * @Description: 本地文件实验室<br>
 * 
 */

public class LocalFileLab implements IRecordLab{
	private SourceLocation _sourceLocation = null;
	private String _fileName = "datapumb.record";
	private String _filefullpath = "";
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
		return null;
	}

	/**
	 * 删除记录
	 * @param pumpRecord
	 */
	public void destroy (PumpRecord pumpRecord) {
	}

	/**
	 * 删除sessionId对应的所有记录
	 * @param sessionId
	 */
	public void destroy (String sessionId) {
		
	}
	
	/**
	 * 更新记录时间
	 * @param pumpRecord
	 */
	public void update (PumpRecord pumpRecord) {
		
	}
	
	/**
	 * 根据sessionId查询到的抽取记录
	 * @param sessionId
	 * @return 抽取记录数组
	 */
	public PumpRecord[] queryBySessionId(String sessionId) {
		return null;
	} 
	
	/**
	 * 根据sessionId及记录ID查询抽取记录
	 * @param sessionId
	 * @param recordId
	 * @return 抽取记录
	 */
	public PumpRecord query(String sessionId,String recordId) {
		return null;
	}
	
	/**
	 * 根据sessionId及状态查询抽取记录
	 * @param sessionId
	 * @param status
	 * @return 抽取记录
	 */
	public PumpRecord query(String sessionId, int status) {
		return null;
	}
	
	/**
	 * 根据ID查询抽取记录
	 * @param id
	 * @return 抽取记录
	 */
	public PumpRecord query(String id) throws PageQueryException {
		return null;
	}
	

}
