/*
 * Base StreamAble that holds the four stream fields, which all start as null. Subclasses fill them
 * in their create overrides, and the inherited getters return the fields unchanged. Both close
 * methods shut the output side before the input side and dereference both fields, so each pair
 * must be assigned first or a NullPointerException results.
 */
package eet.evar.res;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * StreamAble的基础实现，创建流的方法由子类覆盖.
 * 
 */
public abstract class StreamAdapter implements StreamAble {
	protected OutputStream outputStream = null;

	protected InputStream inputStream = null;

	protected Writer writer = null;

	protected Reader reader = null;

	/**
	 * 默认不做任何操作，由子类覆盖.
	 */
	public void createByteConnect() throws Exception {
	}

	/**
	 * 默认不做任何操作，由子类覆盖.
	 */
	public void createCharConnect() throws Exception {
	}

	/**
	 * {@inheritDoc}
	 */
	public void closeByteConnect() throws Exception {
		// If this close throws, inputStream.close() below is skipped.
		outputStream.close();
		inputStream.close();
	}

	/**
	 * {@inheritDoc}
	 */
	public void closeCharConnect() throws Exception {
		writer.close();
		reader.close();
	}

	/**
	 * {@inheritDoc}
	 */
	public OutputStream getOutputStream() throws Exception {
		// Null until a subclass's createByteConnect assigns it.
		return outputStream;
	}

	/**
	 * {@inheritDoc}
	 */
	public InputStream getInputStream() throws Exception {
		return inputStream;
	}

	/**
	 * {@inheritDoc}
	 */
	public Writer getWriter() throws Exception {
		return writer;
	}

	/**
	 * {@inheritDoc}
	 */
	public Reader getReader() throws Exception {
		return reader;
	}

}
