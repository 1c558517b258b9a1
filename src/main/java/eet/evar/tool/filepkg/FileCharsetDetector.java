/*
 * Guesses a file's character set by feeding its bytes to a jchardet detector in 1024-byte blocks.
 * The detector reports its verdict through the Notify callback, which stores it in a field that
 * the guessing method reads once the file is consumed. A file with no non-ASCII bytes, including
 * an empty one, yields "ASCII". Otherwise the result is the notified charset, else the first
 * probable charset, else null.
 */
package eet.evar.tool.filepkg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;
import org.mozilla.intl.chardet.nsPSMDetector;

/**
 * <br>
 * <b>功能：</b>用 jchardet 猜测文件的字符集.<br>
 */
public class FileCharsetDetector implements nsICharsetDetectionObserver
{
	private String _sCharset = null;

	/**
	 * @return 字符集名称, 全是ASCII字符时返回"ASCII", 猜不出时返回null
	 */
	public String guestFileEncoding(File file) throws IOException
	{
		nsDetector lDetector = new nsDetector(nsPSMDetector.ALL);
		lDetector.Init(this);
		// Reset so that a charset notified during an earlier call on this instance does not leak
		// into this result.
		_sCharset = null;
		boolean lbAscii = true;
		boolean lbDone = false;
		InputStream lIn = new BufferedInputStream(new FileInputStream(file));
		try
		{
			byte[] lBuf = new byte[1024];
			int liLen;
			while (!lbDone && (liLen = lIn.read(lBuf)) != -1)
			{
				// ASCII testing stops at the first block with a non-ASCII byte; that block and all
				// later ones go to DoIt, and reading ends early once DoIt reports it is done.
				if (lbAscii)
					lbAscii = lDetector.isAscii(lBuf, liLen);
				if (!lbAscii)
					lbDone = lDetector.DoIt(lBuf, liLen, false);
			}
		}
		finally
		{
			lIn.close();
		}
		// Ending the data can still make the detector call Notify, so the field is read only after
		// this.
		lDetector.DataEnd();
		if (lbAscii)
			return "ASCII";
		if (_sCharset == null)
		{
			String[] lsProbable = lDetector.getProbableCharsets();
			if (lsProbable.length > 0)
				_sCharset = lsProbable[0];
		}
		return _sCharset;
	}

	public void Notify(String asCharset)
	{
		_sCharset = asCharset;
	}
}
