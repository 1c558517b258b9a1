/*
 * Caches open file handles in one static map so callers can read, write or append by file name
 * without holding streams themselves. Read handles are keyed by the name plus the calling thread's
 * id, so each thread keeps its own reading position; write and append handles are keyed by the
 * plain name and shared by all threads. A handle is created on first use, reused by every later
 * call with the same key, and released only by close. instance() must run once before any static
 * method, because it creates the map that every method locks.
 */
package eet.evar.tool.filepkg;

import eet.evar.tool.IdGenerator_20141202;
import eet.evar.tool.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

public class FileReadWrite
{
	private static FileReadWrite _FileReadWrite = null;
	/**
	 * Key-to-handle map; lookups build a fresh FileFullName for each call, so finding an existing
	 * entry relies on FileFullName matching by the name it wraps.
	 */
	private static HashMap _hmFileList = null;
	
	public final static int WRITE_MODE_READ = 10;
	public final static int WRITE_MODE_OVERRIDE = 11;
	public final static int WRITE_MODE_APPEND = 12;
	public final static int WRITE_MODE_NEW = 13;
	public static String INCODING_CHARTER = "";
	
	/**
	 * Reached only through instance(), so the map is created once and never replaced.
	 */
	private FileReadWrite()
	{
		_hmFileList = new HashMap();
	}
	
	/**
	 * Synchronized so two first callers cannot each build an instance and overwrite the shared
	 * map.
	 */
	public static synchronized FileReadWrite instance()
	{
		if(_FileReadWrite == null)
		{
			_FileReadWrite = new FileReadWrite();
		}

		return(_FileReadWrite);
	}
	
