/*
 * Mutable record of one data file: its path, a running count of data lines, the byte offset where
 * data begins, a line length and a sequence string. No method checks or relates these values to
 * each other.
 */
package eet.evar.framework.query.dbpkg.dynsql;

public class DynFileInfo {
  private String fileFullPath = "";
  private int dataLineSize = 0;
  private int dataStartBytePos = 0;
  private int dataLineLen = 0;
  private String seqNo = "";
  
  /**
   * Pre-increments the counter and returns the new count, so the first call on a fresh object
   * returns 1. setDataLineSize can preset or rewind it.
   */
  public int addDataLine(){
    return ++dataLineSize;
  }
  
  public int getDataLineSize() {
    return dataLineSize;
  }
  
  public void setDataLineSize(int dataLineSize) {
    this.dataLineSize = dataLineSize;
  }
  
  public int getDataStartBytePos() {
    return dataStartBytePos;
  }
  
  public void setDataStartBytePos(int dataStartBytePos) {
    this.dataStartBytePos = dataStartBytePos;
  }
  
  public String getFileFullPath() {
    return fileFullPath;
  }
  
  public void setFileFullPath(String fileFullPath) {
    this.fileFullPath = fileFullPath;
  }
  
  /**
   * Prints only the path, line count and start position; line length and sequence number are left
   * out.
   */
  public String toString(){
    StringBuilder sb = new StringBuilder(this.getClass().getName());
    sb.append("[");
    sb.append("FileFullPath=").append(fileFullPath);
    sb.append(",DataLineSeize=").append(dataLineSize);
    sb.append(",StartPos=").append(dataStartBytePos);
    sb.append("]");
    return sb.toString();
  }

  public int getDataLineLen() {
    return dataLineLen;
  }

  public void setDataLineLen(int dataLineLen) {
    this.dataLineLen = dataLineLen;
  }

  public String getSeqNo() {
    return seqNo;
  }

  public void setSeqNo(String seqNo) {
    this.seqNo = seqNo;
  }
  
  
}
