/*
 * Package-private contract for an open file, offering writer, reader or SmartAccessFile access,
 * its name, closing, and thread-id tracking.
 */
package eet.evar.tool.filepkg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

interface IFileHandle
{
	PrintWriter getPrintWriter();
	BufferedReader getBufferedReader();
	SmartAccessFile getAccessFile();
	
	String getFileName();
	void close() throws IOException;

	void setCurThreadId(long threadId);
	long getPreThreadId();
}
