/*
 * Resolves database connections, JNDI contexts, EJB references and application parameters from an
 * XML configuration file. Each public lookup calls getTagElement, which finds the file through
 * getCfgFileName and parses it again on every call. The section element is then scanned for a
 * child whose name attribute matches the requested or default entry, and that child's nested
 * elements supply URLs, drivers, JNDI names or context settings. Most methods print failures to
 * standard output and return null; getConnection and the getParamFromCfg pair let exceptions reach
 * the caller.
 */
package eet.evar;

import eet.evar.framework.query.DBConnectPara;
import eet.evar.res.DBConnectPool;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class APPResource
{
    public APPResource()
    {
    }

    public Connection getConnection() throws Exception
    {
        return getConnection("");
    }

    public Connection getConnection(String asPoolName) throws Exception
    {
        Element eConnnectPools = null;
        Element eConnectPool   = null;
        NodeList nlConnectPool = null;
        NodeList nlParamList   = null;
        String   sPoolName     = "";
        String   sUrl          = "";
        String   sDriver       = "";
        Properties connProp    = null;

        // An empty name skips the XML file entirely and hands the request to DBConnectPool with
        // the context held in DBConnectPara._sDBContext; the no-argument overload always takes
        // this path.
        if (asPoolName.equals(""))
            return DBConnectPool.getConnection(DBConnectPara._sDBContext);
        // Only the first ConnectPools element is used; if the file has none, getTagElement returns
        // null and the next call on it throws a NullPointerException to the caller.
        eConnnectPools = getTagElement("ConnectPools");
        if (asPoolName == "")
            sPoolName = eConnnectPools.getAttribute("default");
        else
            sPoolName = asPoolName;
        nlConnectPool = eConnnectPools.getElementsByTagName("ConnectPool");
        // Pools are matched on their name attribute and the loop breaks after the first match, so
        // a later pool with the same name is ignored. If none matches, sUrl and sDriver are never
        // set from the file.
        for (int i = 0; i < nlConnectPool.getLength(); i++)
        {
            if (nlConnectPool.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                eConnectPool = (Element) nlConnectPool.item(i);
                if (eConnectPool.getAttribute("name").equals(sPoolName))
                {
                    // getkind "1" looks a DataSource up through JNDI; any other value reads Url,
                    // Driver and Properties and connects through DriverManager.
                    String getKind = eConnectPool.getAttribute("getkind");
                    if (getKind == null)
                        getKind = "2";
                    if (getKind.equals("1"))
                    { // 1: obtain the connection through a JNDI DataSource
                        // The jndiname is resolved inside the java:comp/env context, so jdbc/Main
                        // is found as java:comp/env/jdbc/Main.
                        String sJndiName = eConnectPool.getAttribute("jndiname");
                        Context initCtx = new InitialContext();
                        Context ctx = (Context)initCtx.lookup("java:comp/env");
                        DataSource ds = (DataSource) ctx.lookup(sJndiName);
                        return ds.getConnection();
                    }
                    // The "*" wildcard yields every descendant element in document order, so a
                    // repeated Url or Driver overwrites the earlier one. Each must contain text,
                    // otherwise getFirstChild is null and the read throws.
                    nlParamList = eConnectPool.getElementsByTagName("*");
                    for (int j = 0; j < nlParamList.getLength(); j++)
                    {
                        if (nlParamList.item(j).getNodeName().equals("Url"))
                        {
                            sUrl = nlParamList.item(j).getFirstChild().getNodeValue();
                        }
                        else if (nlParamList.item(j).getNodeName().equals("Driver"))
                        {
                            sDriver = nlParamList.item(j).getFirstChild().getNodeValue();
                        }
                        else if (nlParamList.item(j).getNodeName().equals("Properties"))
                        {
                            // Every attribute becomes one connection property, e.g. <Properties
                            // user="app" ssl="true"/> gives user=app and ssl=true; a second
                            // Properties element replaces the first instead of merging.
                            NamedNodeMap propList = nlParamList.item(j).getAttributes();
                            connProp = new java.util.Properties();
                            for (int k = 0; k < propList.getLength(); k++)
                            {
                                connProp.setProperty(propList.item(k).getNodeName(), propList.item(k).getNodeValue());
                            }
                        }
                    }
                    break;
                }
            }
        }
        // create a Connection to the database
        Class.forName(sDriver).newInstance();
        // The driver class is loaded just above so that, by the JDBC convention, it registers
        // itself with DriverManager. The Properties overload is used whenever a Properties element
        // was present, even one with no attributes.
        if (connProp == null)
            return DriverManager.getConnection(sUrl);
        return DriverManager.getConnection(sUrl, connProp);
    }

    /**
     * The empty literal passed here is the same interned string that the overload's identity test
     * checks, so the default entry is chosen.
     */
    public Connection getLocalConnection()
    {
        return getLocalConnection("");
    }

    public Connection getLocalConnection(String asLocalConnName)
    {
        Element eConnnectLocals = null;
        Element eConnectLocal   = null;
        NodeList nlConnectLocal = null;
        NodeList nlParamList    = null;
        String   sLocalConnName = "";
        String   sJndiName      = "";

        try
        {
            eConnnectLocals = getTagElement("ConnectLocals");
            // This compares references, not contents; only the literal "" from the no-argument
            // overload selects the ConnectLocals default attribute.
            if (asLocalConnName == "")
                sLocalConnName = eConnnectLocals.getAttribute("default");
            else
                sLocalConnName = asLocalConnName;
            nlConnectLocal = eConnnectLocals.getElementsByTagName("ConnectLocal");

            // If no ConnectLocal matches, sJndiName keeps its initial value. Any exception,
            // including a missing section, is printed and null is returned.
            for (int i = 0; i < nlConnectLocal.getLength(); i++)
            {
                eConnectLocal = (Element) nlConnectLocal.item(i);
                if (eConnectLocal.getAttribute("name").equals(sLocalConnName))
                {
                    sJndiName = eConnectLocal.getAttribute("jndiname");
                    break;
                }
            }
            // Unlike the getkind "1" branch of getConnection, no java:comp/env prefix is applied
            // here, so jndiname must be the full name.
            InitialContext ctx = new InitialContext();
            DataSource ds = (DataSource) ctx.lookup(sJndiName);
            return ds.getConnection();
        }catch (Exception ex)
        {
            System.out.println("getConnection:" + ex);
            System.out.flush();
            return null;
        }
    }

    public Connection getRemoteConnection()
    {
        return getRemoteConnection("");
    }

    public Connection getRemoteConnection(String asConnectRemote)
    {
        Element eConnectRemotes = null;
        Element eConnectRemote  = null;
        NodeList nlConnectRemote = null;
        NodeList nlParamList     = null;
        String   sConnectRemote  = "";
        String   sJndiName       = "";
        Context  ctx             = null;

        try
        {
            eConnectRemotes = getTagElement("ConnectRemotes");
            if (asConnectRemote == "")
                sConnectRemote = eConnectRemotes.getAttribute("default");
            else
                sConnectRemote = asConnectRemote;

            // The matching ConnectRemote's child elements configure a separate InitialContext, and
            // its jndiname is looked up in that context.
            nlConnectRemote = eConnectRemotes.getElementsByTagName("ConnectRemote");
            for (int i = 0; i < nlConnectRemote.getLength(); i++)
            {
                eConnectRemote = (Element) nlConnectRemote.item(i);
                if (eConnectRemote.getAttribute("name").equals(sConnectRemote))
                {
                    nlParamList = eConnectRemote.getElementsByTagName("*");
                    ctx = getInitialContext(nlParamList);
                    sJndiName = eConnectRemote.getAttribute("jndiname");
                    break;
                }
            }
            // ctx is null both when no ConnectRemote matched and when getInitialContext failed;
            // either way the caller gets null.
            if (ctx == null) return null;
            DataSource ds = (DataSource) ctx.lookup(sJndiName);
            return ds.getConnection();
        } catch (Exception ex)
        {
            System.out.println("getRemoteConnection:" + ex);
            System.out.flush();
            return null;
        }

    }
    public Object getRemoteEjb(String asJndiName)
    {
        return getRemoteEjb("",asJndiName);
    }
    public Object getRemoteEjb(String asRemoteEjbName, String asJndiName){
        Element eEjbRemotes   = null;
        Element eEjbRemote    = null;
        NodeList nlEjbRemote  = null;
        NodeList nlParamList  = null;
        String   sRemoteEjbName = "";
        Context ctx = null;

        try
        {
            eEjbRemotes = getTagElement("EjbRemotes");
            if (asRemoteEjbName == "")
                sRemoteEjbName = eEjbRemotes.getAttribute("default");
            else
                sRemoteEjbName = asRemoteEjbName;

            nlEjbRemote = eEjbRemotes.getElementsByTagName("EjbRemote");
            for (int i = 0; i < nlEjbRemote.getLength(); i++)
            {
                eEjbRemote = (Element) nlEjbRemote.item(i);
                if (eEjbRemote.getAttribute("name").equals(sRemoteEjbName))
                {
                    nlParamList = eEjbRemote.getElementsByTagName("*");
                    ctx = getInitialContext(nlParamList);
                    break;
                }
            }
            // If no EjbRemote matched or its context could not be built, ctx is null and this
            // throws a NullPointerException, which the catch turns into a null result.
            return ctx.lookup(asJndiName);
        } catch (Exception ex)
        {
            System.out.print("getRemoteEjb:" + ex);
            System.out.flush();
            return null;
        }
    }
    public Object getLocalEjb(String asJndiName)
    {
        Element eConnnectLocal   = null;
        NodeList nlConnectRemote = null;
        NodeList nlParamList     = null;
        String   sRemoteConnName = "";
        String   sJndiName       = "";

        try
        {
            // The attribute is a prefix joined to the argument by plain concatenation, e.g. "ejb/"
            // plus "Order" gives "ejb/Order", so any separator must be part of the prefix.
            eConnnectLocal = getTagElement("LocalEjb");
            sJndiName = eConnnectLocal.getAttribute("jndiname");

            InitialContext ctx=new InitialContext();
            return ctx.lookup(sJndiName + asJndiName);
        } catch (Exception ex)
        {
            System.out.print(ex);
            System.out.flush();
            return null;
        }
    }
    /**
     * Maps ProviderUrl, InitialContextFactory and UrlPKGPrefixes element text onto the standard
     * Context keys; other names are ignored, a repeated name overwrites the earlier value, and
     * absent ones are not set. Any failure, such as an empty element, is printed and yields null.
     */
    private Context getInitialContext(NodeList anlParamList)
    {
        String sProviderUrl       = "";
        String sInitConFactory    = "";
        String sUrlPkgPrefixes    = "";
        Context ctx               = null;

        try
        {
            //get InitialContext
            Properties properties = new Properties();

            for (int j = 0; j < anlParamList.getLength(); j++)
            {
                if (anlParamList.item(j).getNodeName().equals("ProviderUrl"))
                {
                    sProviderUrl = anlParamList.item(j).getFirstChild().getNodeValue();
                    properties.put(Context.PROVIDER_URL, sProviderUrl);
                }
                else if (anlParamList.item(j).getNodeName().equals("InitialContextFactory"))
                {
                    sInitConFactory = anlParamList.item(j).getFirstChild().getNodeValue();
                    properties.put(Context.INITIAL_CONTEXT_FACTORY, sInitConFactory);
                }
                else if (anlParamList.item(j).getNodeName().equals("UrlPKGPrefixes"))
                {
                    sUrlPkgPrefixes = anlParamList.item(j).getFirstChild().getNodeValue();
                    properties.put(Context.URL_PKG_PREFIXES, sUrlPkgPrefixes);
                }
            }
            ctx = new InitialContext(properties);
        } catch (Exception ex)
        {
            System.out.println("getInitialContext12:" + ex);
            System.out.flush();
            ctx = null;
        }
        return ctx;
    }

    /**
     * Returns the first element with this tag anywhere in the document, or null if there is none.
     * Parse or I/O errors are printed and rethrown unchecked as IllegalStateException.
     */
    private Element getTagElement(String asTageName)
    {
        NodeList nlTagName = null;
        Element  eTagName  = null;

        try
        {
            DOMParser parser = new DOMParser(); //use xerces parser
            parser.parse(getCfgFileName());
            Document document = parser.getDocument();
            nlTagName = document.getElementsByTagName(asTageName);
            if (nlTagName.getLength() <= 0) return null;
            eTagName = (Element) nlTagName.item(0);
            return eTagName;
        } catch (Exception ex)
        {
            System.out.println(ex);
            System.out.flush();
            throw new IllegalStateException(ex);
        }
    }
    /**
     * The AppConfigFile JNDI entry wins and is returned without checking that the file exists.
     * Otherwise the name comes from eet.evar.ConfigFactory loaded as an IConfigFactory, and
     * evarvno.xml is used when that file is absent or the class cannot be loaded, created or cast.
     */
    private String getCfgFileName()
    {
        String sFileName = "";
        try
        {
            Object value = getJ2eeEnv("AppConfigFile");
            if(value  != null) return (String)value;
            IConfigFactory iConfigFactory = (IConfigFactory) Class.forName("eet.evar.ConfigFactory").newInstance();
            sFileName = iConfigFactory.getAppResFileName();
            File lFile = new File(sFileName);
            if ( !lFile.exists() ) {
              sFileName = "evarvno.xml";
              System.out.println( "接口IConfigFactory的实现中指定文件名称不正确，系统将采用缺省的文件!");
              System.out.flush();
            }
          }
          catch ( Exception ex )
          {
            System.out.println( "接口IConfigFactory未实现，系统将采用缺省的文件!" + ex );

            System.out.flush();
            sFileName = "evarvno.xml";
        }
        return sFileName;
    }
    /**
     * A null or empty name returns null without touching JNDI; a NamingException, such as a
     * missing entry, is printed and also returns null.
     */
    public Object getJ2eeEnv(String asEnvName){
      Context ctx = null;
      if ( (asEnvName==null)
        || (asEnvName.equals("")) )
        return null;
      try{
        ctx=new InitialContext();
        return ctx.lookup("java:/comp/env/"+asEnvName);
      }catch ( NamingException e ) {
        System.out.println( "JNDI Config failed : " + e );
        System.out.flush();
        return null;
      }
    }
    /**
     * Returns the text of the first param named paramName in each app-param named appName. The
     * break leaves only the inner loop, so a match in a later app-param replaces an earlier one.
     * Returns an empty string when nothing matches; an empty param element throws.
     */
    public  String   getParamFromCfg(String appName,String paramName)
    {
        Element eAppParams   = null;
        Element eAppParam    = null;
        Element eParam       = null;
        NodeList nlAppParam  = null;
        NodeList nlParam     = null;
        String   retParam    = "";

        eAppParams = getTagElement("app-params");
        nlAppParam = eAppParams.getElementsByTagName("app-param");
        for (int i = 0; i < nlAppParam.getLength(); i++)
        {
            eAppParam = (Element) nlAppParam.item(i);
            if (eAppParam.getAttribute("name").equals(appName))
            {
                //get appName's all paramValue
                nlParam = eAppParam.getElementsByTagName("param");
                for (int j = 0; j < nlParam.getLength(); j++)
                {
                    eParam = (Element) nlParam.item(j);
                    if (eParam.getAttribute("name").equals(paramName))
                    {
                        retParam = eParam.getFirstChild().getNodeValue();
                        break;
                    }
                }
            }
        }
        return retParam;
    }
    /**
     * Maps each param name to its text, a repeated name keeping the last value. The result is null
     * when no app-param matches; each match starts a new Properties, so with several only the last
     * survives.
     */
    public  Properties getParamFromCfg(String appName)
    {
        Element eAppParams    = null;
        Element eAppParam     = null;
        Element eParam        = null;
        NodeList nlAppParam   = null;
        NodeList nlParam      = null;
        String   sParamName   = "";
        String   sParamValue  = "";
        Properties retProp    = null;

        eAppParams = getTagElement("app-params");
        nlAppParam = eAppParams.getElementsByTagName("app-param");
        for (int i = 0; i < nlAppParam.getLength(); i++)
        {
            eAppParam = (Element) nlAppParam.item(i);
            if (eAppParam.getAttribute("name").equals(appName))
            {
                retProp = new Properties();
                //get appName's all paramValue
                nlParam = eAppParam.getElementsByTagName("param");
                for (int j = 0; j < nlParam.getLength(); j++)
                {
                    eParam = (Element) nlParam.item(j);
                    sParamName  = eParam.getAttribute("name");
                    sParamValue = eParam.getFirstChild().getNodeValue();
                    retProp.put(sParamName, sParamValue);
                }

            }
        }
        return retProp;
    }

}
