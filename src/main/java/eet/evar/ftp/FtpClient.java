/*
 * Wraps an FTPClient session and keeps a local and a remote current-directory string beside it, so
 * single-file, recursive and listing calls can resolve relative names. connect() must run first:
 * it opens the socket, logs in, enters the configured remote directory, picks the transfer type
 * and seeds localPath and remotePath. Every path change goes through cdPathName, which composes
 * slash-separated paths. The recursive operations (mget, mput, lrmd, rmd) take their listings
 * first, step into the directory, handle files, recurse into subdirectories, then step back with
 * "..". Remote listings are parsed from the server's full directory text.
 */
package eet.evar.ftp;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPMessageListener;
import com.enterprisedt.net.ftp.FTPTransferType;

import eet.evar.Base;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

public class FtpClient
{
  /**
   * Filled by the constructor; connect() and the reset methods read server, credentials, paths and
   * mode from it.
   */
  private FTPParameter ftpParameter = null;
  private FTPClient ftpClient = null;
  /**
   * Zero means no timeout was given; connect() then uses the two-argument FTPClient constructor,
   * unless a log is set.
   */
  private int timeOut = 0;
  private PrintWriter log = null;
  /**
   * Client-side notion of the current local directory; cdPathName resolves relative names against
   * it, and it must end up as the parent again after each recursive step.
   */
  private String localPath = "";
  private String remotePath = "";
  private String transMode = "binary";

  public FtpClient(FTPParameter ftpParameter)
  {
    this.ftpParameter = ftpParameter;
  }

  public FtpClient(FTPParameter ftpParameter, int timeOut)
  {
    this.ftpParameter = ftpParameter;
    this.timeOut = timeOut;
  }

  public FtpClient(FTPParameter ftpParameter, PrintWriter log, int timeOut)
  {
    this.ftpParameter = ftpParameter;
    this.log = log;
    this.timeOut = timeOut;
  }

  /**
   * 连接到服务器，并初始化客户端，使之可以进行具体的上传、下载、目录操作等功能
   *
   * @throws Exception
   *           操作异常
   */
  public void connect() throws Exception
  {
    // Three cases: with a log, traffic goes to it; with only a nonzero timeout, it goes to
    // standard output; otherwise nothing is logged.
    if (log != null)
    {
      ftpClient = new FTPClient(ftpParameter.sFtpServer, ftpParameter.iFtpPort,
        timeOut);
      logTo(log);
    }
    else
    {
    if (timeOut != 0)
    {
      ftpClient = new FTPClient(ftpParameter.sFtpServer, ftpParameter.iFtpPort,
        timeOut);
      logTo(new PrintWriter(System.out));
    }
    else
    {
      ftpClient = new FTPClient(ftpParameter.sFtpServer, ftpParameter.iFtpPort);
    	}
    }
    ftpClient.login(ftpParameter.sFtpUser, ftpParameter.sFtpPwd);
    // An empty remote path keeps the server's login directory.
    if (ftpParameter.sFtpRemotePath.length() != 0)
    {
      ftpClient.chdir(ftpParameter.sFtpRemotePath);
    }
    if (ftpParameter.sTransMode.equalsIgnoreCase("ascii") )
    {
      ftpClient.setType(FTPTransferType.ASCII);
    }
    else
    {
      ftpClient.setType(FTPTransferType.BINARY);
    }
    // Copied only after login, chdir and setType have all succeeded, so an exception leaves the
    // old paths in place.
    localPath = ftpParameter.sFtpLocalPath;
    remotePath = ftpParameter.sFtpRemotePath;
    transMode = ftpParameter.sTransMode;
  }

  /**
   * 把与服务器往来的命令和应答写入日志
   *
   * @param awLog
   *          日志
   */
  private void logTo(final PrintWriter awLog)
  {
    // Each command and reply is flushed at once, so the log is complete even if the process dies
    // mid-transfer.
    ftpClient.setMessageListener(new FTPMessageListener()
    {
      public void logCommand(String asCommand)
      {
        awLog.println(asCommand);
        awLog.flush();
      }

      public void logReply(String asReply)
      {
        awLog.println(asReply);
        awLog.flush();
      }
    });
  }

