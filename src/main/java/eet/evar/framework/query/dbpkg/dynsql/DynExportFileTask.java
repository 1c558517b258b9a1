/*
 * Base for query tasks that export results to files. addDynQueryTask queues a DynQueryWork per SQL
 * statement, each bound to this task and to the shared database facade and JDBC character setting.
 * Subclasses run the queue in execute and receive rows through dataQuery. getQueryResult waits for
 * completion, then closes the files of each DynFileInfo result.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.tool.Logger;
import eet.evar.tool.filepkg.FileReadWrite;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public abstract class DynExportFileTask extends DynQueryTask {

	static {
		// 初始化文件 
		FileReadWrite.instance(); 
	}
	
	// 队列号与导出文件信息的对应关系
	protected HashMap _fileInfoMap = new HashMap();
	
	// 待写入文件的路径
	protected String _filePath = "";
	
	public DynExportFileTask(final String dbConnectContext) 
		throws Exception {
		super(dbConnectContext);
	}
	
	public DynExportFileTask(final Connection conn) {
		super(conn);
	}
	
	public DynExportFileTask() { 
		super();
	}

	/**
	 * 设置待写入文件的路径
	 * @param filePath 待写入文件的路径
	 */
	public void setFilePath(final String filePath) {
		this._filePath = filePath;
	}
	
	/**
	 * 向组件中增加一项文件导出的动态查询工作
	 * @param sql 查询语句
	 * @param taskName 查询任务名称
	 * @param columeDefs 字段定义Vector 
	 */
	public void addDynQueryTask(final String sql, 
			final String taskName,
			final Vector columeDefs) { 
		DynQueryWork dynQueryWork = null;

		// Null or blank SQL is dropped silently, so no work is queued for it.
		if (sql == null || sql.trim().equals(""))
			return;

		// 构造工作任务组
		dynQueryWork = new DynQueryWork(sql, this,
				new DynSQLQuery(_databaseFacade));

		// 设置需要解析的字段
		dynQueryWork.setColumeDefs(columeDefs);

		// 设置根据JDBC转换获得正常字符串的参数
		dynQueryWork.setCharacterJDBC(_characterJDBC);

		// 设置队列任务的名称
		dynQueryWork.setQueueName(taskName);

		// Work is only queued here; running it is left to the subclass's execute.
		_vDynQueryWork.addElement(dynQueryWork);
	}
	
	/**
	 * 执行任务查询操作
	 */
	public abstract void execute();

	/**
	 * 重置DynQueryTask中的同名方法，实现查询文件的关闭操作
	 * @return 任务执行后的查询结果
	 */
	public Vector getQueryResult() {
		int i = 0;
		Object item = null;
		
		// 设置等待超时时间为5min
		while (!isDone() && i < 3000) {
			try {
				i++;
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Hitting the cap only logs a warning; whatever results exist are still returned.
		if (i >= 3000) {
			Logger.warnLog("类[" + DynQueryTask.class.getSimpleName() + "]: 查询超时返回！");
		}

		for (int j = 0; j < _vQueryResult.size(); j++) {
			item = _vQueryResult.elementAt(j);
			// 子类可能保存文件名字符串而非DynFileInfo，由子类自行关闭
			if (!(item instanceof DynFileInfo)) { continue; }

			// A failed close is printed and the loop goes on to the remaining files.
			try { 
				FileReadWrite.close(((DynFileInfo)item).getFileFullPath());
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
		
		return _vQueryResult;
	}
	
	/**
	 * 数据查询的结果回调，返回值为字符串行记录
	 * @param obj 回调对象，一般会自动的转换为 DynQueueResult 类型，并从 DynQueueResult 中获取
	 * ParsedDataLine 数据
	 */
	public abstract void dataQuery(final Object obj);
}
