/*
 * Finds one XML configuration file, parses it into a DOM kept in static fields, and answers
 * lookups of param values under app-params, then app-param by name. The constructor resolves the
 * path: first an explicit argument, otherwise a factory class, then ../conf, then the class path,
 * then the context class loader. It then parses the file and sets up a file-change reloading
 * strategy on the same path. The instance() methods build one shared object, and the static
 * lookups read the shared document. Before any construction that document is null, so lookups
 * return "" or null. Before each lookup, getDocument asks getReloadFlag whether the file changed.
 * If it did, the file is re-parsed, and its SysConf/reload param decides whether getDocument
 * parses it again.
 */
package eet.evar.res;

import eet.evar.IConfigFactory;
import eet.evar.tool.Configuration;
import eet.evar.tool.FileChangedReloadingStrategy;
import eet.evar.tool.ReloadingStrategy;
import eet.evar.tool.filepkg.OptFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * the SysConfiguration class is use to get the system configuration context:<br>
 * <code>
 * &lt;application&gt;
 * &lt;app-params&gt;
 * &lt;app-param name="<font color="red">SysConf</font>"&gt;
 * &lt;param name="reload"&gt;true&lt;/param&gt;
 * &lt;param name="<font color="red">SysConf</font>"&gt;H:/evar/conf/evarvno.xml&lt;/param&gt;
 * &lt;/app-param&gt;
 * &lt;/app-params&gt;
 * &lt;/application><br></code>
 */

public class SysConfiguration {

  /**
   * File name looked for when no path is given: in ../conf, in class-path directories and through
   * the context class loader.
   */
  private static final String SYS_CONF_FILE_NAME = "evarvno.xml";

  /**
   * Singleton set only by instance(); each direct constructor call still rewrites the static
   * fields below.
   */
  private static SysConfiguration _SysConf = null;
  /**
   * Resolved config path, empty until a constructor runs; every re-parse reuses it.
   */
  private static String _sSysConfFile = "";
  /**
   * Parsed DOM read by all lookups and replaced on each successful re-parse.
   */
  private static Document _SysDocument = null;
  /**
   * Created at the end of the constructor; before that, getReloadFlag hits its catch and answers
   * FALSE.
   */
  private static ReloadingStrategy _reloadingStrategy = null;
  /**
   * Last reload decision, reset to FALSE at the start of every getReloadFlag call.
   */
  private static String reloadFlag="FALSE";

  /**
 * @param configFilePath
 * @throws SysConfigurationException
 */
protected SysConfiguration(String configFilePath) throws SysConfigurationException {

    System.out.println("SysConfiguration Classloader="+this.getClass().getClassLoader());
	try {
		//从输入参数中获取系统配置文件路径
		if (configFilePath != null && !configFilePath.equals("")) {
			//将输入参数作为文件路径查看是否有此文件
			if(new File(configFilePath).isFile()) {
				// An argument naming an existing file is used as is.
				_sSysConfFile = configFilePath;
			}
			//将输入参数作为类路径中的特殊应用程序包查看是否有此文件
			else{
				// Otherwise the argument is tried as a class-path resource, first under
				// /META-INF/, then /eet/evar/, then the root; the first hit wins.
				URL url = this.getClass().getResource("/META-INF/"+configFilePath);
				//查看是否有在eet/evar目录下此文件
				if (url == null){
					url = this.getClass().getResource("/eet/evar/" + configFilePath);
					//查看是否有在类路径根目录下此文件
					if (url == null)  {
						url=this.getClass().getResource("/" + configFilePath);
						//如此作为文件路径或类路径得不到配置文件路径则将参数作为配置文件路径
						if (url == null) {
							// Nothing matched, so the raw argument is kept and a missing file
							// surfaces as an IOException from parsing.
							_sSysConfFile = configFilePath;
						}else {
							// URL paths are percent-encoded; decoding turns %20 back into a space
							// so FileInputStream can open the path.
							_sSysConfFile = URLDecoder.decode(url.getFile(), "UTF-8");
						}
					}else {
						_sSysConfFile = URLDecoder.decode(url.getFile(), "UTF-8");
					}
				}else {
					_sSysConfFile = URLDecoder.decode(url.getFile(), "UTF-8");
				}
			}
		}else {
			//从ConfFactory中按优先顺序查找evarvno.xml
			_sSysConfFile = this.getCfgFileNameFromConfigFactory();
            // Each source returns "" when it finds nothing, which moves the search on: factory
            // class, then ../conf, then the class path.
            if (_sSysConfFile.equals("")) {
                _sSysConfFile = this.getCfgFileNameFromConfDir();
                if (_sSysConfFile.equals("")) {
                    _sSysConfFile = this.getCfgFileFromClassPath();
                }
            }
		}
		// Only a warning; parsing below still runs and fails with an IOException on an empty path.
		if(_sSysConfFile==null || _sSysConfFile.equals("")){
			System.err.println("SysConfiguration: 系统配置文件为null，请检查");
		}else {
			System.out.println("System configuration file path = " + OptFile.getCanonicalPath(_sSysConfFile));
		}
		// Parsing comes first; the strategy then watches the same path so later edits trigger a
		// re-parse.
		setSysDocument(_sSysConfFile);
		_reloadingStrategy=new FileChangedReloadingStrategy();
		//注意，这里Configuration调用的是自己原来的配置类
		_reloadingStrategy.setConfiguration(new Configuration(_sSysConfFile));
	} catch (IOException e) {
		// Both parse failures surface as the checked SysConfigurationException.
		throw new SysConfigurationException(e);
	} catch (SAXException e) {
		throw new SysConfigurationException(e);
	}
}