  /**
   * 关闭与服务器的连接
   *
   * @throws Exception
   *           操作异常
   */
  public void close() throws Exception
  {
    ftpClient.quit();
  }

  /**
   * 切换本地当前目录
   *
   * @param asPathName
   *          新的当前目录
   * @throws Exception
   *           操作异常
   */
  public void lcd(String asPathName) throws Exception
  {
  	localPath = cdPathName(localPath, asPathName);
  }

  /**
   * 切换服务器当前目录
   *
   * @param asPathName
   *          新的当前目录
   * @throws Exception
   *           操作异常
   */
  public void cd(String asPathName) throws Exception
  {
    // The server chdir runs first; if it throws, remotePath is not updated and stays in step with
    // the server.
    ftpClient.chdir(asPathName);
  	remotePath = cdPathName(remotePath, asPathName);
  }

  /**
   * 本地新建路径
   *
   * @param asPathName
   *          新的路径
   * @throws Exception
   *           操作异常
   */
  public void lmd(String asPathName) throws Exception
  {
  	// mkdir's boolean result is ignored, so an existing directory or a failed create raises
  	// nothing.
  	File file=new File(cdPathName(localPath, asPathName));
  	file.mkdir();
  }

  /**
   * 服务器新建路径
   *
   * @param asPathName
   *          新的路径
   * @throws Exception
   *           操作异常
   */
  public void md(String asPathName) throws Exception
  {
    ftpClient.mkdir(asPathName);
  }

  /**
   * 删除本地路径文件，并递归删除
   *
   * @param asPathName
   *          要递归删除的路径
   * @throws Exception
   *           操作异常
   */
  public void lrmd(String asPathName) throws Exception
  {
  	// Both listings are taken while localPath is still the parent, because the names are relative
  	// to it.
  	String aPathList[]=getLocalPathList(asPathName);
  	String aFileList[]=getLocalFileList(asPathName);

  	lcd(asPathName);
  	for (int i=0;i<aFileList.length;i++)
  	{
  		lrm(aFileList[i]);
  	}
  	for (int j=0;j<aPathList.length;j++)
  	{
  		lrmd(aPathList[j]);
  	}
  	lcd("..");
  	File file=new File(cdPathName(localPath, asPathName));
  	// File.delete removes a directory only once it is empty, which is why files and subdirectories
  	// go first; the false result is not checked.
  	file.delete();
  }

  /**
   * 删除远程路径文件，并递归删除
   *
   * @param asPathName
   *          要递归删除的路径
   * @throws Exception
   *           操作异常
   */
  public void rmd(String asPathName) throws Exception
  {
  	// Listings are read relative to the current remote directory before cd moves into the target.
  	String aPathList[]=getRemotePathList(asPathName);
  	String aFileList[]=getRemoteFileList(asPathName);

  	cd(asPathName);
  	for (int i=0;i<aFileList.length;i++)
  	{
  		rm(aFileList[i]);
  	}
  	for (int j=0;j<aPathList.length;j++)
  	{
  		rmd(aPathList[j]);
  	}
  	cd("..");
    // Runs from the parent directory, after the cd(".."), so the relative name still resolves.
    ftpClient.rmdir(asPathName);
  }


  /**
   * 删除本地文件
   *
   * @param asFileName
   *          要删除的文件名
   * @throws Exception
   *           操作异常
   */
  public void lrm(String asFileName) throws Exception
  {
  	File file=new File(cdPathName(localPath, asFileName));
  	file.delete();
  }

  /**
   * 删除远程文件
   *
   * @param asFileName
   *          要删除的文件名
   * @throws Exception
   *           操作异常
   */
  public void rm(String asFileName) throws Exception
  {
    ftpClient.delete(asFileName);
  }

