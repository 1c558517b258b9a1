/*
 * Pages through an Oracle query result by first exporting it to a local file of fixed-length
 * lines, then reading each page back by byte offset. A caller sets the page definition, run
 * context and storage path, then calls pumpData. pumpData opens the connection, registers a
 * PumpRecord through the RecordLab bean, runs a DynExportFileTask, and keeps the resulting
 * DynFileInfo and page count. Every gen*Page method passes a page number to genPage, which
 * range-checks it, sets navigation flags and reads rows with fetchData. close releases the record
 * and deletes the file unless the record is shared.
 */
package eet.evar.framework.query.dbpkg.pagequery;

import eet.evar.framework.bean.BeanFactory;
import eet.evar.framework.bean.EvarBeanFactory;
import eet.evar.framework.query.dbpkg.DBConnectException;
import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.framework.query.dbpkg.SourceLocation;
import eet.evar.framework.query.dbpkg.dynsql.ColumeDef;
import eet.evar.framework.query.dbpkg.dynsql.DynExportFileTask;
import eet.evar.framework.query.dbpkg.dynsql.DynFileInfo;
import eet.evar.res.IDatabaseContext;
import eet.evar.tool.DateFormat;
import eet.evar.tool.Logger;
import eet.evar.tool.PseuRandom;
import eet.evar.tool.filepkg.FileReadWrite;
import eet.evar.tool.filepkg.InvalidFileNameException;
import eet.evar.tool.filepkg.OptFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * 
 *
 * 本地文件存储方式数据搬运工
 * 
 */
public class LocalFileDataPump implements IDataPump {
    private boolean _dataPumped = false; //是否完成数据抽取动作
    private boolean _closed = false; //是否关闭取数据对象
    private IPageDefine _pageDefine = null; //分页定义
    private IRunContext _runContext = null; //运行环境上下文
    private String _localPath = ""; //本地存储路径
    private BeanFactory _beanFactory; //工厂类对象
    /**
     * Holds the id returned by RecordLab.create in pumpData; close uses it to look the record up
     * again.
     */
    private String _id = null; //总表id 
    private DynFileInfo _dynFileInfo = null; //记录集对象信息
    /**
     * Set by calcPageInfo; while it is 0, before pumpData or after close, every genPage call
     * returns a null page.
     */
    private int _totalPageNum = 0; //总页数
    /**
     * Changed only by a successful genPage, so the current, next and previous page requests are
     * relative to the last page actually produced.
     */
    private int _curPageNo = 0; //当前页号
    
    public LocalFileDataPump(){
        _beanFactory = EvarBeanFactory.instance();
    }
    
    /**
     * 产生分页对象
     */
    @Override
    public IPage genPage(int pageNo) {
        IPage page = null;

        Logger.debugLog("start genPage@ " + DateFormat.getNowDateTimeString());
        // This branch also serves genNullPage, which passes INVALID_PAGE_NO (-1), and genNextPage
        // or genPreviousPage when they step past either end.
        if(pageNo < 1 || pageNo > _totalPageNum || _totalPageNum < 1) {//如果页号小于1或大于总页数返回空页
            page = (IPage) this._beanFactory.makeBean("Page");
            page = page.genNullPage();
            Logger.debugLog("end genPage@ " + DateFormat.getNowDateTimeString());
            return page;
        }

        page = (IPage) this._beanFactory.makeBean("Page");
        page.setPageNo(pageNo);
        page.setTotalPage(_totalPageNum);
        page.setTotalSize(this._dynFileInfo.getDataLineSize());
        // With 3 pages, page 1 gets previous false and next true, page 2 gets both true, and page
        // 3 gets previous true and next false; a single page gets both false.
        if (pageNo > 1 && _totalPageNum > 1) {
            page.previousPage(true);
        } else {
            page.previousPage(false);
        }
        if (pageNo < _totalPageNum
                && _totalPageNum > 1) {
            page.nextPage(true);
        } else {
            page.nextPage(false);
        }
        // The start row is the page size times the number of earlier pages, for example page size
        // 10 and page 3 read from row 20 for 10 rows.
        Object[][] rowColData = fetchData(
                _pageDefine.getPageSize() * (pageNo - 1),
                _pageDefine.getPageSize());
        page.setRowColData(rowColData);
        if (rowColData != null){
            // The page size reports the rows actually read, so with 25 lines and page size 10,
            // page 3 reports 5.
            page.setPageSize(rowColData.length);
        }
        _curPageNo = pageNo;
        Logger.debugLog("end genPage@ " + DateFormat.getNowDateTimeString());
        return page;
    }
    
    /**
     * 产生第一页
     */
    @Override
    public IPage genFirstPage() {
        return genPage(IPageDefine.FIRST_PAGE_NO);
    }
    
    /**
     * 产生最后一页
     */
    @Override
    public IPage genLastPage() {
        return genPage(this._totalPageNum);
    }
    
