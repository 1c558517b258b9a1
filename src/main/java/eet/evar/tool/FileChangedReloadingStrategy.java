/*
 * Decides when a configuration must be reloaded. setConfiguration records the file and its
 * timestamp and has to come before the other methods. reloadingRequired then reports a pending
 * file switch, or a changed modification time checked at most once per REFRESH_DELAY milliseconds.
 * The caller calls reloadingPerformed after reloading so that both flags reset.
 */
package eet.evar.tool;

import java.io.File;

/**
 * <br>
 * <b>功能：</b>配置文件的最后修改时间变化时需要重载；每秒最多检查一次文件.
 * 换成另一个配置文件时也需要重载.<br>
 */
public class FileChangedReloadingStrategy implements ReloadingStrategy
{
	private static final long REFRESH_DELAY = 1000;

	private File _file = null;

	private long _lLastModified = 0;

	private long _lLastChecked = 0;

	private boolean _bFileChanged = false;

	public void setConfiguration(IConfiguration configuration)
	{
		File lFile = new File(configuration.getFileName());
		if (!lFile.equals(_file))
		{
			// Setting the first file is not a change; only switching from one file to another
			// forces a reload.
			_bFileChanged = _file != null;
			_file = lFile;
			init();
		}
	}

	public void init()
	{
		_lLastModified = _file.lastModified();
		_lLastChecked = System.currentTimeMillis();
	}

	public boolean reloadingRequired()
	{
		if (_bFileChanged)
			return true;
		long llNow = System.currentTimeMillis();
		// Within one second of the last check the answer is false, without touching the file
		// system.
		if (llNow - _lLastChecked < REFRESH_DELAY)
			return false;
		_lLastChecked = llNow;
		return _file.lastModified() != _lLastModified;
	}

	public void reloadingPerformed()
	{
		_bFileChanged = false;
		// Records the timestamp at reload time, so further edits made during the reload are still
		// noticed.
		_lLastModified = _file.lastModified();
	}
}
