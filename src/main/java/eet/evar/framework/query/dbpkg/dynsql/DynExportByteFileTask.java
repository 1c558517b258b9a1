/*
 * Exports query results to fixed-width byte files, one file per queued DynQueryWork. execute names
 * a file for each work and registers its DynFileInfo under the work's queue number. It then writes
 * the header (a 129-byte task-name line, then one line of column names at their widths) before
 * handing the work to the thread queue, so the header comes first. Each row then comes back
 * through dataQuery, which looks up the file by queue number and appends every field at its column
 * width plus one newline byte, adding to column sums where asked. The DynFileInfo list in
 * _vQueryResult is the result.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.framework.query.ThreadQueueUtil;
import eet.evar.tool.DateFormat;
import eet.evar.tool.filepkg.DataEncode;
import eet.evar.tool.filepkg.FileReadWrite;
import eet.evar.tool.filepkg.InvalidFileNameException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.Random;
import java.util.Vector;

/**   
 * 实现将数据按照字节文件输出，该文件采用头来描述每个字段
 */
public class DynExportByteFileTask extends DynExportFileTask {

	/**
	 * 查询任务名称的最大字节数
	 */
	public static int QUERY_TASK_NAME_BYTE_LEN = 128;

	/**
	 * 文件存储方式，用来组织不同的编码格式
	 */
	public static String FILE_BYTE_CHAR = "ISO8859_1";

	/**
	 * 文件存储的换行符
	 */
	public static String FILE_NEW_LINE_CHAR = "\n";
	
	/**
	 * 构造查询结果类
	 * @param dbConnectContext ..
	 * @throws Exception ..
	 */
	public DynExportByteFileTask(final String dbConnectContext) 
		throws Exception {
		super(dbConnectContext);
	}
	
	/**
	 * 构造查询结果类
	 * @param conn 外部生成的数据库连接
	 */
	public DynExportByteFileTask(final Connection conn) {
		super(conn);
	}
	
	/**
	 * 构造查询结果类
	 */
	public DynExportByteFileTask() { 
		super();
	}

	/**
	 * 执行任务查询操作
	 */
	public void execute() {
		DynQueryWork dynQueryWork = null;
		int queueWorkNo = 0;
		StringBuffer fileName = new StringBuffer();

		// Only this run's files are listed after execute, but _fileInfoMap is not cleared, so
		// entries from earlier runs stay in it.
		_vQueryResult.clear();
		for (int i = 0; i < _vDynQueryWork.size(); i++) {
			dynQueryWork = (DynQueryWork)_vDynQueryWork.elementAt(i);

			// 记录当前正在执行的搜索数量
			_iExecutedCount++;

			// The same number goes into _fileInfoMap and into the work, and comes back as
			// DynQueueResult.getQueueNo() in dataQuery, which is how a callback row finds its
			// file.
			queueWorkNo = genQueryTaskSeq();

			// 设置DynQueryWork中的queueWorkNo队列号，用于返回结果的处理
			dynQueryWork.setQueueWorkNo(queueWorkNo);

			fileName.setLength(0);
			fileName.append(_filePath);
			fileName.append("/");
			fileName.append(DateFormat.getNowByFormatString("yyyyMMddHHmmss"));
			fileName.append(".");
			// Two works started in the same second get the same timestamp and differ only by this
			// random long. The long can be negative and the name has no extension.
			fileName.append(new Random().nextLong());

			DynFileInfo dynFileInfo = new DynFileInfo();
			dynFileInfo.setFileFullPath(fileName.toString());

			_fileInfoMap.put(new Integer(queueWorkNo), dynFileInfo);
			// The file info is registered before the header is written and before the work is
			// submitted, so a callback can never arrive for a queue number that is not yet mapped.
			_vQueryResult.add(dynFileInfo);
			
			// 写入文件的头信息
			writeFileHeader(fileName.toString(), 
					dynQueryWork.getQueueTaskName(), 
					dynQueryWork.getColumeDefs(), dynFileInfo);
			
			// 提交执行
			ThreadQueueUtil.execute(dynQueryWork);
		}
		
		// Set once every work has been submitted, while rows may still be arriving through
		// dataQuery on queue threads.
		_isExecuted = true;
	}

