package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.framework.query.dbpkg.DBConnectException;

import java.sql.Connection;
import java.util.Vector;

/**
 * Contract for a task that queues several dynamic SQL queries, runs them and collects their
 * results.
 */
public interface IDynQueryTask {

	public void setConnection(Connection conn);

	/**
	 * Alternative to setConnection that connects by named context. It is declared to throw
	 * NullPointerException or DBConnectException.
	 */
	public void setDBConnectContext(String asDBContext)
			throws NullPointerException, DBConnectException;

	/**
	 * @Title: addDynQueryTask
	 * @Description: 加入动态并发查询队列
	 * @param sql
	 * @param taskName
	 * @param columeDefs
	 */
	public void addDynQueryTask(String sql, String taskName, Vector columeDefs);

	/**
	 * @Title: addDynQuerySQL
	 * @Description: 加入动态并发查询队列
	 * @param SQL
	 */
	public void addDynQuerySQL(String SQL);
	
	/**
	 * Charset setting for text columns, matching DynSQLQuery.setCharacterJDBC.
	 */
	public void setCharacterJDBC(String characterJDBC);

	/**
	 * @Title: reset
	 * @Description: 重置全局变量信息
	 * @return void
	 */
	public void reset();

	/**
	 * @Title: isDone
	 * @Description: 查询任务是否组装完毕
	 * @return boolean 结果--true=完毕；false=未完毕
	 */
	public boolean isDone();

	/**
	 * @Title: getQueryResult
	 * @Description: 获取动态并发查询结果结果
	 * @return Vector
	 */
	public Vector getQueryResult();

	/**
	 * @Title: execute
	 * @Description: 执行
	 * @return void
	 */
	public void execute();

	/**
	 * @Title: getColDefs
	 * @Description: 获取SQL对应的字段定义列表
	 * @param queueNo
	 * @return Vector
	 */
	public Vector getColDefs(int queueNo);

}
