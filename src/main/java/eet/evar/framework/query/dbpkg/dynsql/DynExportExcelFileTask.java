/*
 * Exports each queued query as an HTML table saved with an .xls extension, one file per
 * DynQueryWork. execute names each file, maps its queue number to the path, writes the workbook
 * head, caption and column-name row, then submits the work. dataQuery appends one table row per
 * callback. getQueryResult calls the parent and then writes the closing table tag to each
 * remaining file and closes it. Any failure for a file replaces its path in _vQueryResult with
 * null, and later steps skip null entries.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.framework.query.ThreadQueueUtil;
import eet.evar.tool.DateFormat;
import eet.evar.tool.PseuRandom;
import eet.evar.tool.filepkg.FileReadWrite;
import eet.evar.tool.filepkg.InvalidFileNameException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.Collections;
import java.util.Vector;

/**
 * <p>
 * 将数据库动态查询结果写入Excel文件的组件
 */
public class DynExportExcelFileTask extends DynExportFileTask {

	/**
	 * A row buffer shared across callbacks; dataQuery is synchronized so two queue threads cannot
	 * build rows in it at once.
	 */
	StringBuffer _colLine = new StringBuffer();

	public DynExportExcelFileTask(final String dbConnectContext) 
		throws Exception {
		super(dbConnectContext);
	}

	public DynExportExcelFileTask(final Connection conn) {
		super(conn);
	}

	public DynExportExcelFileTask() {
		super();
	}

	public void execute() {
		DynQueryWork dynQueryWork = null;
		int queueWorkNo = 0;
		StringBuffer fileName = new StringBuffer();
		// 用来生成伪随机数
		PseuRandom pseuRandom = new PseuRandom(0L);

		_vQueryResult.clear();
		
		for (int i = 0; i < _vDynQueryWork.size(); i++) {
			dynQueryWork = (DynQueryWork) _vDynQueryWork.elementAt(i);

			// 记录当前正在执行的搜索数量
			_iExecutedCount++;

			queueWorkNo = genQueryTaskSeq();

			// 设置 DynQueryWork 中的queueWorkNo 队列号，用于返回结果的处理
			dynQueryWork.setQueueWorkNo(queueWorkNo);

			fileName.setLength(0);
			fileName.append(_filePath);
			fileName.append("/");
			fileName.append(DateFormat.getNowByFormatString("yyyyMMddHHmmss"));
			fileName.append(".");
			fileName.append(pseuRandom.random(4));
			fileName.append(queueWorkNo); // 队列号在进程内唯一，同一时刻的导出也不同名
			fileName.append(".xls");

			// Here the map value is the path string itself, and the same string goes into
			// _vQueryResult, so Collections.replaceAll can later find that entry by equality and
			// replace it with null.
			_fileInfoMap.put(new Integer(queueWorkNo), fileName.toString());
			_vQueryResult.add(fileName.toString());

			// 写入文件的头信息
			writeExcelHeader(fileName.toString(), dynQueryWork.getQueueTaskName(), 
					dynQueryWork.getColumeDefs(),
					_columeDataSpilit);

			// 提交执行
			ThreadQueueUtil.execute(dynQueryWork);
		}

		_isExecuted = true;
	}