	/**
	 * write a line data into file: asFileFullName
	 * 
	 * @param asFileFullName
	 * @param asDataLine
	 * @throws InvalidFileNameException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static int writeLine(String asFileFullName,String asDataLine) 
		throws InvalidFileNameException,FileNotFoundException,IOException
	{
		// Defaults to WRITE_MODE_OVERRIDE, but that mode only takes effect if no handle for this
		// name is cached yet.
		return(writeLine(asFileFullName,asDataLine,WRITE_MODE_OVERRIDE));
	}
		
	/**
	 * write a line data into file: asFileFullName
	 * 
	 * @param asFileFullName
	 * @param asDataLine
	 * @param writeMode
	 * @throws InvalidFileNameException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static int writeLine(String asFileFullName,String asDataLine,int writeMode)
		throws InvalidFileNameException,FileNotFoundException,IOException
	{
		IFileHandle lFileHandle = null;
		PrintWriter lPrintWriter = null;
		
		// A null line opens nothing and returns -1; any other line returns 0 once printed.
		if(asDataLine == null)
		{
			return(-1);
		}

		// The mode is used only when the handle is first created; later calls reuse the cached
		// handle whatever mode they pass.
		lFileHandle = getFileHandle(asFileFullName,writeMode);
		
		if(lFileHandle == null)
		{
			System.out.println("FileHandle is null");
		}
		lPrintWriter = lFileHandle.getPrintWriter();
		if(lPrintWriter == null)
		{
			System.out.println("PrintWriter is null");
		}
		
		// Each call adds to the same cached writer, so successive lines follow one another until
		// close drops the handle.
		lPrintWriter.println(asDataLine);
		
		return(0);
	}

	/**
	 * read a next line data from file: asFileFullName
	 * 
	 * @param asFileFullName
	 * @return
	 * @throws InvalidFileNameException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static String readLine(String asFileFullName)
		throws InvalidFileNameException,FileNotFoundException,IOException
	{
		String lsDataLine = "";
		IFileHandle lFileHandle = null;
		BufferedReader lBufferedReader = null;
		
		// Uses this thread's read handle, so each call continues where this thread's previous
		// readLine stopped; a null result means the reader reached end of file.
		lFileHandle = getFileHandle(asFileFullName,WRITE_MODE_READ);
		
		lBufferedReader = lFileHandle.getBufferedReader();
		lsDataLine = lBufferedReader.readLine();

		return(lsDataLine);						
	}
	
	/**
	 * read some data from random position in the file: asFileFullName
	 * 
	 * @param b
	 * @param bOff
	 * @param fileFullName
	 * @param fOff
	 * @param len
	 * @return
	 * @throws InvalidFileNameException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static int read(byte[] b,int bOff,String fileFullName,long fOff,long len) 
		throws InvalidFileNameException,FileNotFoundException,IOException
	{
		IFileHandle accessFileHandle = null;
		SmartAccessFile smartAccessFile = null;
		
		// Rejects a negative buffer offset, a length under 1, or a file offset below -1 with -1
		// before opening anything; an offset of exactly -1 passes through to seek.
		if(bOff < 0 || len < 1 || fOff < -1)
		{
			return(-1);
		}
		
		accessFileHandle = getAccessFileHandle(fileFullName,WRITE_MODE_READ);
		smartAccessFile = accessFileHandle.getAccessFile();
		
		// Seeks on every call, so reads at arbitrary offsets can share one cached handle per
		// thread.
		smartAccessFile.seek(fOff);
		return(smartAccessFile.read(b,bOff,(int)len));
	}
	
	
	/**
	 * append some data to the file
	 * 
	 * @param b
	 * @param bOff
	 * @param fileFullName
	 * @param len
	 * @return 0		OK
	 * @return -1	ERROR
	 * @throws InvalidFileNameException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static int append(byte[] b,int bOff,String fileFullName,long len) 
		throws InvalidFileNameException,FileNotFoundException,IOException
	{
		IFileHandle accessFileHandle = null;
		SmartAccessFile smartAccessFile = null;
		
		// Same argument rules as read except that no file offset is taken, since data always goes
		// at the end.
		if(bOff < 0 || len < 1)
		{
			return(-1);
		}
		
		// Keyed by the plain name, so every thread appending to one file shares a single handle.
		accessFileHandle = getAccessFileHandle(fileFullName,WRITE_MODE_APPEND);
		if(accessFileHandle == null)
		{
			System.out.println("accessFileHandle is null!!!!!");
		}
		smartAccessFile = accessFileHandle.getAccessFile();
		if(smartAccessFile == null)
		{
			System.out.println("smartAccessFile is null!!!!!");
		}

		smartAccessFile.append(b,bOff,(int)len);

		return(0);
	}
	
	
	
	/**
	 * close the file handle
	 * 
	 * @param asFileFullName
	 * @throws InvalidFileNameException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void close(String asFileFullName) throws InvalidFileNameException,FileNotFoundException,IOException
	{
		IFileHandle lFileHandle = null;
		
		// Tries the shared write key first and the calling thread's read key only when no write
		// handle is found, so a file with both kinds open needs two close calls.
		lFileHandle = findFileHandle(asFileFullName);
		
		if(lFileHandle != null)
		{
			lFileHandle.close();

			synchronized(_hmFileList)
			{
				lFileHandle = (IFileHandle)_hmFileList.remove(new FileFullName(asFileFullName));
			}
		}
		else
		{
			//for read mode
			lFileHandle = findFileHandle(asFileFullName + Thread.currentThread().getId());
			
			// Only the calling thread's read handle is closed; other threads' read handles for the
			// same file stay in the map.
			if(lFileHandle != null)
			{
				lFileHandle.close();
	
				synchronized(_hmFileList)
				{
					lFileHandle = (IFileHandle)_hmFileList.remove(new FileFullName(asFileFullName + Thread.currentThread().getId()));
				}
			}			
		}
	}
	
	/**
	 * get the file name
	 * 
	 * @param asFileFullName
	 * @return
	 * @throws InvalidFileNameException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static String getFileName(String asFileFullName) throws InvalidFileNameException,FileNotFoundException,IOException
	{
		String lsFileName = "";
		IFileHandle lFileHandle = null;
		
		// Opens, or reuses, this thread's read handle just to ask its name, and that handle stays
		// cached until close.
		lFileHandle = getFileHandle(asFileFullName,WRITE_MODE_READ);
		return(lFileHandle.getFileName());
	}
	
	/**
	 * Lookup only: unlike the two getters below it never creates a handle, and it returns null
	 * when the key is absent.
	 */
	private static IFileHandle findFileHandle(String asFileFullName)
	{
		IFileHandle lFileHandle = null;
		FileFullName lFileFullName = null;
		
		lFileFullName = new FileFullName(asFileFullName);
		
		synchronized(_hmFileList)
		{
			lFileHandle = (IFileHandle)_hmFileList.get(lFileFullName);
		}

		return(lFileHandle);
	
	}
	
