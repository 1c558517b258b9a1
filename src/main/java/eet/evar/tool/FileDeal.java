/*
 * Static helpers for local file work: copying, moving, deleting, renaming and creating paths. They
 * also list the files or subdirectories of one directory, find files by wildcard, and locate a
 * file on disk or on the classpath. Path strings are joined with the private cdPathName, which
 * treats "/" as the separator, and the listing and copy methods build child paths through it. copy
 * and rm recurse through directories, and move is copy followed by rm. copy, rm and rename return
 * without doing anything when the source is missing.
 */
package eet.evar.tool;

import eet.evar.Base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FileDeal {
	

	/**
	 * 获取jar包所在路径
	 */
	public String getWEBINFFilePath(){
		String tmpPath="";
		String classPackage = getClass().getName();
		   String packageName = getClass().getPackage().getName();
		   String classFileName =classPackage.substring(packageName.length()+1)+".class";	 
		   // getResource resolves the bare class file name relative to this class's package, so
		   // the URL ends with the package path and the class file name. The substring below cuts
		   // the qualified class name's length plus 14 more characters from that end.
		   String classFilePath = getClass().getResource(classFileName).toString();
		  
		   //根据class文件在jar包或者文件中的位置减去class文件的位置
		   tmpPath=classFilePath.substring(0,classFilePath.length()-classPackage.length()-14);
		   // The trimmed string is parsed as a URI only as a check. On a syntax error the raw
		   // string is returned instead.
		   try {
			   URI uri = new URI(tmpPath);
			   return uri.toString();
		   } catch (URISyntaxException e) {
			   e.printStackTrace();
			   return tmpPath;
		   }
	}
	
	/**
	 * 功能描述：文件/目录拷贝方法
	 * @param 	 source_v in
	 *        	 原文件/目录名
	 *        	 target_v in
	 *        	 目标文件/目录名
	 * @return  void
	 */
	public static void copy(String source_v,String target_v) throws Exception 
	{
		int c = 0;
		// The 614,400-byte buffer (6*100*1024) is reused for every read, and only the c bytes
		// actually read are written.
		byte[] bytes = new byte[6*100*1024];
		java.io.FileInputStream is = null;
		java.io.FileOutputStream os = null;
		File fsource = new File(source_v);
		File ftarget = new File(target_v);
		// A missing source returns without copying or reporting anything.
		if(!fsource.exists())
		{
		  return;
		}
		if(fsource.isFile())
		{
		  // A missing target is first created as an empty file, so the copy goes to exactly that
		  // path. An existing directory target instead receives a file with the source's name.
		  if(!ftarget.exists()) ftarget.createNewFile();
		  if(ftarget.isFile())
		  {
		    is = new FileInputStream(source_v);
		    // FileOutputStream truncates an existing target file before the bytes are written.
		    os = new FileOutputStream(target_v);
		    while ((c = is.read(bytes)) != -1){os.write(bytes, 0, c);}
		    is.close();
		    os.close();    
		 }
		 else
		 {
		   is = new FileInputStream(source_v);
		   os = new FileOutputStream(cdPathName(target_v,fsource.getName()));
		   while ((c = is.read(bytes)) != -1) {os.write(bytes, 0, c);}
		   is.close();
		   os.close();
		 }
	 }
	 else 
	 {
		String[] aPathFileList;
		aPathFileList = null;
		boolean isNewDir = false;

		// A missing target directory is created and receives the source's contents directly. An
		// existing one gets a new subdirectory named after the source. Example: copying /a/src
		// with child x to /b gives /b/x when /b is new, but /b/src/x when /b already exists.
		if(!ftarget.exists())
		{
		  isNewDir = true;
		  ftarget.mkdir();
		}
		// If the target already exists as a plain file, a directory source copies nothing.
		if(ftarget.isDirectory())
		{
		  java.lang.String targetPath = "";
		    if (isNewDir) targetPath = target_v;
		    else targetPath = cdPathName(target_v,fsource.getName());
		    if (!isNewDir) md(targetPath);
		    aPathFileList = fsource.list();
		     // Each child is copied into targetPath, which now exists as a directory. Child files
		     // land in it under their own names, and child directories become new subdirectories
		     // through the recursive call.
		     for(int i = 0; i < aPathFileList.length; i++)
		       copy(cdPathName(source_v,aPathFileList[i]),targetPath);
		}
	 }
   }
	
   public static void move(String source_v,String target_v) throws Exception
   {
	  // If copy throws, rm is never reached and the source stays in place. A missing source makes
	  // both calls return quietly.
	  copy(source_v,target_v);
	  rm(source_v);
   }
   
  /**
   * 功能描述：删除文件/目录方法
   * @param 	 source_v in
   *        	 删除的文件/目录名
   * @return  void
   */
  public static void rm(String source_v) throws Exception
  {
    File fsource = new File(source_v);
    if(!fsource.exists())
    {
		    return;
    }
    // Directories are emptied depth-first before their own delete, because File.delete removes
    // only empty directories.
    if(!fsource.isFile()) 
	  {
		    String[] aPathFileList;
		    aPathFileList = null;
		    aPathFileList = fsource.list();
		    for(int i = 0; i < aPathFileList.length; i++)
		       rm(cdPathName(source_v,aPathFileList[i]));
		    fsource.delete();
		    return ;
    }
    fsource.delete();
  }      
 
  /**
   * 功能描述：创建文件目录路径
   * @param 	 source_v in
   *        	 创建目录名
   * @return  void
   */
  public static void md(String source_v)
  {
    File file = new File(source_v);
    // mkdir creates only the last path element, so the parent directory must already exist.
    file.mkdir();
  }
  
  /**
   * 功能描述：文件/目录重新命名方法
   * @param 	 source_v in
   *        	 原文件名
   *        	 target_v in
   *        	 新文件名
   * @return  void
   */
  public static void rename(String source_v,String target_v) throws Exception
  {
	  File fsource = new File(source_v);
	  File ftarget = new File(target_v);
	  if(!fsource.exists())
	  { 
	    return;
	  }
	  fsource.renameTo(ftarget);
  }

  /**
	 * 功能描述：获取指定目录下的文件名清单列表，不含子目录，只含文件名
	 *
	 */	
	public static String[] getFileList(String asPathName) throws Exception
	{	
		Vector aFileList = new Vector();     //文件名列表
		String[] vFileList = null;           //文件名集合
		String[] vPathFileList = null;       //空间路径名列表
		String sFileName = "";
		String sLocalPath = asPathName;
		File file = null;
		
    //取指定路径asPathName下的清单列表
	  File fLocalFile = new File(sLocalPath);
	  // File.list returns null when the path does not exist or is not a directory. The check below
	  // turns that into an empty array.
	  vPathFileList = fLocalFile.list(); 
	  
	  //路径下无文件
	  if(vPathFileList == null) 
	  {
	  	return new String[0];
	  }

	  //对路径列表vPathFileList中的文件名加入到文件清单列表中
	  for(int i = 0; i < vPathFileList.length; i++)
	  {
	     // Each name is joined to the directory with cdPathName so that isFile checks the full
	     // path. The returned names carry no directory prefix.
	     file = new File(cdPathName(sLocalPath,vPathFileList[i]));
	     if(file.isFile())
	           aFileList.add(vPathFileList[i]);  
	  }
	  
	  //返回文件名集合
	  vFileList = (String[])aFileList.toArray(new String[0]);
	  
	  return vFileList;
	}
	
	/**
	 * 功能描述：获取指定目录下的文件名清单列表
	 * <p>此类方法用途：获取指定目录下的文件名列表，不包括子目录，只含文件名
	 *                  对列表进行指定的条件过滤
	 * @param 	asPathName in
	 *        	指定分析的目录路径
	 *			  regex in
	 *        	指定的过滤条件
	 * @return  返回文件列表
	 * @exception Exception
	 *            各种异常信息
	 */	
	public static String[] getFileList(String asPathName ,String regex) throws Exception
	{	
		// The bare file names from getFileList are handed to Base.filterStrArray together with the
		// regex.
		String[] vFileList = null;       //文件名集合

		//获取指定目录下的所有文件名列表信息
		vFileList = FileDeal.getFileList(asPathName);
		//过滤条件筛选文件名集合，定位到最终文件名集合
		return Base.filterStrArray(vFileList,regex);
	}	
	
	/**
	 * 功能描述：获取指定目录下的文件名清单列表
	 * <p>此类方法用途：获取指定目录下的文件名列表，不包括子目录，只含文件名
	 *                  对列表进行指定的条件过滤
	 * @param 	asPathName_v in
	 *        	指定分析的目录路径
	 *			  regex in
	 *        	指定的过滤条件
	 * @return  返回文件列表
	 * @exception NullPointerException,PatternSyntaxException,Exception
	 *            各种异常信息
	 */	
	public static String[] getFileListEx(String asPathName_v,String regex) throws NullPointerException,PatternSyntaxException,Exception
	{
		String[] lsFileAry = null;

		// This is the same listing as getFileList, passed to Base.ExStrArray with the regex.
		lsFileAry = FileDeal.getFileList(asPathName_v);

		return Base.ExStrArray(lsFileAry,regex);
	}

	
	/**
	 * 功能描述：获取指定目录下的子目录列表，不包括文件，只含子目录名
	 *
	 */	
	public static String[] getPathList(String asPathName) throws Exception
	{	
		Vector aFileList = new Vector();     //子目录名列表
		String[] vFileList = null;           //子目录名集合
		String[] vPathFileList = null;       //空间路径名列表
		String sFileName = "";
		String sLocalPath = asPathName;
		File file = null;
		
    //取指定路径asPathName下的清单列表
	  File fLocalFile = new File(sLocalPath);
	  vPathFileList = fLocalFile.list(); 
	  
	  //路径不存在或不是目录
	  if(vPathFileList == null) 
	  {
	  	return new String[0];
	  }

	  //对路径列表vPathFileList中的子目录名加入到清单列表中
	  for(int i = 0; i < vPathFileList.length; i++)
	  {
	     // This follows the same steps as getFileList, but keeps the entries whose full path is a
	     // directory.
	     file = new File(cdPathName(sLocalPath,vPathFileList[i]));
	     if(file.isDirectory())
	           aFileList.add(vPathFileList[i]);	   
	  }
	  
	  //返回子目录名集合
	  vFileList = (String[])aFileList.toArray(new String[0]);
	  
	  return vFileList;
	}	

	/**
	 * 功能描述：按通配符查找指定目录下的文件
	 * @param 	dir in
	 *        	查找的目录
	 *			  wildcard in
	 *        	文件名匹配符，支持*、?
	 *			  subdir in
	 *        	是否包含子目录
	 * @return  返回匹配的文件，无匹配时返回空数组
	 */
	public static File[] getFiles(String dir, String wildcard, boolean subdir)
	{
		File file = new File(dir);
		//将通配符转换为正则表达式
		wildcard = wildcard.replace('.', '#');
		wildcard = wildcard.replaceAll("#", "\\\\.");
		wildcard = wildcard.replace('*', '#');
		wildcard = wildcard.replaceAll("#", ".*");
		wildcard = wildcard.replace('?', '#');
		wildcard = wildcard.replaceAll("#", ".?");
		wildcard = "^" + wildcard + "$";
		Pattern p = Pattern.compile(wildcard);
		ArrayList list = filePattern(file, p, subdir);
		// filePattern returns null for a missing path, an empty or unlistable directory, or a
		// single file that does not match. A non-empty directory with no matches gives an empty
		// list instead. Both cases end as an empty array.
		if(list == null)
		{
			return new File[0];
		}
		File[] rtn = new File[list.size()];
		list.toArray(rtn);
		return rtn;
	}

	/**
	 * 功能描述：查找与正则匹配的文件，目录为空或无匹配文件时返回null
	 */
	private static ArrayList filePattern(File file, Pattern p, boolean subdir)
	{
		if(file == null)
		{
			return null;
		}
		// A path that is itself a file comes back alone when its whole name matches the pattern.
		if(file.isFile())
		{
			Matcher fileMatcher = p.matcher(file.getName());
			if(fileMatcher.matches())
			{
				ArrayList list = new ArrayList();
				list.add(file);
				return list;
			}
		}
		else if(file.isDirectory())
		{
			File[] children = file.listFiles();
			if(children != null && children.length > 0)
			{
				ArrayList list = new ArrayList();
				for(int i = 0; i < children.length; i++)
				{
					// With subdir set, every child goes through the recursion, so files are
					// matched by name and directories are searched at any depth. Without it, only
					// direct children that are files are tested, and subdirectories are skipped.
					if(subdir)
					{
						ArrayList subList = filePattern(children[i], p, subdir);
						if(subList != null)
						{
							list.addAll(subList);
						}
					}
					else if(children[i].isFile())
					{
						Matcher childMatcher = p.matcher(children[i].getName());
						if(childMatcher.matches())
						{
							list.add(children[i]);
						}
					}
				}
				return list;
			}
		}
		return null;
	}
	
	/**
	 * 功能描述：获取指定目录下的子目录清单列表
	 * <p>此类方法用途：获取指定目录下的子目录列表，只含子目录名
	 *                  对列表进行指定的条件过滤
	 * @param 	asPathName in
	 *        	指定分析的目录路径
	 *			  regex in
	 *        	指定的过滤条件
	 * @return  返回子目录列表
	 * @exception Exception
	 *            各种异常信息
	 */	
	public static String[] getPathList(String asPathName ,String regex) throws Exception
	{	
		String[] vFileList = null;       //子目录名集合

		//获取指定目录下的所有子目录名列表信息
		vFileList = FileDeal.getPathList(asPathName);
		//过滤条件筛选文件名集合，定位到最终子目录名集合
		return Base.filterStrArray(vFileList,regex);
	}	
	
	/**
	 * 功能描述：获取指定目录下的子目录清单列表
	 * <p>此类方法用途：获取指定目录下的子目录列表，只含子目录名
	 *                  对列表进行指定的条件过滤
	 * @param 	asPathName_v in
	 *        	指定分析的目录路径
	 *			  regex in
	 *        	指定的过滤条件
	 * @return  返回子目录列表
	 * @exception NullPointerException,PatternSyntaxException,Exception
	 *            各种异常信息
	 */	
	public static String[] getPathListEx(String asPathName_v,String regex) throws NullPointerException,PatternSyntaxException,Exception
	{
		String[] lsFileAry = null;

		lsFileAry = FileDeal.getPathList(asPathName_v);

		return Base.ExStrArray(lsFileAry,regex);
	}

  /**
   * 功能描述：文件路径名连接方法
   * @param 	 asPathName in
   *        	 当前路径名
   *        	 asStep    in
   *        	 需要连接的路径名或目录名
   * @return   返回连接后的路径名
   */
	private static String cdPathName(String asPathName,String asStep)
	{
		String sStepPathName = "";      //临时变量
		int iIndex = -1;

		//当前目录
		if(asStep == null)  asStep = "";

		// Examples: ("/data/in", "a.txt") and ("/data/in/", "a.txt") both give "/data/in/a.txt". A
		// step starting with "/" replaces the base, and "" or "." returns the base unchanged.
		if(asStep.startsWith("/"))  //绝对路径
		{
			sStepPathName = asStep;
		}
		else if(asStep.equals(""))  //到当前目录
		{
			sStepPathName = asPathName;
		}
		else if(asStep.equals("."))  //到当前目录
		{
			sStepPathName = asPathName;
		}
		else if(asStep.equals(".."))  //到父目录
		{
     	//定位到最后一个"/"
	    iIndex = asPathName.lastIndexOf("/");
     	// Example: ".." on "/data/in" gives "/data". On "/data/in/", the first cut gives
     	// "/data/in", and the recursive call cuts again to "/data". A base with no "/" yields
     	// null.
     	if(iIndex == -1)
     	{
     	    sStepPathName = null;
     	}
     	else
     	{
     	    sStepPathName = asPathName.substring(0,iIndex);
     	    //"/"在结尾,消除父路径名
     	    if(iIndex == asPathName.length() - 1) 
		         sStepPathName = cdPathName(sStepPathName,asStep);
     	}
		}
		else  //子目录
		{
			 iIndex = asPathName.lastIndexOf("/");
		 	 if(iIndex != asPathName.length() - 1)
		 	 	 sStepPathName = asPathName + "/" + asStep;
		 	 else
		 	 	 sStepPathName = asPathName + asStep;
		}

		return sStepPathName;
	}
	
	/**
	 * 根据文件的名称返回文件路径：文件存在时原样返回，
	 * 否则依次在类路径的META-INF、eet/evar及根目录下查找
	 * @param asFileName 文件名
	 * @return 文件路径，找不到时返回原文件名
	 */
	public static String getFilePath(String asFileName)
	{
		String filePath = "";
		File ftest = new File(asFileName);
		if (ftest.isFile())
		{
			filePath = asFileName;
		}
		else
		{
			URL url = FileDeal.class.getResource("/" + "META-INF/"	+ asFileName);
			if (url == null){
				url = FileDeal.class.getResource("/" + "eet/evar/"+ asFileName);
			}
			if (url == null){
				url = FileDeal.class.getResource("/" + asFileName);
			}
			if (url == null)
			{
				filePath = asFileName;
			}
			else
			{
				try {
					// getFile returns the URL path with percent escapes, so it is decoded as
					// UTF-8, which turns "%20" and "+" into spaces. For a resource inside a jar,
					// the result is the jar URL's file part, not a plain file path.
					filePath = URLDecoder.decode(url.getFile(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

  //测试方法区……
	/**
	 * 功能描述：main测试方法
	 * @param     args in
	 *            入口参照函数，命令输入信息
	 */
	public static void main(final String[] args)
  {
		try
		{
		  //两个参数时：dir filter，按匹配符查找文件
			System.out.println("args num:" + args.length +": "+ args);
			for(String arg : args) System.out.println(arg);
		  // With exactly two arguments, the first is a directory and the second a wildcard,
		  // searched without subdirectories. Otherwise the fixed demonstration listings below run.
		  if(args.length == 2)
		  {
		  	String dir = args[0];
		  	String filter = args[1];
		  	System.out.println("查询文件：目录："+dir+"，匹配符："+filter);
		    File[] fs = getFiles(dir, filter, false);   //文件类，不含子目录
		    for(File f : fs)
		    {
		    	System.out.println(filter+" "+f.getAbsolutePath());
		    }
		    return;
		  }
			String indir = "D:/WorkSpaces/v_multitalk/dandi/bossinterface/data/up";
			String errdir = "D:/WorkSpaces/v_multitalk/dandi/bossinterface/data/error";


			System.out.println("################################");
			String[] dirlist = getFileList(indir);   //文件名，不含子目录，dir下的所有文件名
			for(int i=0;i<dirlist.length;i++)
			{
				System.out.println(dirlist[i]);
			}

			System.out.println("################################");
			dirlist = getFileList(indir, "^temp_.");   //文件名，不含子目录，按正则过滤
			for(int i=0;i<dirlist.length;i++)
			{
				System.out.println(dirlist[i]);
			}
			
			System.out.println("################################");
			File[] fs = getFiles(indir,"*",false);   //文件类，不含子目录
			for(File f : fs)
			{
				System.out.println("getFiles false * "+f.getAbsolutePath());
			}
			System.out.println("################################");
			fs = getFiles(indir,"*",true);   //文件类，含子目录
			for(File f : fs)
			{
				System.out.println("getFiles true * "+f.getAbsolutePath());
			}

			System.out.println("################################");
			fs = getFiles(errdir,"*",false);   //文件类，不含子目录，dir下的所有文件名
			for(File f : fs)
			{
				System.out.println("* "+f.getAbsolutePath());
			}

			System.out.println("################################");
			fs = getFiles(errdir,"*",true);    //文件类，含子目录
			for(File f : fs)
			{
				System.out.println("* "+f.getAbsolutePath());
				System.out.println("* "+f.getName());
				System.out.println("* "+f.length());
			}

			System.out.println("################################");
			String dir = "d:/workspace/A1407037重庆中小企业服务应用承载平台/04编码/计费帐务/billing/classes";
			fs = getFiles(dir,"*.xml",false);
			for(File f : fs)
			{
				System.out.println("* "+f.getAbsolutePath());
				System.out.println("* "+f.getName());
				System.out.println("* "+f.length());
			}
			
			String di="201409031707";
			System.out.println(di.substring(6,8));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
