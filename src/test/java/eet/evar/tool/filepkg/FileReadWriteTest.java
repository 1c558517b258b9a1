/*
 * JUnit 3 tests for FileReadWrite. The temp-file tests check that appended bytes can be read back
 * at an offset, that lines written through one cached handle come back in order, and that threads
 * appending at once to one new file all share a single handle. The other methods time repeated
 * reads, writes and copies on fixed paths and log rather than assert. Each test calls
 * FileReadWrite.instance() first, because the static methods lock the map that it creates.
 */
package eet.evar.tool.filepkg;

import eet.evar.tool.DateFormat;
import eet.evar.tool.IdGenerator_20141202;
import eet.evar.tool.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CyclicBarrier;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class FileReadWriteTest extends TestCase
{
	public static void main(String[] args)
	{
		TestRunner.run(FileReadWriteTest.class);
	}

	public FileReadWriteTest(String arg0)
	{
		super(arg0);
	}

	protected void setUp() throws Exception
	{
		super.setUp();
	}

	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	/**
	 * Lists four of the tests by name, so only those run when this suite is used.
	 */
	public static Test suite()
	{
		TestSuite lSuite = new TestSuite();
		
		lSuite.addTest(new FileReadWriteTest("test4"));		
		lSuite.addTest(new FileReadWriteTest("testAppendRead"));
		lSuite.addTest(new FileReadWriteTest("testWriteReadLine"));
		lSuite.addTest(new FileReadWriteTest("testConcurrentWriteLine"));
		
		return(lSuite);
	}
	
	public void testWritePerformanceOneThread()	{
		
		FileReadWrite.instance();
		Logger.instance();
		
		String input = "F:/tmp1/彩信接收界面.JPG";
		String output = "F:/tmp1/abc/";
		int num = 1024000;
		int offset = 0;
		byte[] data = new byte[num];
		int i = 0;
		
		File inFile = new File(input);
		int count = 2000;
		
		long fileSize = OptFile.getLength(inFile);
		long beginTime = System.currentTimeMillis();

		try{
			
			String dir = "F:/tmp1/abc/" + (i/20) + "/";
			for(i = 0; i<count;i++)
			{
				offset = 0;
				//dir
				if(i%20 == 0)
				{
					dir =  "F:/tmp1/abc/" + (i/20) + "/";
					OptFile.mkdir(new File(dir));
					output = dir + IdGenerator_20141202.createId();
				}
				else
				{
					output = dir + IdGenerator_20141202.createId();					
				}
				
				while (true) {
					// Copies the input in num-byte chunks; a short read is copied into an
					// exact-length array and the loop continues until read returns a negative
					// count.
					FileReadWrite.instance();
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
					offset+=data.length;
				}
				
				// Closing both names after each copy makes the next copy reread the input from a
				// fresh handle.
				FileReadWrite.close(input);
				FileReadWrite.close(output);
				
			}
				
				// Integer throughput: copied MB times 1000 divided by elapsed milliseconds.
				System.out.println("单线程写速度：" + fileSize*count/1024/1024*1000/(System.currentTimeMillis() - beginTime) + "MB/s");	
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.errorLog("IceFileStoreCoreClientImpl: writeFile: " + e.getMessage());
		}finally{
			
				try {
					FileReadWrite.close(input);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					FileReadWrite.close(output);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	public void test5() {
		
		FileReadWrite.instance();
		Logger.instance();
		
		String input = "F:/tmp1/05.mp3";
		String output = "F:/tmp1/0511.mp3";
		int num = 1024000;
		int offset = 0;
		byte[] data = new byte[num];
		
		try
		{
			// Unlike the benchmark, this loop stops right after the first short read instead of
			// reading again.
			while (true) {
				FileReadWrite.instance();
				int readedNum = FileReadWrite.read(data, 0, input, offset, num);
				
				if (readedNum < 0) {
					break;
				} else if (readedNum < num) {
					ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
					byteArray.write(data, 0, readedNum);
					byteArray.flush();	
					FileReadWrite.append(byteArray.toByteArray(), 0, output, readedNum);
					break;
				}

				FileReadWrite.append(data, 0, output, readedNum);
				offset+=data.length;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.errorLog("IceFileStoreCoreClientImpl: writeFile: " + e.getMessage());
		}finally
		{
			try {
					FileReadWrite.close(input);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					FileReadWrite.close(output);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	
	public void test4()
	{
		
		FileReadWrite.instance();
		Logger.instance();
		
		String filePath = "d:/temp/20060519115534.8214";
		int lineLen = 20;
		byte[] bLine = null;
		String sLine1 = "";
		String sLine2 = "";
		int pos = 0;
		
		try
		{
			bLine = new byte[129];
			// Reads a 129-byte header first, then walks the rest of the file in alternating 10-
			// and 25-byte reads.
			FileReadWrite.read(bLine,0,filePath,0,129);
			sLine1 = new String(bLine);
			Logger.debugLog(sLine1.trim());
			pos = 129;
			
			System.out.println("start fetchData @" +DateFormat.getNowDateTimeString());

			// Each pass advances 35 bytes, so the last read ends at offset 129 + 250020 * 35 =
			// 8750829; every read seeks on this thread's one cached handle.
			for(int i=0; i<250020; i++)
			{
				FileReadWrite.read(bLine,0,filePath,pos,10);
				pos+=10;
				FileReadWrite.read(bLine,0,filePath,pos,25);
				pos+=25;
			}
			
			System.out.println("start fetchData @" +DateFormat.getNowDateTimeString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				FileReadWrite.close(filePath);
			} catch (InvalidFileNameException e1)
			{
				e1.printStackTrace();
			} catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
	}	
	
	
	public void test3()
	{
		
		FileReadWrite.instance();
		Logger.instance();
		
		String filePath = "f:/tmp1/test12.txt";
		int lineLen = 20;
		byte[] bLine = new byte[lineLen];
		String sLine = "";
		
		try
		{
			// All 100000 lines go through one cached writer, because writeLine reuses the handle
			// it created on the first call.
			for(int i=0; i<100000; i++)
			{
				FileReadWrite.writeLine(filePath,i + "");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				FileReadWrite.close(filePath);
			} catch (InvalidFileNameException e1)
			{
				e1.printStackTrace();
			} catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
	}	
	
	public void test2()
	{
		FileReadWrite.instance();
		Logger.instance();
		
		String filePath = "d:/tmp/test12.txt";
		int lineLen = 20;
		byte[] bLine = new byte[lineLen];
		String sLine = "";
		
		try
		{
			for(int i=0; i<10; i++)
			{
				// Fixed-width 20-byte records: record i starts at offset 20 * i, so record 3
				// starts at offset 60.
				Logger.debugLog("len=" + FileReadWrite.read(bLine,0,filePath,lineLen*i,lineLen));
				sLine = new String(bLine);
				Logger.debugLog(sLine.trim());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				FileReadWrite.close(filePath);
			} catch (InvalidFileNameException e1)
			{
				e1.printStackTrace();
			} catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			} catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
				
	}
	
	public void test1()
	{
		FileReadWrite.instance();
		
		try
		{
			Logger.instance();
			Logger.debugLog(DateFormat.getNowByFormatString("yyyyMMddHHmmss") + ": start write file, total 100000 lines");
			
			// Writes 100000 lines through the default override mode, with timestamps logged before
			// and after.
			for(int i=0; i<100000; i++)
			{
				FileReadWrite.writeLine("f:/tmp1/test1.txt","6155" + i);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				FileReadWrite.close("d:/tmp/test1.txt");
				Logger.debugLog(DateFormat.getNowByFormatString("yyyyMMddHHmmss") + " write file done");
			} catch (InvalidFileNameException e1)
			{
				e1.printStackTrace();
			} 
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
			} 
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/** random-access read of what append wrote */
	public void testAppendRead() throws Exception
	{
		FileReadWrite.instance();
		String lsFile = File.createTempFile("frw", ".bin").getPath();
		// append returns 0 on success; the two calls leave "hello world", 11 bytes.
		assertEquals(0, FileReadWrite.append("hello ".getBytes(), 0, lsFile, 6));
		FileReadWrite.append("world".getBytes(), 0, lsFile, 5);
		// Releases the append handle so the reads below open a separate read handle for this
		// thread.
		FileReadWrite.close(lsFile);
		byte[] b = new byte[5];
		// Offset 6 skips "hello ", so the five bytes read are "world".
		assertEquals(5, FileReadWrite.read(b, 0, lsFile, 6, 5));
		assertEquals("world", new String(b));
		// Offset 11 is the file length, so read reports -1 for no data.
		assertEquals(-1, FileReadWrite.read(b, 0, lsFile, 11, 5));
		// With no write handle left, this close releases the thread's read handle.
		FileReadWrite.close(lsFile);
		new File(lsFile).delete();
	}

	/** threads appending a line each to the same new file at the same time: all lines are kept */
	public void testConcurrentWriteLine() throws Exception
	{
		FileReadWrite.instance();
		for (int r = 0; r < 10; r++)
		{
			final String lsFile = File.createTempFile("frw", ".txt").getPath();
			// Deleting the temp file makes each round start from a file that does not yet exist.
			new File(lsFile).delete();
			// The barrier releases all eight threads together so their first writeLine calls race
			// on the lookup and creation of the handle.
			final CyclicBarrier lvStart = new CyclicBarrier(8);
			Thread[] lvThreads = new Thread[8];
			for (int i = 0; i < lvThreads.length; i++)
			{
				lvThreads[i] = new Thread() {
					public void run() {
						try {
							lvStart.await();
							// Each thread writes one line in append mode; because lookup and
							// creation share one lock, all eight end up with the same handle.
							FileReadWrite.writeLine(lsFile, "x", FileReadWrite.WRITE_MODE_APPEND);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				lvThreads[i].start();
			}
			for (Thread lvThread : lvThreads)
			{
				lvThread.join();
			}
			FileReadWrite.close(lsFile);
			// Eight threads, one line each, so exactly eight lines are expected; a thread's
			// exception is only printed, and shows up here as a lower count.
			assertEquals(8, Files.readAllLines(new File(lsFile).toPath()).size());
			new File(lsFile).delete();
		}
	}

	/** lines written through one cached handle, read back one by one */
	public void testWriteReadLine() throws Exception
	{
		FileReadWrite.instance();
		String lsFile = File.createTempFile("frw", ".txt").getPath();
		// Both lines use the default mode and go through the same cached handle.
		FileReadWrite.writeLine(lsFile, "a");
		FileReadWrite.writeLine(lsFile, "b");
		// Closing the write handle lets readLine below start a fresh per-thread reader from the
		// top of the file.
		FileReadWrite.close(lsFile);
		assertEquals("a", FileReadWrite.readLine(lsFile));
		assertEquals("b", FileReadWrite.readLine(lsFile));
		// The third read passes the last line, so readLine returns null.
		assertNull(FileReadWrite.readLine(lsFile));
		FileReadWrite.close(lsFile);
		new File(lsFile).delete();
	}
}