	/**
	*创建一个系统配置实例
	*
	*/
	public static synchronized SysConfiguration instance() throws SysConfigurationException{
		// Synchronized so that concurrent first calls build only one instance.
		if (_SysConf == null) {
		      _SysConf = new SysConfiguration("");
		    }
		    return _SysConf;
	}

	/**
	*创建一个系统配置实例
	*
	*/
	public static synchronized SysConfiguration instance(String configFilePath) throws SysConfigurationException{
		// Only the first call of either instance method uses its path; later calls return the
		// existing object and ignore the argument.
		if (_SysConf == null) {
		      _SysConf = new SysConfiguration(configFilePath);
		    }
		    return _SysConf;
	}

/**
 * 根据应用名称和参数名称从系统配置文件中获取参数
 */
 public static synchronized String getParamFromCfg(String appName,String paramName)
{
	//定义临时Element子元素
	Element appParams=null;
	Element appParam=null;
	Element param=null;

	//定义存储子元素的nodeList
	NodeList nlAppParam=null;
	NodeList nlParam=null;

	String retParam="";

	try{

		//定义appParams子元素
		appParams=SysConfiguration.getTagElement("app-params");

		if (appParams == null)
		{
      return retParam;
		}
		// 获取提取出的appParams下的所有的子元素
		nlAppParam=appParams.getElementsByTagName("app-param");
		// Every app-param named appName is scanned, and the last one holding paramName wins: two
		// app-param "A" with p=1 then p=2 give "2".
		for(int i = 0; i <nlAppParam.getLength(); i++)
		{
			appParam=(Element)nlAppParam.item(i);//获得所有的app-param子元素
			if(appParam.getAttribute("name").equals(appName))
			{
				nlParam=appParam.getElementsByTagName("param");
				for(int j =0;j<nlParam.getLength();j++)
				{
					param=(Element)nlParam.item(j);
					if(param.getAttribute("name").equals(paramName))
					{
						// A childless element such as <param name="p"/> leaves retParam "" and
						// still ends the inner search.
						if(param.getFirstChild()!=null)
						{
							retParam=param.getFirstChild().getNodeValue();
						}
						break;
					}
				}
			}
		}
		// Surrounding whitespace is trimmed; a missing app or param yields "".
		return retParam.trim();
	}
	catch(Exception e){e.printStackTrace();}
	// Any exception while reading is printed and turns into "".
	return "";
}
 /**
 * 根据应用名称返回应用中配置的参数
 */
 public static synchronized Properties getParamFromCfg(String appName){
		//定义临时Element子元素
		Element appParams=null;
		Element appParam=null;
		Element param=null;

		//定义存储子元素的nodeList
		NodeList nlAppParam=null;
		NodeList nlParam=null;

		String paramName="";
		String paramValue="";
		Properties retProp=null;


			//定义appParams子元素
			appParams=SysConfiguration.getTagElement("app-params");

			// With no app-params element the result is null, not an empty Properties.
			if (appParams == null)
			{
				return retProp;
			}
			// 获取提取出的appParams下的所有的子元素
			nlAppParam=appParams.getElementsByTagName("app-param");
			for(int i = 0; i <nlAppParam.getLength(); i++)
			{
				appParam=(Element)nlAppParam.item(i);//获得所有的app-param子元素
				if(appParam.getAttribute("name").equals(appName))
				{
					// A fresh Properties for each matching app-param, so with repeated names only
					// the last one's params come back; the result is null if none matches.
					retProp=new Properties();
					nlParam=appParam.getElementsByTagName("param");
					for(int j =0;j<nlParam.getLength();j++)
					{
						param=(Element)nlParam.item(j);
						paramName=param.getAttribute("name");
						paramValue=param.getFirstChild()!=null ? param.getFirstChild().getNodeValue() : "";	// <param name="x"/> is an empty value
						// Values stay untrimmed, unlike the two-argument lookup, and a later param
						// with the same name replaces an earlier one.
						retProp.put(paramName,paramValue);
					}
				}
			}
			return retProp;
		}