	/**
	 * 重置父类的getQueryResult方法，将文件的最后表闭合行加上
	 */
	public Vector getQueryResult() {
		// The closing tag is written only after the parent's getQueryResult returns, and only to
		// files whose entry is still non-null.
		super.getQueryResult();

		for (int j = 0; j < _vQueryResult.size(); j++) {
			// 失败的导出为null，没有可闭合的文件
			if (_vQueryResult.elementAt(j) == null)
				continue;
			try {
				FileReadWrite.writeLine((String) _vQueryResult.elementAt(j), "</table>");
				FileReadWrite.close((String) _vQueryResult.elementAt(j));				
			} catch (InvalidFileNameException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return _vQueryResult;
	}

	/**
	 * 数据库动态查询结果写入的实现
	 */
	public final synchronized void dataQuery(final Object obj) {
		DynQueueResult dynQueueResult = null;
		ParsedDataLine parsedDataLine = null;
		String fileFullName = "";
		int colCount = 0;

		if (obj == null)
			return;
		if (!(obj instanceof DynQueueResult))
			return;

		dynQueueResult = (DynQueueResult) obj;
		parsedDataLine = (ParsedDataLine) dynQueueResult.getResult();
		fileFullName = (String) _fileInfoMap.get(new Integer(dynQueueResult
					.getQueueNo()));

		try {
			// 查询或写入失败的导出结果置为null
			if (parsedDataLine == null) {
				// A null result closes the file at once. Every list entry equal to this path
				// becomes null, so getQueryResult writes no closing tag to it.
				FileReadWrite.close(fileFullName);
				Collections.replaceAll(_vQueryResult, fileFullName, null);
				return;
			}

			_colLine.setLength(0);
			_colLine.append("<tr>");

			// The cell count comes from the parsed line, not from the column definitions, so a row
			// can be wider or narrower than the header row.
			colCount = parsedDataLine.getFieldCount();

			// 添加每一个字段的处理
			for (int p = 0; p < colCount; p++) {
				_colLine.append("<td>");
				_colLine.append(parsedDataLine.getField(p));
				_colLine.append("</td>");
			}

			_colLine.append("</tr>");
			// Each row is written as one line, so the file gets one tr line per callback.
			FileReadWrite.writeLine(fileFullName, _colLine.toString());
		} catch (InvalidFileNameException e) {
			e.printStackTrace();
			// Each I/O failure nulls out this file's entry in the same way as a null result.
			Collections.replaceAll(_vQueryResult, fileFullName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Collections.replaceAll(_vQueryResult, fileFullName, null);
		} catch (IOException e) {
			e.printStackTrace();
			Collections.replaceAll(_vQueryResult, fileFullName, null);
		}
	}

	/**
	 * 写入EXCEL文件的头信息
	 * 
	 * @param fileFullName
	 *            文件名称
	 * @param header
	 *            表名称，该值用来生成EXCEL中的顶端标题信息
	 * @param colDefs
	 *            字段定义
	 * @param colSpilit
	 *            字段分隔符
	 */
	private void writeExcelHeader(final String fileFullName, final String header, 
			final Vector colDefs, 
			final String colSpilit) {
		// Writes in this order: the workbook settings inside the head, the header text as its own
		// raw line, the table opening tag, then one row of column names.
		ColumeDef columeDef = null;
		StringBuffer colDefLine = new StringBuffer();

		try {
			// 输出固定的EXCEL文件头标识
			FileReadWrite.writeLine(fileFullName,
				"<html xmlns:o='urn:schemas-microsoft-com:office:office'");
			FileReadWrite.writeLine(fileFullName,
				"  xmlns:x='urn:schemas-microsoft-com:office:excel'");
			FileReadWrite.writeLine(fileFullName,
				"  xmlns='http://www.w3.org/TR/REC-html40'>");
			FileReadWrite.writeLine(fileFullName, "<head>");
			FileReadWrite.writeLine(fileFullName, "<!--[if gte mso 9]><xml>");
			FileReadWrite.writeLine(fileFullName, " <x:ExcelWorkbook>");
			FileReadWrite.writeLine(fileFullName, "  <x:ExcelWorksheets>");
			FileReadWrite.writeLine(fileFullName, "   <x:ExcelWorksheet>");
			FileReadWrite.writeLine(fileFullName, "    <x:Name>1</x:Name>");
			FileReadWrite.writeLine(fileFullName, "    <x:WorksheetOptions>");
			FileReadWrite.writeLine(fileFullName, "     <x:DefaultRowHeight>285</x:DefaultRowHeight>");
			FileReadWrite.writeLine(fileFullName, "     <x:Selected/>");
			FileReadWrite.writeLine(fileFullName, "     <x:Panes>");
			FileReadWrite.writeLine(fileFullName, "      <x:Pane>");
			FileReadWrite.writeLine(fileFullName, "       <x:Number>3</x:Number>");
			FileReadWrite.writeLine(fileFullName, "       <x:ActiveRow>18</x:ActiveRow>");
			FileReadWrite.writeLine(fileFullName, "       <x:ActiveCol>7</x:ActiveCol>");
			FileReadWrite.writeLine(fileFullName, "      </x:Pane>");
			FileReadWrite.writeLine(fileFullName, "     </x:Panes>");
			FileReadWrite.writeLine(fileFullName, "     <x:ProtectContents>False</x:ProtectContents>");
			FileReadWrite.writeLine(fileFullName, "     <x:ProtectObjects>False</x:ProtectObjects>");
			FileReadWrite.writeLine(fileFullName, "     <x:ProtectScenarios>False</x:ProtectScenarios>");
			FileReadWrite.writeLine(fileFullName, "    </x:WorksheetOptions>");
			FileReadWrite.writeLine(fileFullName, "   </x:ExcelWorksheet>");
			FileReadWrite.writeLine(fileFullName, "  </x:ExcelWorksheets>");
			FileReadWrite.writeLine(fileFullName, "  <x:WindowHeight>9225</x:WindowHeight>");
			FileReadWrite.writeLine(fileFullName, "  <x:WindowWidth>14940</x:WindowWidth>");
			FileReadWrite.writeLine(fileFullName, "  <x:WindowTopX>240</x:WindowTopX>");
			FileReadWrite.writeLine(fileFullName, "  <x:WindowTopY>120</x:WindowTopY>");
			FileReadWrite.writeLine(fileFullName, "  <x:ProtectStructure>False</x:ProtectStructure>");
			FileReadWrite.writeLine(fileFullName, "  <x:ProtectWindows>False</x:ProtectWindows>");
			FileReadWrite.writeLine(fileFullName, "  </x:ExcelWorkbook>");
			FileReadWrite.writeLine(fileFullName, "</xml><![endif]-->");
			FileReadWrite.writeLine(fileFullName, "</head>");

			// 在sheet 中添加表头信息
			FileReadWrite.writeLine(fileFullName, header);
			FileReadWrite.writeLine(fileFullName,
					"<table x:str border=1 cellpadding=0 cellspacing=0 "
							+ "style='border-collapse:collapse;table-layout:fixed'>");

			// 添加定义的表头字段的显示
			colDefLine.append("<tr>");
			// A null column name is written as the text null, because string concatenation turns
			// null into that text.
			for (int i = 0; i < colDefs.size(); i++) {
				columeDef = (ColumeDef) colDefs.elementAt(i);
				colDefLine.append("<td>" + columeDef.getColumeName() + "</td>");
			}

			colDefLine.append("</tr>");
			FileReadWrite.writeLine(fileFullName, colDefLine.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Marking the entry null means getQueryResult writes no closing tag to a file whose
			// header failed.
			Collections.replaceAll(_vQueryResult, fileFullName, null);
		}
	}
}