    /**
     * 产生当前页
     */
    @Override
    public IPage genCurPage() {
        return genPage(this._curPageNo);
    }
    
    /**
     * 产生下一页
     */
    @Override
    public IPage genNextPage() {
        return genPage(this._curPageNo + 1);
    }
    
    /**
     * 产生前一页
     */
    @Override
    public IPage genPreviousPage() {
        return genPage(this._curPageNo - 1);
    }
    
    /**
     * 产生空页
     */
    @Override
    public IPage genNullPage() {
        return genPage(IPageDefine.INVALID_PAGE_NO);
    }
    
    /**
     * 获取总页数
     */
    @Override
    public int getTotalPage() {
        return this._totalPageNum;
    }
    
    /**
     * 获取总记录数
     */
    @Override
    public int getTotalSize() {
        return this._dynFileInfo.getDataLineSize();
    }
    
    /**
     * 获取当前页号
     */
    @Override
    public int getCurPageNo() {
        return this._curPageNo;
    }
    
    /**
     * 抽取记录集
     */
    @Override
    public void pumpData() throws PageQueryException {
        IDatabaseContext databaseContext = null;
        SourceLocation sourceLocation = null;
        DynExportFileTask dynExportFileTask = null;
        
        Logger.debugLog("init connection start ...");
        sourceLocation = _pageDefine.getSourceLocation();
        
        // Only the Oracle source type is handled; any other type ends in a PageQueryException and
        // leaves _dataPumped false.
        if (sourceLocation.getSourceType().equals(SourceLocation.SOURCE_TYPE_ORACLE)){
            try{
                databaseContext = 
                    DatabaseFacade.initOracleConnection1(sourceLocation.getIpAdd()
                            , sourceLocation.getPort()
                            , sourceLocation.getServiceName()
                            , sourceLocation.getUserName()
                            , sourceLocation.getPassWd());
            }catch(DBConnectException e){
                throw new PageQueryException(e);
            }
            Logger.debugLog("init connection done");
            
            /* create pumpRecord */
            Logger.debugLog("log create pumprecord start ...");
            IRecordLab recordLab = (IRecordLab)_beanFactory.makeBean("RecordLab");
            PumpRecord pumpRecord = new PumpRecord();
            pumpRecord.setSessionId(_runContext.getSessionId());//the same with current session
            // The record id is the user id followed by the result of PseuRandom(0L).random(8).
            pumpRecord.setRecordId(_runContext.getUserId() + new PseuRandom(0L).random(8));
            pumpRecord.setSharedFlag(0);//default, not shared
            _id = recordLab.create(pumpRecord);
            Logger.debugLog("create pumprecord done");
            
            /* create localfile */
            try{
                dynExportFileTask = (DynExportFileTask)
                    this._beanFactory.makeBean("DynExportFileTask");
                dynExportFileTask.setDBConnectContext(databaseContext.getDatabaseContext());
                dynExportFileTask.setFilePath(this._localPath);
                // One query is added with the page definition's filter and column definitions, and
                // the export writes its rows to a file under _localPath.
                dynExportFileTask.addDynQueryTask(_pageDefine.getSourceFilter(), "", _pageDefine.getColDefs());
                dynExportFileTask.execute();
                Vector vFile = dynExportFileTask.getQueryResult();
                // The record is read again by id so that the update at the next steps writes the
                // file location and created status onto the stored record.
                pumpRecord = recordLab.query(_id);//refresh
                // The first element of the result is taken as the file for the single query added
                // above.
                this._dynFileInfo = (DynFileInfo)vFile.elementAt(0);
                pumpRecord.setRecordLocation(this._dynFileInfo.getFileFullPath());
                pumpRecord.setStatus(PumpRecord.STATUS_CREATED);//ready
                recordLab.update(pumpRecord);
                Logger.debugLog("create localFile done");
                calcPageInfo(this._dynFileInfo.getDataLineSize(), _pageDefine.getPageSize());//create page message
            }         
            catch (Exception e){
                // Any failure in export, record update or page calculation is rethrown as
                // PageQueryException, so _dataPumped stays false.
                e.printStackTrace();
                throw new PageQueryException(e);
            }
            this._dataPumped = true;
        }else{
            throw new PageQueryException("不支持的数据源类型");
        }
    }
    