	/**
	 * 创建系统配置文件中的Document对象
	 */
  private static synchronized void setSysDocument(String sSysConfFile) throws IOException, SAXException {

		  DOMParser lparser = new DOMParser();
		  //禁止解析外部实体
		  lparser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  lparser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  // Also skips fetching the external DTD, which a non-validating parser would otherwise
		  // load.
		  lparser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		  lparser.parse(new InputSource(new FileInputStream(sSysConfFile)));
		  // Assigned only after a full parse, so a failed re-parse leaves the previous document in
		  // place.
		  _SysDocument = lparser.getDocument();

  }

	/**
	 * 获取系统配置文件中的指定tag元素
	 */
  private static synchronized Element getTagElement(String asTageName){
		NodeList nlTagName=null;
		Element eTagName=null;

		try{
		  // getDocument may re-parse first, so each lookup can see an edited file.
		  Document document = getDocument();

			nlTagName = document.getElementsByTagName(asTageName);
			// A missing tag gives null, which callers treat as no configuration.
			if(nlTagName.getLength() <= 0){
				return null;
			}

			// Take the first element with the given tag name
			eTagName = (Element) (nlTagName.item(0));
			return eTagName;
		}
		catch(Exception ex){
		  // Any failure, including a null document before construction, is printed and reported as
		  // null.
		  System.out.println(ex);
		  System.out.flush();
			return null;
		}
  }


	/**
	 * 根据系统默认路径获取系统配置文件名称
	 */
  private synchronized String getCfgFileNameFromConfDir(){

		File lFile;
		// Relative to the working directory: started in /app/bin, it looks for
		// /app/conf/evarvno.xml.
		String sFileName = ".." + System.getProperty("file.separator") +  "conf" + System.getProperty("file.separator") +
		SYS_CONF_FILE_NAME;
		lFile = new File(sFileName);
		if(!lFile.exists()){
			sFileName = "";
		}
		return sFileName;
  }

	/**
	 * 根据配置工厂类获取系统配置文件名称
	 */
  private synchronized String getCfgFileNameFromConfigFactory(){

		File lFile;
		String sFileName = "";

		try{
		  // A missing factory class, a failed instantiation or a nonexistent named file all end in
		  // "".
		  IConfigFactory iConfigFactory = (IConfigFactory)Class.forName("eet.evar.ConfigFactory").newInstance();
		  sFileName = iConfigFactory.getAppResFileName();
  		lFile = new File(sFileName);
  		if(!lFile.exists()){
  			sFileName = "";
  		}
		}catch(Exception ex){
		  sFileName = "";
		}

		return sFileName;
  }

