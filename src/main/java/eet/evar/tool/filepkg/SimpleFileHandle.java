/*
 * Wraps one file as a line reader plus, depending on the write mode, a PrintWriter. The
 * constructor creates the file when it is not a regular file and always opens the reader. It opens
 * an appending or truncating writer only for the append and override modes. Callers take the
 * streams from the getters and must call close to release them. A thread id can be stored and read
 * back alongside.
 */
package eet.evar.tool.filepkg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

class SimpleFileHandle implements IFileHandle {

	private String _sFileFullName = "";
    private File _fHandle = null;
	
    private FileReader _myFileReader = null;
    private BufferedReader _myBufferedReader = null;
    
    private FileOutputStream _myFileOutputStream = null;
    private PrintWriter _myPrintWriter = null;
    /**
     * Zero until setCurThreadId stores a value; getPreThreadId returns the last value stored.
     */
    private long _threadId;
    
	public SimpleFileHandle(String asFileFullName) throws InvalidFileNameException,
			FileNotFoundException, IOException {
		this(asFileFullName,FileReadWrite.WRITE_MODE_READ);
	}
	/**
	 * the reader uses the system default charset; the writer uses
	 * FileReadWrite.INCODING_CHARTER when it is set, otherwise the system default.
	 * @see FileReadWrite.INCODING_CHARTER.
	 * 
	 * @param asFileFullName
	 * @param writeMode
	 *  -- 10 - read only.
	 *  -- 11 - replace file.
	 *  -- 12 - append file.
	 * @throws InvalidFileNameException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public SimpleFileHandle(String asFileFullName, int writeMode)
			throws InvalidFileNameException, FileNotFoundException, IOException {
		if (asFileFullName != null && !asFileFullName.equals("")) {
			this._sFileFullName = asFileFullName;
			this._fHandle = new File(_sFileFullName);
			// Creating a missing file first lets FileReader open it instead of failing.
			if(!OptFile.isFile(_fHandle)){				
				_fHandle.createNewFile();
			}
			this._myFileReader = new FileReader(_fHandle);
			this._myBufferedReader = new BufferedReader(_myFileReader);
			if(writeMode == FileReadWrite.WRITE_MODE_READ){
				//read only mode
			} else if(writeMode == FileReadWrite.WRITE_MODE_APPEND){
				_myFileOutputStream = new FileOutputStream(_fHandle,true);
				// A non-empty INCODING_CHARTER picks the writer charset; otherwise the platform
				// default applies.
				if(FileReadWrite.INCODING_CHARTER != null && !FileReadWrite.INCODING_CHARTER.equals("")){
					_myPrintWriter = new PrintWriter(new OutputStreamWriter(_myFileOutputStream,FileReadWrite.INCODING_CHARTER));
				} else {
					_myPrintWriter = new PrintWriter(new OutputStreamWriter(_myFileOutputStream));
				}
			} else if(writeMode == FileReadWrite.WRITE_MODE_OVERRIDE){
				// Opening with append set to false truncates the file during construction, before
				// anything is read through the reader.
				_myFileOutputStream = new FileOutputStream(_fHandle,false);
				if(FileReadWrite.INCODING_CHARTER != null && !FileReadWrite.INCODING_CHARTER.equals("")){
					_myPrintWriter = new PrintWriter(new OutputStreamWriter(_myFileOutputStream,FileReadWrite.INCODING_CHARTER));
				} else {
					_myPrintWriter = new PrintWriter(new OutputStreamWriter(_myFileOutputStream));
				}
			}
		} else {
			// A null or empty name is rejected before any file is touched.
			throw new InvalidFileNameException();
		}

	}
	/**
	 * @return the _myPrintWriter
	 */
	public PrintWriter getPrintWriter() {
		return _myPrintWriter;
	}

	public BufferedReader getBufferedReader() {
		return _myBufferedReader;
	}

	public SmartAccessFile getAccessFile(){
		// This handle has no random-access file, so it always returns null.
		return null;
	}
	public String getFileName() {
		return _fHandle.getName();
	}

	public void close() throws IOException {
		// Readers close before writers, and each field is set to null so a second close does
		// nothing.
		if (_myBufferedReader != null) {
			_myBufferedReader.close();
			_myBufferedReader = null;
		}
		if (_myFileReader != null) {
			_myFileReader.close();
			_myFileReader = null;
		}
		if(_myPrintWriter != null){
			_myPrintWriter.close();
			_myPrintWriter = null;
		}
		if(_myFileOutputStream != null){
			_myFileOutputStream.close();
			_myFileOutputStream = null;
		}
	}

	public long getPreThreadId() {
		return _threadId;
	}

	public void setCurThreadId(long threadId) {
		_threadId = threadId;
	}
	
}
