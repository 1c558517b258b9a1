/*
 * Resolves a configuration file name to a usable path. A name that is already an existing file is
 * kept as given. Otherwise the classpath is searched under /META-INF/, then /eet/evar/, then the
 * root, and the URL-decoded path of the first match is stored.
 */
package eet.evar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class ConfigFactory implements IConfigFactory {
	private String _confFilePath = null;
	
	/**
	 * 默认的配置文件 evarvno.xml
	 */
	public ConfigFactory() {
		this("evarvno.xml");
	}

	/**
	 * 用 class path 或 其它包内，根据 confFilePath 的文件名，找到该文件的物理路径
	 * @param confFilePath
	 */
	public ConfigFactory(String confFilePath) {
		File fs = new File(confFilePath);
		if (fs.isFile()) {
			this._confFilePath = confFilePath;
			return;
		}
		
		URL url = null;

		url = this.getClass().getResource("/META-INF/" + confFilePath);
		if (null == url) {
			url = this.getClass().getResource("/eet/evar/" + confFilePath);
		}

		if (null == url) {
			url = this.getClass().getResource("/" + confFilePath);
		}

		// With no classpath match the name is stored unchanged, so the caller still gets the name
		// back instead of null.
		if (null == url) {
			this._confFilePath = confFilePath;
			return;
		}

		try {
			// Decoding turns escapes in the URL's file part, such as %20, back into real
			// characters.
			_confFilePath = URLDecoder.decode(url.getFile(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getAppResFileName() {
		return _confFilePath;
	}

}