  /**
   * 生成一个目录
   *
   * @param asPathName
   *          原始目录
   * @param asStep
   *          需要在原始目录上进行的操作
   * @return String 生成的目录
   */
  public String cdPathName(String asPathName,String asStep)
  {
  	// Examples: ("d:/temp","sub") gives "d:/temp/sub"; ("d:/temp/","sub") gives "d:/temp/sub";
  	// ("c:/temp","..") gives "c:"; ("abc","..") gives ""; any step starting with "/" replaces the
  	// base outright; null, "" and "." keep the base.
  	String sStepPathName="";

  	if (asStep==null) asStep="";
  	if (asStep.startsWith("/"))
  		sStepPathName=asStep;
  	else if (asStep.equals(""))
  		sStepPathName=asPathName;
  	else if (asStep.equals(".") )
  		sStepPathName=asPathName;
  	else if (asStep.equals("..") )
  	{
  		int iIndex=asPathName.lastIndexOf("/");
  		if (iIndex==-1) //out of root
  			sStepPathName = "";
  		else
  		{
  			sStepPathName = asPathName.substring(0,iIndex);
  			// With a trailing slash the first cut only removes the slash, so it recurses once:
  			// "c:/temp/" becomes "c:/temp" and then "c:".
  			if (iIndex==asPathName.length()-1) //prevent "c:/temp/" and ".." at the same time
  			{
  				sStepPathName = cdPathName(sStepPathName,asStep);
  			}
  		}
  	}
  	else
  	{
  		int iIndex=asPathName.lastIndexOf("/");
  		if (iIndex!=asPathName.length()-1)
  		  sStepPathName = asPathName+"/"+asStep;
  		else
  		  sStepPathName = asPathName+asStep;
  	}
  	return sStepPathName;
  }
  /**
   * Returns the parent directory of a slash-separated path: "/a/b/f.txt" gives "/a/b", "/a/b/"
   * gives "/a" after the trailing slash is dropped, "/f" gives "", and a path with no slash gives
   * null.
   */
  private String getPath(String source)
  {
  	String target=null;

		int iIndex=source.lastIndexOf("/");
		if (iIndex==-1) //out of root
			target = null;
		else
		{
			target = source.substring(0,iIndex);
			if (iIndex==source.length()-1) //ignore a trailing "/"
			{
				target = getPath(target);
			}
		}
		return target;
  }
  /**
   * 生成服务器当前目录文件
   *
   * @return String[] 文件列表
   */
  public String[] getRemoteFileList() throws Exception
  {
  	return getRemoteFileList(null);
  }
  /**
   * 生成当前目录文件
   *
   * @return String[] 文件列表
   */
  public String[] getRemoteFileList(String asPathName) throws Exception
  {
    Vector aFileList=new Vector();
    String sLine="";
    String sFileName="";

    // A null path lists the server's current directory; the true flag asks for the full listing,
    // whose lines are parsed below.
    String lines[] = ftpClient.dir(asPathName,true);
    for (int i = 0; i < lines.length; i++)
    {
    	sLine=lines[i];
      sLine=sLine.trim();
      // Unix-style listings mark plain files with "-"; the name is taken as the last
      // whitespace-separated token.
      if (sLine.startsWith("-"))
      {
      	StringTokenizer stzer = new StringTokenizer(sLine);
      	while(stzer.hasMoreTokens())
      	{
      	  sFileName=stzer.nextToken();
      	}
      	aFileList.add(sFileName);
      }
      else if ( (sLine.startsWith("d")) || (sLine.indexOf("<DIR>")>=0) )
      {
        // directory entries are skipped
      }
      else if ( (sLine.length()!=0) && (!sLine.startsWith("total ")) )	// a Unix listing's "total N" head and blank lines name no file
      {
      	StringTokenizer stzer = new StringTokenizer(sLine);
      	while(stzer.hasMoreTokens())
      	{
      	  sFileName=stzer.nextToken();
      	}
      	aFileList.add(sFileName);
      }
    }
    // Results are returned sorted, so recursive callers visit entries in a fixed order.
    Collections.sort(aFileList);
    return (String[])aFileList.toArray(new String[0]);
  	}
    public String[] getRemoteFileList(String asPathName,String regex) throws Exception
    {
      String vFileList[]=getRemoteFileList(asPathName);
      // The regex is passed unchanged, unlike the local file overload, which converts a wildcard
      // pattern first.
      return Base.filterStrArray(vFileList,regex);
    }





