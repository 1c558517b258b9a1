/*
 * Exports each queued query to its own text file rather than keeping rows in memory. execute gives
 * every work a process-wide queue number and builds a file path from it. It then records a
 * DynFileInfo under that number and only afterwards hands the work to the thread queue. Each
 * parsed line comes back through dataQuery, which finds the file by the result's queue number,
 * appends the line and updates the line count and last sequence number. A null line or a write
 * failure ends that export by replacing its DynFileInfo in _vQueryResult with null.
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

public class DynExportTxtFileTask extends DynExportFileTask {

  public DynExportTxtFileTask(String dbConnectContext) throws Exception {
    super(dbConnectContext);
  }
  
  public DynExportTxtFileTask(Connection conn){
    super(conn);
  }
  
  public DynExportTxtFileTask(){
    super();
  }

  
  /**
   * Clears earlier results first. Each work's DynFileInfo is put in the map and the result list
   * before ThreadQueueUtil.execute, because dataQuery can run on a worker as soon as the work
   * starts and looks the file up by queue number.
   */
  @SuppressWarnings("unchecked")
  public void execute(){
    DynQueryTask.DynQueryWork dynQueryWork = null;
    int queueWorkNo = 0;
    StringBuffer fileName = new StringBuffer();
    PseuRandom pseuRandom = new PseuRandom(0L);
    _vQueryResult.clear();
    for(int i=0;i<_vDynQueryWork.size();i++){
      dynQueryWork = (DynQueryWork) _vDynQueryWork.elementAt(i);
      _iExecutedCount++;
      queueWorkNo = genQueryTaskSeq();
      dynQueryWork.setQueueWorkNo(queueWorkNo);
      //计算写入文件位置
      //1.获得文件名称
      fileName.setLength(0);
      // The buffer is shared by all iterations and was emptied just above. The path is _filePath,
      // a slash, the 14-digit yyyyMMddHHmmss time, a dot, pseuRandom.random(4), the queue number
      // and ".txt".
      fileName.append(_filePath);
			fileName.append("/");
			fileName.append(DateFormat.getNowByFormatString("yyyyMMddHHmmss"));
			fileName.append(".");
			fileName.append(pseuRandom.random(4));
			fileName.append(queueWorkNo); // 队列号在进程内唯一，同一时刻的导出也不同名
			fileName.append(".txt");
			//2.建立文件信息
			DynFileInfo dynFileInfo = new DynFileInfo();
			dynFileInfo.setFileFullPath(fileName.toString());
			_fileInfoMap.put(new Integer(queueWorkNo),dynFileInfo);
			_vQueryResult.add(dynFileInfo);
			//3.执行
      ThreadQueueUtil.execute(dynQueryWork);    
    }
    _isExecuted = true;
  }
  
  /**
   * Synchronized because workers of several queries call it concurrently and share _vQueryResult
   * and the file writes; null and anything but a DynQueueResult are ignored.
   */
  public synchronized void dataQuery(Object obj) {
    DynQueueResult dynQueueResult = null;
    ParsedDataLine parsedDataLine = null;
    String fileFullName = "";
    DynFileInfo dynFileInfo = null;
    if (obj != null && obj instanceof DynQueueResult) {
      dynQueueResult = (DynQueueResult) obj;
      parsedDataLine =(ParsedDataLine) dynQueueResult.getResult();
      //根据队列号获得文件名称与对于的文件描述信息
      dynFileInfo = (DynFileInfo) _fileInfoMap.get(new Integer(dynQueueResult.getQueueNo()));
      fileFullName = dynFileInfo.getFileFullPath();
      //结果写入文件，查询或写入失败的导出结果置为null
      try{
        // A null parsed line is treated as a failed query: the file is closed and this export's
        // slot in _vQueryResult becomes null, so callers see null in that position.
        if(parsedDataLine == null){
          FileReadWrite.close(fileFullName);
          Collections.replaceAll(_vQueryResult,dynFileInfo,null);
          return;
        }
      	// Each call appends exactly one line; the line counter and last sequence number are
      	// updated only after the write succeeded, so a failed write leaves them unchanged.
      	FileReadWrite.writeLine(fileFullName,parsedDataLine.getParsedDataLine());
        dynFileInfo.addDataLine();
        //设置最后的产品序号
        dynFileInfo.setSeqNo(parsedDataLine.getSeqNo());
      }catch(InvalidFileNameException e){
        // All three catches do the same: print the trace and null out this export's slot; the file
        // is not closed on these paths.
        e.printStackTrace();
        Collections.replaceAll(_vQueryResult,dynFileInfo,null);
      }catch(FileNotFoundException e){
        e.printStackTrace();
        Collections.replaceAll(_vQueryResult,dynFileInfo,null);
      }catch(IOException e){
        e.printStackTrace();
        Collections.replaceAll(_vQueryResult,dynFileInfo,null);
      }
    }
  }

  /**
   * Writes a banner header: a row of 80 '#', at most one padded header row, another row of 80 '#',
   * then the column names joined by colSpilit with no trailing separator. Any exception is printed
   * and swallowed, leaving a partial header in the file.
   */
  private void writeTxtHeader(String fileFullName,String header,Vector colDefs,String colSpilit){
  	//存放列的定论信息
  	StringBuffer colDefLine = new StringBuffer();
  	ColumeDef columeDef = null;
  	//操作用
  	StringBuffer line = new StringBuffer();
  	int headLineLen = 80;
  	int headerNameLen = 20;
  	try {
  		int k=0;
  		//写文件头线
  		for(k=0;k<headLineLen;k++) {
  			line.append("#");
  		}
  		FileReadWrite.writeLine(fileFullName,line.toString());
  		//写文本头信息
  		for(int index=0;header.length()>headerNameLen*index && header.length()<=headerNameLen*(index+1);index++) {
  			line.setLength(0);
  			for(k=0;k<(headLineLen-headerNameLen)/2;k++) {
  				line.append("#");
  			}
  			line.append(header.substring(headerNameLen*index,header.length()-headerNameLen*index));
  			while(headLineLen-line.length()>0) {
					line.append("#");
  			}
  			FileReadWrite.writeLine(fileFullName,line.toString());
  		}
  		//写文件头后约定的线
  		line.setLength(0);
  		for(k=0;k<headLineLen;k++) {
  			line.append("#");
  		}
  		FileReadWrite.writeLine(fileFullName,line.toString());
  		//写列的定义信息
  		for(int i=0;i<colDefs.size();i++){
  			columeDef = (ColumeDef) colDefs.elementAt(i);
  			colDefLine.append(columeDef.getColumeName());
  			if(i<colDefs.size()-1) {
  				colDefLine.append(colSpilit);
  			}
  		}
  		FileReadWrite.writeLine(fileFullName,colDefLine.toString());
  	}catch(InvalidFileNameException e){
      e.printStackTrace();
    }catch(FileNotFoundException e){
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
