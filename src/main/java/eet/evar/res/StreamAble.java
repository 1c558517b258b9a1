/*
 * Contract for a resource that opens, exposes and closes a byte stream pair and a character stream
 * pair. In StreamAdapter the getters return null until a create method assigns the streams, so a
 * create call comes before the matching getters and the close call comes after them. Every method
 * may throw a checked Exception.
 */
package eet.evar.res;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * 使用stream数据流的接口.
 * 
 */
public interface StreamAble {

	/**
	 * 初始化流方法
	 */
	public void createByteConnect() throws Exception;

	/**
	 * Character-stream counterpart of createByteConnect that supplies getWriter and getReader.
	 */
	public void createCharConnect() throws Exception;

	/**
	 * 关闭流方法
	 */
	public void closeByteConnect() throws Exception;

	/**
	 * Closes the pair handed out by getWriter and getReader.
	 */
	public void closeCharConnect() throws Exception;

	/**
	 * 获取字节输出流方法
	 */
	public OutputStream getOutputStream() throws Exception;

	/**
	 * 获取字节输入流方法
	 */
	public InputStream getInputStream() throws Exception;

	/**
	 * 获取字符输出流方法
	 */
	public Writer getWriter() throws Exception;

	/**
	 * 获取字符输入流方法
	 */
	public Reader getReader() throws Exception;
}
