/*
 * Adds appending to RandomAccessFile.
 */
package eet.evar.tool.filepkg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <br>
 * <b>功能：</b>随机读写文件, 增加在文件尾追加数据.<br>
 */
class SmartAccessFile extends RandomAccessFile
{
	public SmartAccessFile(File file, String mode) throws FileNotFoundException
	{
		super(file, mode);
	}

	/**
	 * 在文件尾追加数据
	 */
	public void append(byte[] b, int off, int len) throws IOException
	{
		// Seeking to the current length first makes the write land after existing data, leaving
		// the file pointer just past the new bytes.
		seek(length());
		write(b, off, len);
	}
}
