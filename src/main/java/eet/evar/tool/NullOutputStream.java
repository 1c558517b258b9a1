/*
 * Discards every byte written to it, but after close() each write or flush throws IOException
 * instead of silently succeeding.
 */
package eet.evar.tool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to nowhere.
 *
 */
public class NullOutputStream extends OutputStream
{
	/**
	 * Set only by close() and never reset, so a closed stream stays closed.
	 */
	private boolean closed = false;

	/**
	 * Repeated calls are harmless and never throw.
	 */
	public void close()
	{
		closed = true;
	}

	public void flush() throws IOException
	{
		if (closed) _throwClosed();
	}

	private void _throwClosed() throws IOException {
		throw new IOException("This OutputStream has been closed");
	}

	public void write(byte[] b) throws IOException
	{
		if (closed) _throwClosed();
	}

	public void write(byte[] b, int offset, int len) throws IOException
	{
		if (closed) _throwClosed();
	}

	public void write(int b) throws IOException
	{
		if (closed) _throwClosed();
	}
}
