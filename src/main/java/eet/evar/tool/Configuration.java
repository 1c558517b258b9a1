/*
 * Reads named string parameters from an XML settings file laid out as app-params, then app-param
 * elements keyed by a name attribute, then param elements keyed by name whose text is the value.
 * The constructor resolves the given name either to a file on disk or to a class-path resource,
 * keeping the decoded path and, for resources, the URL. Each lookup runs getParamFromCfg,
 * getTagElement, getDocument, newDocument in turn. Without checkChanged every lookup parses the
 * file again; with it the parsed document is cached in a per-thread slot and reparsed only when
 * the thread's reloading strategy reports that a reload is required.
 */
package eet.evar.tool;

import eet.evar.tool.filepkg.OptFile;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Configuration implements IConfiguration {
	/**
	 * 当前系统配置文件的绝对路径名
	 */
	private String _sFileName = "";

	/**
	 * URL是先行的, _sFileName是后续的
	 */
	private URL _url = null;

	/**
	 * Root tag of the parameter tree; only its first occurrence in the document is searched.
	 */
	private final String BOOT_NODE = "app-params"; // 启动根节点名称

	private final String MAIN_BRANCH_NODE = "app-param"; // 主干

	/**
	 * Attribute of an app-param element that is compared, case-sensitively, with the appName
	 * argument.
	 */
	private final String CONFIG_GROUP_NAME = "name";
	// 主干属性的键值
	private final String CONFIG_ITEM_NAME = "param";

	/**
	 * Attribute of a param element that is compared with the paramName argument; it has the same
	 * value, name, as the group attribute.
	 */
	private final String CONFIG_ITEM_ATTI = "name";
	// 键值的键名
	
	private boolean checkChanged = false; //  检查配置文件是否改变
	
	/**
	 * Static, so one cached Document exists per thread and is shared by every checkChanged
	 * instance used on that thread, whatever file each instance names.
	 */
	private static final ThreadLocal documentLocal = new ThreadLocal();
	
	/**
	 * Per-thread reloading strategy, created on first use by getDocument and pointed at the
	 * calling instance on each lookup.
	 */
	private static final ThreadLocal reloadingStrategyLocal = new ThreadLocal();
	
	/**
	 * 构造方法
	 * 
	 * @param asFileName
	 * @throws IOException
	 * @throws SAXException
	 */
	public Configuration(String asFileName) throws IOException, SAXException {
		this(asFileName, false);
	}

	/**
	 * 构造方法，asFileName表征的文件必须是xml格式的
	 * 
	 * @param asFileName
	 * @throws IOException
	 * @throws SAXException
	 */
	public Configuration(String asFileName, boolean checkChanged)
			throws IOException, SAXException {
		this.checkChanged = checkChanged;
		// Null or empty names are rejected before any lookup, so a constructor that returns has
		// always set _sFileName from a real name.
		if (asFileName == null || asFileName.equals(""))
			throw new IOException("input file is null");

		// A name that is an existing regular file takes priority over any class-path resource of
		// the same name, and in that case _url stays null.
		if (new File(asFileName).isFile())
			this._sFileName = URLDecoder.decode(asFileName, "UTF-8");
		else {
			URL url = null;

			// Class-path lookups run in this order and stop at the first hit: /META-INF/name,
			// /eet/evar/name, then /name; if all three miss, the constructor throws IOException.
			url = getClass().getResource("/META-INF/" + asFileName);
			if (url == null) {
				url = getClass().getResource("/eet/evar/" + asFileName);
			}
			if (url == null) {
				url = getClass().getResource("/" + asFileName);
			}
			if (url == null) {
				throw new IOException("File not found: " + asFileName);
			}

			this._url = url;

			String encoding = "UTF-8"; // 对URL解码使用的字符集
			// For a resource inside a jar, url.getFile() yields a form like
			// file:/x.jar!/META-INF/a.xml, which is not a file on disk, so newDocument later
			// parses from _url instead.
			this._sFileName = URLDecoder.decode(url.getFile(), encoding);
		}
	}

	/**
	 * 检索节点appName下名为paramName的参数值
	 * 
	 * @param appName
	 *            应用程序名称
	 * @param paramName
	 *            该应用程序下的某项参数名称
	 * @return 得到paramName的参数值
	 */
	public String getParamFromCfg(String appName, String paramName) {
		Element appParams = null;
		Element appParam = null;
		Element param = null;
		NodeList nlAppParam = null;
		NodeList nlParam = null;
		String retParam = "";
		try {
			// 得到app-param节点的一个列表
			appParams = getTagElement(BOOT_NODE);
			// If app-params is absent, getTagElement returns null and this call throws
			// NullPointerException, which the catch below turns into a null result;
			// getElementsByTagName searches all descendants, not only direct children.
			nlAppParam = appParams.getElementsByTagName(MAIN_BRANCH_NODE);
			for (int i = 0; i < nlAppParam.getLength(); i++) {
				// 单独解析每个app-param节点
				appParam = (Element) nlAppParam.item(i);
				// The outer loop does not stop at a match, so when several app-param elements
				// share appName, a hit in a later group replaces the value found in an earlier
				// one.
				if (appParam.getAttribute(CONFIG_GROUP_NAME).equals(appName)) {
					// 若app-param名称与appName相等
					nlParam = appParam
							.getElementsByTagName(CONFIG_ITEM_NAME);
					for (int j = 0; j < nlParam.getLength(); j++) {
						// 需要循环的解析Param节点
						param = (Element) nlParam.item(j);
						if (param.getAttribute(CONFIG_ITEM_ATTI)
								.equals(paramName)) {
							// An element with no child, such as <param name="b"></param>, yields
							// "" rather than null; only the value of the first child node is read.
							retParam = param.getFirstChild() == null ? "" : param.getFirstChild()
									.getNodeValue();
							// Leaves only the inner loop, so within one group the first param with
							// a matching name is used.
							break;
						}
					}
				}
			}// end of for
			// Returns "" when no group or param matches; null is returned only when an exception
			// is caught.
			return retParam;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warnLog("getParamFromCfg: " + e);
			return null;
		}
	}

	/**
	 * 检索节点appName下的每个参数，Properties里的每个KEY都是一个参数名，每个VALUE都是一个参数值
	 * 
	 * @param appName 应用程序名称
	 * @return Properties 参数。
	 */
	public Properties getParamFromCfg(String appName) {
		Element appParams = null;
		Element appParam = null;
		Element param = null;
		NodeList nlAppParam = null;
		NodeList nlParam = null;
		String paramName = "";
		String paramValue = "";
		Properties retProp = null;
		try {
			// 得到app-param节点的一个列表
			appParams = getTagElement(BOOT_NODE);
			// Same traversal as the two-argument form, but if no group matches, retProp stays
			// null, and errors return null without printing or logging.
			nlAppParam = appParams.getElementsByTagName(MAIN_BRANCH_NODE);
			for (int i = 0; i < nlAppParam.getLength(); i++) {
				// 单独解析每个app-param节点
				appParam = (Element) nlAppParam.item(i);
				if (appParam.getAttribute(CONFIG_GROUP_NAME).equals(appName)) {
					// 若app-param名称与appName相等
					retProp = new Properties();
					nlParam = appParam
							.getElementsByTagName(CONFIG_ITEM_NAME);
					for (int j = 0; j < nlParam.getLength(); j++) {
						// 需要循环的解析Param节点
						param = (Element) nlParam.item(j);
						paramName = param.getAttribute(CONFIG_ITEM_ATTI);
						paramValue = param.getFirstChild() == null ? "" : param.getFirstChild().getNodeValue();
						// A repeated param name within the group keeps its last value, and empty
						// elements store "".
						retProp.put(paramName, paramValue);
					}
				}
			}// end of for
			return retProp;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 内部类，按文件名过滤配置文件
	 */
	private class CfgFileFilter implements FilenameFilter {
		private String fileName = "";

		/**
		 * 构造方法
		 * 
		 * @param fileName
		 *            匹配的文件名
		 */
		public CfgFileFilter(String fileName) {
			this.fileName = fileName;
		}

		/**
		 * 判断文件名是否相符
		 * 
		 * @param dir
		 *            File
		 * @param name
		 *            String
		 * @return boolean 真：相符，假：不相符
		 */
		public boolean accept(File dir, String name) {
			return name.equals(fileName);
		}
	}

	/**
	 * 得到xml文件中某个tag元素
	 * 
	 * @param asTageName
	 *            xml文件中的tag名称
	 * @return org.w3c.dom.Element 指定tag名的会话元素,不存在时返回null
	 */
	private Element getTagElement(String asTageName) {
		NodeList nlTagName = null;
		Element eTagName = null;

		try {
			Document document = getDocument();
			// Returns the first element with this tag in document order, or null when there is
			// none or parsing fails; the exception is printed, not rethrown.
			nlTagName = document.getElementsByTagName(asTageName);
			if (nlTagName.getLength() > 0) { // 存在指定的会话
				eTagName = (Element) nlTagName.item(0);
				return eTagName;
			} else {
				return null; // 不存指定的会话tag则返回null
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析指定的xml文件
	 * 
	 * @param asSysConfFile
	 *            String
	 * @return Document
	 * @throws IOException
	 * @throws SAXException
	 */
	private Document newDocument(String asSysConfFile) throws IOException,
			SAXException {

		DOMParser lparser = new DOMParser();
		// 不解析外部实体和外部DTD
		lparser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		lparser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		lparser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		// 文件不存在时(如jar包里的资源)从URL读取
		lparser.parse(_url != null && !new File(asSysConfFile).isFile() ? _url.toString() : new File(asSysConfFile).toURI().toString());
		// The document comes from _url only when a resource URL exists and the stored path is not
		// a file; otherwise the path is converted to a file: URI and parsed from there.
		return lparser.getDocument();
	}

	/**
	 * 从classpath中指定的目录里搜索指定的文件
	 * 
	 * @param fileName
	 *            配置文件
	 * @return String 文件的目录加文件名
	 */
	private String getCfgFileFromClassPath(String fileName) {
		String sFileName = "";
		String classPath = System.getProperty("java.class.path");
		StringTokenizer stn = new StringTokenizer(classPath, System.getProperty("path.separator"));
		String filePath = "";
		File file = null;
		while (stn.hasMoreElements()) {
			filePath = (String) stn.nextElement();
			file = new File(filePath);
			if (!OptFile.isDir(file))
				continue;
			String[] fileList = file.list(new CfgFileFilter(fileName));
			if ((fileList != null) && (fileList.length > 0)) {
				sFileName = OptFile.getCanonicalPath(file.getPath())
						+ System.getProperty("file.separator") + fileList[0];
				break;
			}
		}

		/** 若没取到，则从上下文类加载器中取 */
		if (sFileName.equals("")) {
			URL url = Thread.currentThread().getContextClassLoader().getResource(fileName);
			if (url != null)
				sFileName = url.toString();
		}
		return sFileName;
	}
	
	private Document getDocument() throws IOException,SAXException {
		// With checkChanged off, every call parses the file again and nothing is cached.
		if(this.checkChanged) {
			ReloadingStrategy reloadingStrategy = (ReloadingStrategy) reloadingStrategyLocal.get();
			if(reloadingStrategy == null) {
				reloadingStrategy = new FileChangedReloadingStrategy();
				reloadingStrategyLocal.set(reloadingStrategy);
			}

			Document document = null;
			// The shared per-thread strategy is bound to this instance before it is asked, so its
			// answer concerns this instance.
			reloadingStrategy.setConfiguration(this);

			// On a reload, the new document replaces the cached one and only then is the strategy
			// told the reload was performed, so a failed parse never reaches reloadingPerformed.
			if (reloadingStrategy.reloadingRequired()) {
				document = newDocument(_sFileName);
				documentLocal.set(document);
				reloadingStrategy.reloadingPerformed();
			}else {
				document = (Document) documentLocal.get();
				// The first lookup on a thread finds nothing cached even when no reload is
				// reported, so it parses the file here.
				if( document==null) {
					document = newDocument(_sFileName);
					documentLocal.set(document);
				}
			}
			return document;
		}else {
			return newDocument(_sFileName);
		}
	}

	/**
	 * Manual run against fixed local paths that prints one group's params and then reads MailHost
	 * five times at five-second intervals.
	 */
	public static void  main(String[] args) {
		try {
			Configuration lConfiguration1 = new Configuration("D:\\workspace\\sample-project\\03编码\\msapi\\classes\\etos2Configure.xml");
			Properties p = lConfiguration1.getParamFromCfg("SMSGate");
			System.out.println(p.getProperty("IP"));

			Configuration lConfiguration = new Configuration("D:/WorkSpaces/EMTKSS/implements/coding/vmtkrating/scripts/evarvno.xml");
			Properties lProperties = lConfiguration.getParamFromCfg("EMail");
			System.out.println(lProperties.size());
			Set lset = lProperties.entrySet();
			Iterator lIt = lset.iterator();
			Map.Entry entry = null;
			while(lIt.hasNext())
			{
				entry = (Map.Entry)lIt.next();
				System.out.println(entry.getKey() +"|" +entry.getValue());
			}
			for(int i = 0; i <5; i++)
			{
				System.out.println(lConfiguration.getParamFromCfg("EMail", "MailHost"));
				Thread.sleep(5000);
			}

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * @return the _sFileName
	 */
	public String getFileName() {
		return _sFileName;
	}

	/**
	 * @return the _url
	 */
	public URL getURL() {
		// Null when the name resolved to a file on disk.
		return _url;
	}
}