	/**
	 * 根据Class路径获取系统配置文件(evarvno.xml)名称
	 */
  private synchronized String getCfgFileFromClassPath(){

		String sFileName = "";
		// Scans class-path entries in order, listing those that OptFile.isDir accepts; the first
		// directory holding evarvno.xml wins.
		String classPath = System.getProperty("java.class.path");
		StringTokenizer stn =
			new StringTokenizer(
				classPath,
				System.getProperty("path.separator"));
		String filePath = "";
		File file = null;
		while (stn.hasMoreElements()) {
			filePath = (String) stn.nextElement();
			file = new File(filePath);
			if (OptFile.isDir(file)) {
				String[] fileList = file.list(new CfgFileFilter());
				if (fileList != null && fileList.length>0) {
					// sFileName is still "" here, so the result is just canonical directory,
					// separator and name.
					sFileName =
						sFileName
							+ OptFile.getCanonicalPath(file.getPath())
							+ System.getProperty("file.separator")
							+ fileList[0];
					break;
				}
			}
		}

		//从上下文类加载器中查找evarvno.xml
		if (sFileName.equals("")) {
			// Fallback to the thread's context class loader, decoding the URL path as the
			// constructor does.
			URL url = Thread.currentThread().getContextClassLoader().getResource(SYS_CONF_FILE_NAME);
			if (url != null){
			  sFileName=URLDecoder.decode(url.getFile(), java.nio.charset.StandardCharsets.UTF_8);
			}
					
		}

		return sFileName;
  }

  private class CfgFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Exact, case-sensitive match, so file.list yields at most that one name.
			return name.equals(SYS_CONF_FILE_NAME);
		}
	}


  private static Document getDocument(){
	  // getReloadFlag may already re-parse on a file change; a TRUE flag then causes a second
	  // parse here.
	  String reload = getReloadFlag();
	  if(reload!=null && reload.toUpperCase().equals("TRUE")){
		  try {
				// Parse errors are only printed, and the document from the last good parse is
				// returned.
				setSysDocument(_sSysConfFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (SAXException e1) {
				e1.printStackTrace();
			}
	  }
	  return _SysDocument;
  }

  private static String getReloadFlag() {
		NodeList nlTagName=null;
		Element eTagName=null;
		// Starts at FALSE each call; only a detected file change can produce another value.
		reloadFlag="FALSE";

		try{
			// The change is marked handled before parsing, so it is acted on once even if the new
			// file fails to parse.
			if (_reloadingStrategy.reloadingRequired()) {  
			    _reloadingStrategy.reloadingPerformed();
				reloadFlag="FALSE";
				setSysDocument(_sSysConfFile);
				  Document document = _SysDocument;

					// Reads the fresh document directly; going through getTagElement would call
					// back into getDocument and this method.
					nlTagName = document.getElementsByTagName("app-params");
					if(nlTagName.getLength() <= 0){
					  return reloadFlag;
					}
					// Take the first app-params element
					eTagName = (Element) (nlTagName.item(0));
		      //获取配置文件中的值
		      //定义临时Element子元素
		      Element appParams=null;
		      Element appParam=null;
		      Element param=null;
		      //定义存储子元素的nodeList
		      NodeList nlAppParam=null;
		      NodeList nlParam=null;
		      String retParam="";
		        appParams=eTagName;//定义appParams子元素
		        if (appParams == null)
		        {
		          return reloadFlag;
		        }
		        // 获取提取出的appParams下的所有的子元素
		        nlAppParam=appParams.getElementsByTagName("app-param");
		        for(int i = 0; i <nlAppParam.getLength(); i++)
		        {
		          appParam=(Element)nlAppParam.item(i);//获得所有的app-param子元素
		          // The reload switch is app-param SysConf, param reload, as in the class example.
		          if(appParam.getAttribute("name").equals("SysConf"))
		          {
		            nlParam=appParam.getElementsByTagName("param");
		            for(int j =0;j<nlParam.getLength();j++)
		            {
		              param=(Element)nlParam.item(j);
		              if(param.getAttribute("name").equals("reload"))
		              {
		                if(param.getFirstChild()!=null)
		                {
		                  retParam=param.getFirstChild().getNodeValue();
		                }
		                break;
		              }
		            }
		          }
		        }
		        // " true " becomes "TRUE"; without a reload param the flag is "", which
		        // getDocument treats as not TRUE.
		        reloadFlag=retParam.trim().toUpperCase();
		        return reloadFlag;

			}else {
				return reloadFlag;
			}

		}
		catch(Exception ex){
		  System.out.println(ex);
		  System.out.flush();
			// Any error, such as a strategy not yet created, means no reload.
			reloadFlag = "FALSE";
			return reloadFlag;
		}
  }

}