	/**
	 * 数据查询的结果回调，返回值为字符串行记录
	 * @param obj 回调对象，一般会自动的转换为DynQueueResult类型，并从DynQueueResult中获取ParsedDataLine数据
	 */
	public void dataQuery(final Object obj) {
		DynQueueResult dynQueueResult = null;
		ParsedDataLine parsedDataLine = null;
		String fileFullName = "";
		ColumeDef columeDef = null;
		String colValue = "";
		int colLen = 0;
		boolean needSum = false;
		Vector colDefs = null;
		byte[] b = null;
		int colCount = 0;
		String tmp = "";
		DynFileInfo dynFileInfo = null;
		
		// Null or foreign callback objects are ignored without writing anything.
		if (obj == null) { return; }
		if (!(obj instanceof DynQueueResult)) { return; }
		
		dynQueueResult = (DynQueueResult)obj;
		parsedDataLine = (ParsedDataLine)dynQueueResult.getResult();
		dynFileInfo = (DynFileInfo)_fileInfoMap.get(
				new Integer(dynQueueResult.getQueueNo()));
		fileFullName = dynFileInfo.getFileFullPath();
		
		// Column definitions are looked up by the same queue number, and field i of the parsed
		// line is paired with definition i.
		colDefs = getColDefs(dynQueueResult.getQueueNo());
		colCount = colDefs.size();
		
		try { 
			for (int i = 0; i < colCount; i++) {
				columeDef = (ColumeDef)colDefs.elementAt(i);

				colValue = parsedDataLine.getField(i);
				colLen = columeDef.getColumeLenght();
				needSum = columeDef.isNeedSum();

				// 对可能产生的低于指定长度的数据进行填充
				colValue = DataEncode.strAddZero(
						DataEncode.gb2iso(colValue), colLen);
				
				if (needSum) {
					// 累加本字段的和值，无法解析的值按0计算
					columeDef.setSum(columeDef.getSum() + parseDouble(colValue));
				}
				
				// 将处理好的数据按照设定的长度写入文件
				b = new byte[colLen];
				
				// 将字符串写入字节流
				DataEncode.byteTobyte(b, colValue.getBytes(FILE_BYTE_CHAR), 1);
				
				// 将本次循环产生的字节数组写入文件
				FileReadWrite.append(b, 0, fileFullName, colLen);
				
				// 如果是处理的最后一个字段，则将换行符也进行添加
				if (i == colCount - 1) {
					// A single newline byte closes the row, so each data line takes the sum of the
					// widths plus one byte: widths 10 and 5 give 16-byte lines, which matches
					// rowLen in writeFileHeader.
					b = new byte[1];
					
					tmp = DataEncode.gb2iso(FILE_NEW_LINE_CHAR);
					
					// 将换行符字符串写入字节流
					DataEncode.byteTobyte(b, tmp.getBytes(FILE_BYTE_CHAR), 1);
					
					// 将本次循环产生的字节数组写入文件
					FileReadWrite.append(b, 0, fileFullName, 1L);
				}
			}
			
			// 添加查询到的数据行数
			dynFileInfo.addDataLine();
		} catch (InvalidFileNameException e) {
			// On an I/O failure the line counter is not incremented, because addDataLine is
			// skipped; the error is only printed.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将数据转换为浮点数
	 * @param number 待转换的值
	 * @return 解析到的值
	 */
	private final double parseDouble(final String number) { 
		// Null or empty text counts as 0.0; the catch turns any parse failure into 0.0 as well.
		if (number == null || number.length() < 1) {
			return 0.0d;
		}

		try { 
			return Double.parseDouble(number);
		} catch (Exception e) { 
			// 解析失败时直接返回0.0
			return 0.0d;
		}
	}

	/**
	 * 写入导出文件的头信息
	 * @param fileName 文件名称
	 * @param taskName 任务名称
	 * @param colDefs 字段定义
	 * @param dynFileInfo 动态文件信息 
	 */
	private void writeFileHeader(final String fileName, String taskName,
			final Vector colDefs, final DynFileInfo dynFileInfo) { 
		// The task-name line always takes 129 bytes. The field-name line takes the sum of the
		// widths plus 1 byte, or nothing when there are no definitions.
		byte[] b = null;
		int len = 0;
		String line0 = "";
		ColumeDef columeDef = null;
		String colName = "";
		String newLineChar = FILE_NEW_LINE_CHAR;
		String tmp = "";
		int colLen = 0;
		int startPos = 0;
		int rowLen = 0;

		// 初始化文件 
		FileReadWrite.instance();
		
		// 将任务名称写入文件的头第一行
		if (taskName == null) {
			taskName = "";
		}

		len = taskName.length();

		// Names longer than 128 characters are cut to their first 128; a 200-character name keeps
		// characters 0 to 127.
		line0 = taskName.substring(0, len > QUERY_TASK_NAME_BYTE_LEN ? 
				QUERY_TASK_NAME_BYTE_LEN : len);

		try {
			// The newline is added after truncation, so the line is at most 129 characters before
			// it is fitted into the 129-byte buffer.
			line0 = line0 + newLineChar;

			line0 = DataEncode.strAddZero(DataEncode.gb2iso(line0), QUERY_TASK_NAME_BYTE_LEN + 1);

			// 将本次该字段形成的字节数组写入目标文件
			b = new byte[QUERY_TASK_NAME_BYTE_LEN + 1];

			// 将字符串写入结果字节数组
			DataEncode.byteTobyte(b, 
					line0.getBytes(FILE_BYTE_CHAR), 1);

			FileReadWrite.append(b, 0, fileName, QUERY_TASK_NAME_BYTE_LEN + 1);

			// After the name line startPos is 128 + 1 = 129.
			startPos += QUERY_TASK_NAME_BYTE_LEN;
			startPos++;
			
			// 从第二行开始写入字段定义
			for (int i = 0; i < colDefs.size(); i++) {
				columeDef = (ColumeDef)colDefs.elementAt(i);
				colName = columeDef.getColumeName();

				if (colName == null) {
					colName = "";
				}

				colLen = columeDef.getColumeLenght();

				// 对得到的字段名称也进行格式限定
				colName = DataEncode.strAddZero(DataEncode.gb2iso(colName), colLen);

				// 将本次该字段形成的字节数组写入目标文件
				b = new byte[colLen];

				// 将字符串写入结果字节数组
				DataEncode.byteTobyte(b, 
						colName.getBytes(FILE_BYTE_CHAR), 1);

				// 将本次循环产生的字节数组写入文件
				FileReadWrite.append(b, 0, fileName, colLen);

				// With widths 10 and 5, rowLen ends at 16 (including the newline) and startPos at
				// 129 + 16 = 145, the byte where the first data row begins.
				startPos += colLen;
				rowLen += colLen;

				// 如果是处理的最后一个字段，则将换行符也进行添加
				if (i == colDefs.size() - 1) {
					b = new byte[1];

					tmp = DataEncode.gb2iso(newLineChar);

					// 将换行符字符串写入字节流
					DataEncode.byteTobyte(b, tmp.getBytes(FILE_BYTE_CHAR), 1);

					// 将本次循环产生的字节数组写入文件
					FileReadWrite.append(b, 0, fileName, 1L);

					startPos++;
					rowLen++;
				}
			}
			
			// Fixed widths let a reader find data row n at dataStartBytePos + n × dataLineLen, for
			// example 145 + 2 × 16 = 177 for the third row.
			dynFileInfo.setDataLineLen(rowLen);
			dynFileInfo.setDataStartBytePos(startPos);
		} catch (Exception e) { 
			// On failure these two values are never set on dynFileInfo, and execute still submits
			// the work.
			e.printStackTrace();
		}
	}
}