  public String[] getRemotePathList() throws Exception
  {
    return getRemotePathList(null);
  }

  public String[] getRemotePathList(String asPathName) throws Exception
  {
    Vector aFileList=new Vector();
    String sLine="";
    String sFileName="";

    String lines[] = ftpClient.dir(asPathName,true);
    for (int i = 0; i < lines.length; i++)
    {
    	sLine=lines[i];
      sLine=sLine.trim();
      if (sLine.startsWith("d"))
      {
      	StringTokenizer stzer = new StringTokenizer(sLine);
      	while(stzer.hasMoreTokens())
      	{
      	  sFileName=stzer.nextToken();
      	}
      	// "." and ".." are dropped so recursive callers never revisit the current or parent
      	// directory.
      	if ( (!sFileName.equals(".")) && (!sFileName.equals("..")) )aFileList.add(sFileName);
      }
      else if (sLine.indexOf("<DIR>")>=0)
      {
      	StringTokenizer stzer = new StringTokenizer(sLine);
      	while(stzer.hasMoreTokens())
      	{
      	  sFileName=stzer.nextToken();
      	}
      	if ( (!sFileName.equals(".")) && (!sFileName.equals("..")) )aFileList.add(sFileName);
      }
    }
    Collections.sort(aFileList);
    return (String[])aFileList.toArray(new String[0]);
  }
  // filter directories
    public String[] getRemotePathList(String asPathName,String regex) throws Exception
    {
      String vPathList[]=getRemotePathList(asPathName);
      return Base.filterStrArray(vPathList,regex);
    }
    // 取得远程某个路径的一定层次的所以子路径
    public void getRemoteSubpath(String path, int subdirLevel, Vector subPathList) {
        String [] lsPathList = null;
        try {
            if (subdirLevel >0 ) {
                lsPathList = getRemotePathList(path);
                for(int i=0; i<lsPathList.length; i++){
                    subPathList.add(path + "/" + lsPathList[i]);
                    getRemoteSubpath(path + "/" + lsPathList[i], subdirLevel-1,subPathList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 取得远程某个路径的所有子路径
    public void getRemoteAllSubpath(String path, Vector subPathList) {
        String [] lsPathList = null;
        try {
                lsPathList = getRemotePathList(path);
                for(int i=0; i<lsPathList.length; i++){
                    subPathList.add(path + "/" + lsPathList[i]);
                    getRemoteAllSubpath(path + "/" + lsPathList[i], subPathList);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



  public String[] getLocalFileList() throws Exception
  {
    return getLocalFileList(null);
    }

  public String[] getLocalFileList(String asPathName) throws Exception
  {
    Vector aFileList=new Vector();
    String vPathFileList[]=null;

  	// A null name resolves to localPath itself through cdPathName.
  	String sLocalPath=cdPathName(localPath, asPathName);
  	File file=null;
  	File fLocalFile=new File(sLocalPath);
  	vPathFileList=fLocalFile.list();
  	for (int i=0;i<vPathFileList.length;i++)
  	{
  		file=new File(cdPathName(sLocalPath, vPathFileList[i]));
  		// Only regular files are kept; directories come from getLocalPathList instead.
  		if (file.isFile()) aFileList.add(vPathFileList[i]);
  	}
    Collections.sort(aFileList);
    return (String[])aFileList.toArray(new String[0]);
  	}
    
    /**
     * Takes a wildcard pattern, not a regex. "*.txt" becomes "^.*\.txt$": dots are escaped first
     * so the ".*" inserted for "*" is not escaped again, and "?" becomes ".?", matching zero or
     * one character.
     */
    public String[] getLocalFileList(String asPathName,String regex) throws Exception
    {
      String vFileList[]=getLocalFileList(asPathName);
      String pattern = regex;
      pattern = pattern.replace('.','#');
      pattern = pattern.replaceAll("#", "\\\\.");
      pattern = pattern.replace('*','#');
      pattern = pattern.replaceAll("#", ".*");
      pattern = pattern.replace('?','#');
      pattern = pattern.replaceAll("#", ".?");
      pattern = "^"+pattern+"$";
      return Base.filterStrArray(vFileList,pattern);
    }
    
  public String[] getLocalPathList() throws Exception
  {
  	return getLocalPathList(null);
  }
  public String[] getLocalPathList(String asPathName) throws Exception
  {
    Vector aFileList=new Vector();
    String vPathFileList[]=null;

  	String sLocalPath=cdPathName(localPath, asPathName);
  	File file=null;
  	File fLocalFile=new File(sLocalPath);
  	vPathFileList=fLocalFile.list();
  	for (int i=0;i<vPathFileList.length;i++)
  	{
  		file=new File(cdPathName(sLocalPath, vPathFileList[i]));
  		if (file.isDirectory()) aFileList.add(vPathFileList[i]);
  	}
    Collections.sort(aFileList);
    return (String[])aFileList.toArray(new String[0]);
  }
    public String[] getLocalPathList(String asPathName, String regex) throws Exception
    {
      String vPathList[]=getLocalPathList(asPathName);
      return Base.filterStrArray(vPathList, regex);
    }
  /**
   * 从服务器获取一个文件
   *
   * @param asFileName
   *          要获取的文件名
   * @throws Exception
   *           操作异常
   */
  public void get(String asFileName) throws Exception
  {
    // The remote name is relative to the server's current directory; the local target is the same
    // name under localPath.
    ftpClient.get(cdPathName(localPath, asFileName),asFileName);
  }

  /**
   * 向服务器发送一个文件
   *
   * @param asFileName
   *          要发送的文件名
   * @throws Exception
   *           操作异常
   */
  public void put(String asFileName) throws Exception
  {
  	// For an absolute local path, localPath is pointed at the file's parent for one call so the
  	// file goes up under its bare name, then restored: "/data/a.txt" sends "a.txt" from "/data".
  	if (asFileName.startsWith("/"))
  	{
  		File source=new File(asFileName);
  		String sLocalPath=localPath;
  		localPath = getPath(asFileName);
  		put(source.getName());
  		localPath=sLocalPath;
  	}
  	else
  		ftpClient.put(cdPathName(localPath, asFileName),asFileName);
  }

  /**
   * 递归获取服务器上文件到本地
   *
   * @param asPathName
   *          要获取的目录
   * @throws Exception
   *           操作异常
   */
  public void mget(String asPathName) throws Exception
  {
  	// Listings come first, before lmd, lcd and cd move both sides into the directory.
  	String aPathList[]=getRemotePathList(asPathName);
  	String aFileList[]=getRemoteFileList(asPathName);

  	// The local directory is created before entering it so get has a place to write.
  	lmd(asPathName);
  	lcd(asPathName);
  	cd(asPathName);
  	for (int i=0;i<aFileList.length;i++)
  	{
  		// Skips empty names, "." and "..", and names with a slash or backslash, so each step stays
  		// exactly one level below the current directories and ".." returns to the parent.
  		if (isPlainName(aFileList[i])) get(aFileList[i]);
  	}
  	for (int j=0;j<aPathList.length;j++)
  	{
  		if (isPlainName(aPathList[j])) mget(aPathList[j]);
  	}
  	// Both sides step back to the parent so the caller's loop continues in the right place.
  	lcd("..");
  	cd("..");
  }

  private static boolean isPlainName(String name)
  {
  	return name != null && name.length() != 0 && !name.equals(".") && !name.equals("..")
  		&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
  }

  /**
   * 递归向服务器发送本地存储的所有文件
   *
   * @param asPathName
   *          要发送的目录
   * @throws Exception
   *           操作异常
   */
  public void mput(String asPathName) throws Exception
  {
  	// As in put, an absolute path temporarily switches localPath to its parent so the directory is
  	// created remotely under its last segment.
  	if (asPathName.startsWith("/"))
  	{
  		File source=new File(asPathName);
  		String sLocalPath=localPath;
  		localPath = getPath(asPathName);
  		mput(source.getName());
  		localPath=sLocalPath;
  	}
  	else
  	{
  	String aPathList[]=getLocalPathList(asPathName);
  	String aFileList[]=getLocalFileList(asPathName);

  	// The remote directory is created before cd enters it; each subdirectory recurses with the
  	// same create, enter, send, leave order.
  	md(asPathName);
  	lcd(asPathName);
  	cd(asPathName);
  	for (int i=0;i<aFileList.length;i++)
  	{
  		put(aFileList[i]);
  	}
  	for (int j=0;j<aPathList.length;j++)
  	{
  		mput(aPathList[j]);
  	}
  	lcd("..");
  	cd("..");
  	}
  }

  public void rename(String fileName, String newFileName) throws Exception
  {
    ftpClient.rename(fileName, newFileName);
  }
  
  /**
   * Reads server, port, user, password and local path from system properties with fallbacks, then
   * lists files in the remote "setup" directory that match "^dir.".
   */
  public static void main(String[] args)
  {
    FTPParameter ftpParameter = new FTPParameter();
    ftpParameter.sFtpServer = System.getProperty("ftp.server", "127.0.0.1");
    ftpParameter.iFtpPort = Integer.getInteger("ftp.port", 21).intValue();
    ftpParameter.sFtpUser = System.getProperty("ftp.user", "ftpuser");
    ftpParameter.sFtpPwd = System.getProperty("ftp.password", "<PASSWORD>");
    ftpParameter.sFtpLocalPath = System.getProperty("ftp.localPath", "d:/temp");
    ftpParameter.sFtpRemotePath = "";
    FtpClient ftpClient = null;
    try {
       new PrintWriter(new FileWriter(ftpParameter.sFtpLocalPath + "/1.txt"));
       ftpClient = new FtpClient(ftpParameter);
    } catch (IOException e) {
      System.out.println("create error:" + e);
    }
    try {
      ftpClient.connect();
      ftpClient.cd("setup");
         // A null path lists the current directory, which is "setup" after the cd above.
         String vFileList[]=ftpClient.getRemoteFileList(null, "^dir.");
         for(int i=0; i<vFileList.length; i++){
             System.out.println(vFileList[i]);
         }
    } catch (Exception ex) {
      System.out.println("ftpClient recv file error:" + ex);
    } finally {
      try {
        ftpClient.close();
      } catch (Exception ex) {
        System.out.println("ftpClient close connect error:" + ex);
      }
    }
    }


  /**
   * Changes only the client-side strings; no server command is sent, so setRemotePath can leave
   * remotePath out of step with the server's real directory.
   */
  public void setLocalPath(String localPath)
  {
  	this.localPath=localPath;
  }
  public void setRemotePath(String remotePath)
  {
  	this.remotePath=remotePath;
  }
  public void resetLocalPath() throws Exception
  {
  	this.localPath=this.ftpParameter.sFtpLocalPath;
  }
  public void resetRemotePath() throws Exception
  {
  	this.remotePath=this.ftpParameter.sFtpRemotePath;
  }
  public String getLocalPath()
  {
  	return this.localPath;
  }
  public String getRemotePath()
  {
  	return this.remotePath;
  }
  /**
   * Needs connect() first, since it changes the type on the live FTPClient; anything other than
   * "ascii" in any case selects binary.
   */
  public void setTransMode(String transMode) throws Exception
  {
  	this.transMode = transMode;
    if (transMode.equalsIgnoreCase("ascii") )
    {
      ftpClient.setType(FTPTransferType.ASCII);
    }
    else
    {
      ftpClient.setType(FTPTransferType.BINARY);
    }
  }
  public String getTransMode()
  {
  	return this.transMode;
  }
}
