/*
 * Serves a file download over HTTP GET. A type id and a file id from the request select an entry
 * in download.xml, and that entry's value is appended to a base directory. The file is then
 * streamed back with a MIME type looked up from the servlet context. init may replace the base
 * directory from the fileDir init parameter before any request is handled. When the lookup yields
 * nothing, a short HTML error page is written instead, and any exception is printed and answered
 * with status 501.
 */
package com.velvelix;

import eet.evar.tool.Configuration;
import eet.evar.tool.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.xml.sax.SAXException;

public class MyFileReadServlet extends HttpServlet{
	
	/**
	 * Base directory prefixed to every configured path; no separator is added, so it must end with
	 * "/".
	 */
	String fileDir="E:/download/shu/";
	String defaultTypeID="1";
	String defaultFileID="100";
	public void init() throws ServletException
	{
		Logger.instance();
		// 文件目录取自init-param fileDir
		if(getInitParameter("fileDir")!=null){
			fileDir=getInitParameter("fileDir");
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			String typeID=request.getParameter("typeID");
			String fileID= request.getParameter("fileID");
			Logger.infoLog("imageId= "+fileID );		
	
			ServletContext servletContext = this.getServletContext();
			// Blank or missing ids fall back to the defaults above.
			if(typeID==null||typeID.equals("")){
				typeID=defaultTypeID;
			}
			
			if(fileID==null||fileID.equals("")){
				fileID=defaultFileID;
			}
			
			
			// 判断fileID不能为空，typeID的值
			if(fileID==null || fileID.equals("")){
				OutputStream out=response.getOutputStream();
				response.setContentType("text/html;charset=UTF-8");
				String pre="<HTML><BODY BGCOLOR=\"#FDF5E6\">\n"
		 				+ "<H1 ALIGN=CENTER>请输入文件id号</H1>\n";
				out.write(pre.getBytes("UTF-8"));
				String aft="</BODY></HTML>";
				out.write(aft.getBytes("UTF-8"));
				out.close();
				return ;			
			}		
			
			OutputStream out=response.getOutputStream();
			
			// Yields an empty string, not null, when download.xml has no matching entry.
			String filePath=queryFilePath(typeID, fileID);
			
			// 判断filePath不能为空，fileID的值
			if(filePath==null || filePath.equals("")){
				response.setContentType("text/html;charset=UTF-8");
				String pre="<HTML><BODY BGCOLOR=\"#FDF5E6\">\n"
						+ "<H1 ALIGN=CENTER>输入文件ID号错误或类型ID错误</H1>\n";
				out.write(pre.getBytes("UTF-8"));
				String aft="</BODY></HTML>";
				out.write(aft.getBytes("UTF-8"));
				out.close();
				return ;	
			}
			// 执行下载
			
			String type=servletContext.getMimeType(filePath);

			response.setContentType(type);
			
			File file= new File(filePath);
			response.setContentLength( (int)(file.length()));
			FileInputStream in = new FileInputStream(file);
			byte by[]=new byte[1024];
			int count=0;
			// read returns -1 at end of stream; bytes go out in chunks of up to 1024.
			while((count = in.read(by)) >= 0) {
				out.write(by, 0, count);
			}
			in.close();
			out.close();
			
		}catch(Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
			response.setStatus(501);
		}
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		
	}
	
	/**
	 * Reloads download.xml on each call, so configuration edits take effect on the next request.
	 * For example, with fileDir "E:/download/shu/" and entry "a.pdf", the result is
	 * "E:/download/shu/a.pdf".
	 */
	private String queryFilePath(String typeID,String fileID) throws IOException, SAXException{
		Configuration conf=new Configuration("download.xml");
		String filePath=conf.getParamFromCfg(typeID,fileID);
		if(filePath!=null && !filePath.equals("")){
			return fileDir+filePath;
		}
		return "";
	}

}