	/**
	 * Returns the cached handle or creates a SimpleFileHandle; it shares its map and key scheme
	 * with getAccessFileHandle.
	 */
	private static IFileHandle getFileHandle(String asFileFullName,int writeMode) 
		throws InvalidFileNameException,FileNotFoundException,IOException
	{
		
		IFileHandle lFileHandle = null;
		FileFullName lFileFullName = null;
		
		// read handles are kept per thread
		if(writeMode == WRITE_MODE_READ)
		{
			// For example the name "a.txt" read on thread 12 becomes the key "a.txt12".
			lFileFullName = new FileFullName(asFileFullName + Thread.currentThread().getId());
		}
		else
		{
			lFileFullName = new FileFullName(asFileFullName);
		}
		
		// 查找与新建放在同一锁内, 同一文件只建一个句柄
		synchronized(_hmFileList)
		{
			lFileHandle = (IFileHandle)_hmFileList.get(lFileFullName);
			
			if(lFileHandle == null)
			{
				lFileHandle = new SimpleFileHandle(asFileFullName,writeMode);
				_hmFileList.put(lFileFullName,lFileHandle);
			}
		}

		return(lFileHandle);
	}	
	
	/**
	 * Same as getFileHandle but creates an AccessFileHandle; because the map is shared, the handle
	 * type returned depends on which getter first created the entry for that key.
	 */
	private static IFileHandle getAccessFileHandle(String asFileFullName,int writeMode) 
	throws InvalidFileNameException,FileNotFoundException,IOException
	{
		
		IFileHandle lFileHandle = null;
		FileFullName lFileFullName = null;
		
		// read handles are kept per thread
		if(writeMode == WRITE_MODE_READ)
		{
			lFileFullName = new FileFullName(asFileFullName + Thread.currentThread().getId());
		}
		else
		{
			lFileFullName = new FileFullName(asFileFullName);
		}
		
		// 查找与新建放在同一锁内, 同一文件只建一个句柄
		synchronized(_hmFileList)
		{
			lFileHandle = (IFileHandle)_hmFileList.get(lFileFullName);
		
			if(lFileHandle == null)
			{
				lFileHandle = new AccessFileHandle(asFileFullName,writeMode);
				_hmFileList.put(lFileFullName,lFileHandle);
			}
		}
		
		return(lFileHandle);
	}
	
	/**
	 * Copy benchmark: copies one input file count times into newly named files, at most 20 per
	 * subdirectory, then prints throughput.
	 */
	public static void main(String[] args) throws IOException {
		
		FileReadWrite.instance();
		Logger.instance();
		
		String input = "/home/user/1.JPG";
		String output = "/home/user/abc/";
		int num = 1024000;
		int offset = 0;
		byte[] data = new byte[num];
		int i = 0;
		
		File inFile = new File(input);
		int count = 2000;
		
		// An optional first argument overrides the default of 2000 copies.
		if(args.length > 0)
		{
			count = Integer.parseInt(args[0]);
		}
		
		long fileSize = OptFile.getLength(inFile);
		long beginTime = System.currentTimeMillis();

		try{
			String dir = "";
			for(i = 0; i<count;i++)
			{
				offset = 0;
				//dir
				if(i%20 == 0)
				{
					// A new directory every 20 copies, numbered i/20; for example copies 40
					// through 59 land in directory 2.
					dir =  "/home/user/abc/" + (i/20) + "/";
					OptFile.mkdir(new File(dir));
					output = dir + IdGenerator_20141202.createId();
				}
				else
				{
					output = dir + IdGenerator_20141202.createId();					
				}
				
				while (true) {
					FileReadWrite.instance();
					// Reads up to num bytes from offset; the loop ends only when read returns a
					// negative count.
					int readedNum = FileReadWrite.read(data, 0, input, offset, num);
					
					if (readedNum < 0) {
						break;
					} else if (readedNum < num) {
						ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
						byteArray.write(data, 0, readedNum);
						byteArray.flush();	
						FileReadWrite.append(byteArray.toByteArray(), 0, output, readedNum);
						offset+=readedNum;
						continue;
					}
	
					FileReadWrite.append(data, 0, output, readedNum);
					// After a full read, data.length equals num, so the offset advances by exactly
					// the bytes read.
					offset+=data.length;
				}
				
				// Closing input drops this thread's read handle, and closing output drops its
				// append handle, before the next copy opens another file.
				close(input);
				close(output);
				
			}
				
				// MB copied times 1000 over elapsed ms, in integer steps; for example a 2 MiB file
				// copied 2000 times is 4000 MB, and over 20000 ms that prints 200.
				System.out.println("单线程写速度：" + fileSize*count/1024/1024*1000/(System.currentTimeMillis() - beginTime) + "MB/s");	
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.errorLog("IceFileStoreCoreClientImpl: writeFile: " + e.getMessage());
		}finally{
			
				try {
					close(input);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					close(output);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
