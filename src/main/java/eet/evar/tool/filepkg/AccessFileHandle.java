/*
 * Handle around a SmartAccessFile opened read-only when writeMode equals
 * FileReadWrite.WRITE_MODE_READ and read-write otherwise. Only random access is offered: the
 * stream getters return null. A thread ID is stored for callers that track which thread last used
 * the handle.
 */
package eet.evar.tool.filepkg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * <br>
 * <b>功能：</b>随机读写文件的句柄.<br>
 */
class AccessFileHandle implements IFileHandle
{
	private File _fHandle = null;
	private SmartAccessFile _smartAccessFile = null;
	private long _threadId;

	/**
	 * @param asFileFullName
	 * @param writeMode
	 *  -- 10 - read only.
	 *  -- 12 - append file.
	 */
	public AccessFileHandle(String asFileFullName, int writeMode)
			throws InvalidFileNameException, FileNotFoundException, IOException
	{
		// A null or empty name is rejected before any File is created.
		if (asFileFullName == null || asFileFullName.equals(""))
		{
			throw new InvalidFileNameException();
		}
		_fHandle = new File(asFileFullName);
		_smartAccessFile = new SmartAccessFile(_fHandle, writeMode == FileReadWrite.WRITE_MODE_READ ? "r" : "rw");
	}

	public PrintWriter getPrintWriter()
	{
		return null;
	}

	public BufferedReader getBufferedReader()
	{
		return null;
	}

	public SmartAccessFile getAccessFile()
	{
		return _smartAccessFile;
	}

	public String getFileName()
	{
		return _fHandle.getName();
	}

	/**
	 * Sets the file to null after closing it, so a second close does nothing.
	 */
	public void close() throws IOException
	{
		if (_smartAccessFile != null)
		{
			_smartAccessFile.close();
			_smartAccessFile = null;
		}
	}

	public long getPreThreadId()
	{
		return _threadId;
	}

	public void setCurThreadId(long threadId)
	{
		_threadId = threadId;
	}
}
