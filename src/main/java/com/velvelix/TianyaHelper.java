/*
 * Crawls a paginated forum thread one page at a time with a single HttpClient, cutting each page's
 * HTML at fixed marker strings to pull out every post's text lines and its author attribute. Lines
 * are grouped per author in a shared pending map. At a page turn, once the map holds at least 500
 * authors, each author's lines are appended to that author's file in a bucket directory, and
 * running totals are kept in a second map. On the last page the rest is flushed and a stats file
 * is written. Any failed request or unexpected markup ends the crawl.
 */
package com.velvelix;

import eet.evar.StringDeal;
import eet.evar.tool.filepkg.FileReadWrite;
import eet.evar.tool.filepkg.InvalidFileNameException;
import eet.evar.tool.filepkg.OptFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TianyaHelper {
	/**
	 * Pending lines per author that have not yet been written to disk; cleared after each batch
	 * flush.
	 */
	private Map<String,ArrayList<String>> map=new ConcurrentHashMap<String,ArrayList<String>>();
	/**
	 * Kept across flushes: holds each author's bucket directory, fixed at first flush, plus the
	 * accumulated line count and character total.
	 */
	private Map<String,AuthorStatis> mapStatis=new  ConcurrentHashMap<String,AuthorStatis>();
	/**
	 * Numbers authors in the order they are first flushed; its value mod 100 picks the directory,
	 * so the 1st and the 101st author share directory "1".
	 */
	private volatile int authorCount=0;
	
	/**
	 * Each pass of the loop fetches urlBase+uri and then replaces uri with the next-page link; the
	 * method exits only on the last page or on an exception.
	 */
	public void getAllContent(String urlBase,String uri,String localPath){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String patern1="bbs-content clearfix\">";
		String patern2="bbs-content\">";
		String patern3="<br>";
		String patern4="author=\"";
		String patern5="\" class=\"js-keyboard-next\">下页</a>";
		String parter6="<a href=\"";
		
		while(true){
			HttpGet get = new HttpGet(urlBase+uri);  
			try { 
			    HttpResponse response = httpClient.execute(get);  
			    String responseMsg = "";  
			    // A non-200 status is turned into an IOException, which the outer catch handles by
			    // stopping the crawl.
			    if (response.getStatusLine().getStatusCode() == 200) { 
			    	HttpEntity entity = response.getEntity();  
			        responseMsg = EntityUtils.toString(entity);  
			    }else{
			    	get.abort();
			    	get.releaseConnection();
			    	throw new IOException(urlBase+uri+": "+response.getStatusLine());
			    }
			    
			    // Piece 0 holds the page head and maybe the clearfix-styled first post; every
			    // later piece starts with one post body, so a page with a main post and three
			    // replies gives four pieces.
			    String[] split= StringDeal.split(responseMsg, patern2);		    
			    for(int i=0;i<split.length;i++){
			    	String[] contentParts=null;
			    	String subMsg=null;
			    	if(i==0){
			    		// Piece 0 is collected only when it contains the clearfix marker; the
			    		// continue also bypasses the page-end check below.
			    		if(!split[0].contains(patern1)){
						   continue;
			    		}
				   
				   	    subMsg = StringDeal.split(split[0], patern1)[1];
				   	    // The body runs up to the first closing div, and its br tags separate it
				   	    // into lines; blank lines are dropped after trimming.
				   	    contentParts=StringDeal.split(subMsg.substring(0,subMsg.indexOf("</div>")),patern3);
				   
				        // The author is the first author attribute after the body marker, read up
				        // to its closing quote.
				        String authorPart= StringDeal.split(subMsg, patern4)[1];
				        int idxAuthor=authorPart.indexOf("\"");
				        String authorName= authorPart.substring(0, idxAuthor);
				 
				        ArrayList<String> article=new ArrayList<String>();
				        for(String s:contentParts){
					      if(!s.trim().equals(""))
					         article.add(s.trim());
				        }
				        
				        // put replaces any list this author already has pending rather than
				        // appending to it.
				        map.put(authorName, article);
				        // 首段收集内容；只有首段时也在下面判断翻页
			    	
			          }else{			    	
			        	
			    	     contentParts=StringDeal.split(split[i].substring(0,split[i].indexOf("</div>")),patern3);
			        	
				         String[] authorParts= StringDeal.split(split[i], patern4);
			 			 String authorName=authorParts[1].substring(0, authorParts[1].indexOf("\""));
						 	
				        // Later posts append to the author's pending list, creating it on first
				        // sight.
				        ArrayList<String> article=map.get(authorName);
				        
				        if (article==null){
				     		article=new ArrayList<String>();				      
				      		map.put(authorName, article);
	
				     	}
				    
				        for(String s:contentParts){
					      if(!s.trim().equals(""))
					         article.add(s.trim());
				        }

			          }
			  			    
			    	
			    	// The page turn is decided only after the last piece, so every post on the
			    	// page has been collected first.
			    	if(i==split.length-1){
			    		if(split[i].contains(patern5)){
			    			String [] nextParts=StringDeal.split(split[i], patern5);			    			
			    			// Takes the text after the last href opening before the next-page
			    			// anchor; for example, `<a href="/p-2.shtml"
			    			// class="js-keyboard-next">` gives "/p-2.shtml", which is later
			    			// appended to urlBase.
			    			String url=nextParts[0].substring(nextParts[0].lastIndexOf(parter6)+parter6.length());
			    			System.out.println("下一页："+url);
				    		get.abort();
				    		get.releaseConnection();	

				    		//全局map中超过500个作者时候批量写入
				    		if(map.size()>=500){
					    		Iterator<Entry<String, ArrayList<String>>> iter=map.entrySet().iterator();
						    	while(iter.hasNext()){
						    		Entry<String, ArrayList<String>> entry= iter.next();
						    		String authorName=entry.getKey();
						    		AuthorStatis authorStatis= mapStatis.get(authorName);
						    		if(authorStatis==null){
						    			authorCount++;
						    			authorStatis=new AuthorStatis();
						    			authorStatis.setDir(authorCount%100+"");
						    			mapStatis.put(authorName,authorStatis);
						    		}
						    		ArrayList<String> contents=entry.getValue();
						    		String dir = localPath+"/"+authorStatis.getDir();
						    		if(!OptFile.isDir(new File(dir))){
						    			OptFile.mkdir(new File(dir));
						    			
						    		}
						    		// When authorFile rejects the name, the author's lines are
						    		// skipped and their totals stay unchanged, but map.clear below
						    		// still drops them.
						    		String fileName=authorFile(dir, authorName);
						    		if(fileName==null){
						    			continue;
						    		}
						    		long size=0;
						    		for(String line:contents){
						    			size+=line.length();
						    			try {
											FileReadWrite.instance();
											FileReadWrite.writeLine(fileName, line, 12);
										} catch (Exception e) {
											e.printStackTrace();
										}
						    		}
						    		try {
										FileReadWrite.close(fileName);
									} catch (InvalidFileNameException e) {
										e.printStackTrace();
									}
						    		// postCount counts trimmed lines, not posts; postSize sums
						    		// their character lengths.
						    		authorStatis.setPostCount(authorStatis.getPostCount()+contents.size());
						    		authorStatis.setPostSize(authorStatis.getPostSize()+size);
						    	}
						    	// Only the pending lines are discarded; the totals and directory
						    	// choices in mapStatis carry over to later batches.
						    	map.clear();
				    		}
				    		uri=url;				    		
				    	}else{	
				    		
				    	   System.out.println("已到最后一页");				   
				    	   
				    		// Last page: the same flush as the batch step, for whatever authors
				    		// are still pending.
				    		Iterator<Entry<String, ArrayList<String>>> iter=map.entrySet().iterator();
					    	while(iter.hasNext()){
					    		Entry<String, ArrayList<String>> entry= iter.next();
					    		String authorName=entry.getKey();
					    		AuthorStatis authorStatis= mapStatis.get(authorName);
					    		if(authorStatis==null){
					    			authorCount++;
					    			authorStatis=new AuthorStatis();
					    			authorStatis.setDir(authorCount%100+"");
					    			mapStatis.put(authorName,authorStatis);
					    		}
					    		ArrayList<String> contents=entry.getValue();
					    		String dir = localPath+"/"+authorStatis.getDir();
					    		if(!OptFile.isDir(new File(dir))){
					    			OptFile.mkdir(new File(dir));
					    			
					    		}
					    		String fileName=authorFile(dir, authorName);
					    		if(fileName==null){
					    			continue;
					    		}
					    		long size=0;
					    		for(String line:contents){
					    			size+=line.length();
					    			try {
										FileReadWrite.instance();
										FileReadWrite.writeLine(fileName, line, 12);
									} catch (InvalidFileNameException e) {
										e.printStackTrace();
									}
					    		}
					    		try {
									FileReadWrite.close(fileName);
								} catch (InvalidFileNameException e) {
									e.printStackTrace();
								}
					    		authorStatis.setPostCount(authorStatis.getPostCount()+contents.size());
					    		authorStatis.setPostSize(authorStatis.getPostSize()+size);
					    	}
				    	    
					    	// Runs after the final flush. Each author gets one author|count|size
					    	// line, for example "bob|3|120"; authors whose file name was rejected
					    	// still appear with 0|0.
					    	Iterator<Entry<String, AuthorStatis>> iterStatis=mapStatis.entrySet().iterator();		
				    	    String fileStatis=localPath+"/"+"stats"+".txt";
				    	    while(iterStatis.hasNext()){					    	     
	                           Entry<String, AuthorStatis> entry=iterStatis.next();
	                           String author=entry.getKey();
	                           AuthorStatis statsInfo=entry.getValue();
	                           String line=author+"|"+statsInfo.getPostCount()+"|"+statsInfo.getPostSize();
	                               try {			                     	
									FileReadWrite.instance();
									FileReadWrite.writeLine(fileStatis, line, 12);
								} catch (InvalidFileNameException e) {
									e.printStackTrace();
								}
	                            
				    	    }
				    	    try {
								FileReadWrite.close(fileStatis);
							} catch (InvalidFileNameException e) {
								e.printStackTrace();
							}
				    	    return;
				    	}
				    	
			    	}
			    }   
			} catch (Exception e) {
				e.printStackTrace();
			    get.abort();
		    	get.releaseConnection();
		    	// 页面取不到或不合格式：再取同一页也一样，结束抓取
		    	return;
			}

			
		}
	}

	/**
	 * Canonicalizes both paths and returns null unless the target lies under dir, so a name such
	 * as "../x" is refused. On success it returns the plain, non-canonical dir/name.txt string.
	 */
	private static String authorFile(String dir, String authorName) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, authorName + ".txt").getCanonicalFile();
			if (!target.getPath().startsWith(base.getPath() + File.separator)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return dir+"/"+authorName+".txt";
	}

	public static void main(String[] args) {
		TianyaHelper tianyaHelper=new TianyaHelper();
		// 网址、首页、输出目录取自参数，缺省为本机的天涯替身页面
		String base=args.length>0?args[0]:"http://127.0.0.1:8088";
		String url=args.length>1?args[1]:"/post-stocks-216255-1.shtml";
		String localPath=args.length>2?args[2]:"target/tianya/sample_author";
		tianyaHelper.getAllContent(base, url, localPath);
	}

}