    /**
     * 关闭取数据对象
     */
    @Override
    public void close() throws PageQueryException {
        //release record
        IRecordLab recordLab = (IRecordLab)this._beanFactory.makeBean("RecordLab");
        PumpRecord pumpRecord = recordLab.query(_id);
        
        if(pumpRecord != null){
            pumpRecord.setDestroyReson(PumpRecord.DESTROY_RESON_OWNER);
            recordLab.destroy(pumpRecord);
            // A record with a nonzero shared flag keeps its file; only an unshared one has its
            // file closed and deleted.
            if(pumpRecord.getSharedFlag() == 0){
                //only in no shared status can delete record location
                try {
                    // The file is closed in FileReadWrite before it is deleted, and close errors
                    // are only printed, so deletion is still attempted.
                    FileReadWrite.close(pumpRecord.getRecordLocation());
                } catch (InvalidFileNameException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                OptFile.delete(new File(pumpRecord.getRecordLocation()));//delete file
            }
        }
        //初期化变数
        this._dynFileInfo = null;
        // Clearing the id and page count makes later genPage calls return null pages until
        // pumpData runs again.
        this._id = null;
        this._totalPageNum = 0;
        this._closed = true;
    }
    
    /**
     * 设置分页结构对象
     */
    @Override
    public void setPageDefine(IPageDefine pageDefine) {
        this._pageDefine = pageDefine;

    }
    
    /**
     * 设置运行环境上下文对象
     */
    @Override
    public void setRunContext(IRunContext runContext) {
        this._runContext = runContext;

    }
    
    /**
     * 设置本地存储路径
     */
    @Override
    public void setStoragePath(String localStoragePath) {
        // If the path is not a directory, one mkdir call creates it; mkdir makes only the last
        // path level, and its result is not checked.
        if(!(new File(localStoragePath)).isDirectory()){
            (new File(localStoragePath)).mkdir();
        }
        this._localPath = localStoragePath;
    }
    
    /**
     * 是否完成数据抽取动作
     */
    @Override
    public boolean isDataPumped() {
        return this._dataPumped;
    }
    
    /**
     * 是否关闭取数据对象
     */
    @Override
    public boolean isClosed() {
        return this._closed;
    }

    /**
     * 对指定列求和
     * @param colIndex
     * @return
     */
    @Override
    public double sumCol(int colIndex){
        // The sum comes from the column definition itself, not from the file; an index at or past
        // the column count returns 0.
        if (colIndex < _pageDefine.getColDefs().size()){
            return ((ColumeDef)_pageDefine.getColDefs().get(colIndex)).getSum();
        }

        return 0;
    }
    
    /**
     * Uses ceiling division: 25 rows with page size 10 give 3 pages, 20 rows give 2, and 0 rows
     * give 0.
     */
    private void calcPageInfo(int totalRowNum, int pageSize){
        if (pageSize <= 0){
            Logger.warnLog("PageSize 不能小于1，请修改该参数。");
            this._totalPageNum = 0;
            return ;
        }
        
        if ((totalRowNum % pageSize) == 0){
            this._totalPageNum = totalRowNum / pageSize;
        }else {
            this._totalPageNum = (totalRowNum / pageSize) + 1;
        }
                
    }
    
    /**
     * Reads rows from the export file by byte position, with each column taking the width given by
     * its ColumeDef. Rows are returned as trimmed strings in the order of the column definitions.
     */
    private Object[][] fetchData(int startRow, int fetchSize){
        Object[][] data = null;
        Vector colDefs = null;
        int colNum = 0;
        ColumeDef columeDef = null; 
        int colLen = 0;
        int realFetchSize = 0;
        byte[] bColValue = null;
        String fileFullPath = "";
        int pos = 0;

        if (startRow < 0){
            Logger.warnLog("LocalFileDataPump.fetchData startRow必须大于或等于0");
            return data;
        }
        if (fetchSize < 1){
            Logger.warnLog("LocalFileDataPump.fetchData fetchSize必须大于0");
            return data;
        }
        // The row count is clamped to the lines left, for example 25 lines, start 20 and size 10
        // read 5 rows.
        if ( (startRow + fetchSize) > this._dynFileInfo.getDataLineSize()){
            realFetchSize = this._dynFileInfo.getDataLineSize() - startRow;
        }
        else{
            realFetchSize = fetchSize;
        }

        fileFullPath = this._dynFileInfo.getFileFullPath();
        colDefs = this._pageDefine.getColDefs();
        colNum = colDefs.size();
        data = new Object[realFetchSize][colNum];
        for (int i = startRow ; i < (realFetchSize + startRow) ; i++){
            // 每行定长，按行号和数据起始位置计算字节偏移
            pos = i * this._dynFileInfo.getDataLineLen() + this._dynFileInfo.getDataStartBytePos();
            // For each line the start offset is row number times line length plus the data start
            // position, for example line length 50, start 100 and row 2 give byte 200.
            for (int j = 0 ; j < colNum ; j++){
                columeDef = (ColumeDef)colDefs.elementAt(j);
                colLen = columeDef.getColumeLenght();
                bColValue = new byte[colLen];
                try {
                    // A failed read is only printed, and the zero-filled buffer is then decoded
                    // and trimmed to an empty string.
                    FileReadWrite.read(bColValue,
                            0,
                            fileFullPath,
                            pos,
                            colLen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Columns sit back to back in each line, so the offset moves on by exactly this
                // column's width.
                pos += colLen; 
                // Bytes are decoded as GBK and trimmed to drop the padding of the fixed-width
                // column.
                data[i - startRow][j] = new String(bColValue, Charset.forName("GBK")).trim();
            }
        }
        
        return data;
    }
}
