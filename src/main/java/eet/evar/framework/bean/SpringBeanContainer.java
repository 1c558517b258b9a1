/*
 * Builds one Spring XML application context, shared by every instance through a static field, and
 * returns beans from it by id. The context is created lazily under double-checked locking on the
 * first constructor call, so arguments to later constructors are ignored until close() clears it.
 * Given names are split into those OptFile.isFile accepts, which are loaded from the file system,
 * and the rest, which come from the classpath; with both kinds, the file-system context is built
 * with the classpath context as its parent. With no names, the path from the
 * "ConfigureFile"/"BeanContainerConf" setting is used if it is a file, else
 * spring-bean-container.xml on the classpath.
 */
package eet.evar.framework.bean;

import eet.evar.res.SysConfiguration;
import eet.evar.tool.filepkg.OptFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class SpringBeanContainer implements BeanFactory {
    
    /**
     * Static, so every container shares the same beans; null means not built yet or closed.
     */
    private static AbstractXmlApplicationContext _context=null;
    
    /**
     * Zero-length array used only as the monitor for building the context.
     */
    private static byte[] lock=new byte[0];
    
    
    public SpringBeanContainer() {
    	// Null falls through to the configured or default file.
    	this(null);
    }
    public SpringBeanContainer(String[] xmlApplicationContext) {
    	this.instance(xmlApplicationContext);
    }

    public Object makeBean(String beanId){
    	// After close() and before another constructor runs, the context is null and this call
    	// fails.
    	return _context.getBean(beanId);
	}
    
    public void close(){
    	_context.close();
    	_context=null;
    }
    
    protected void instance(String[] xmlApplicationContext){
    	if(SpringBeanContainer._context==null){
    		synchronized(SpringBeanContainer.lock){    			
    			// Second check under the lock stops two threads that both saw null from each
    			// building a context.
    			if(SpringBeanContainer._context==null){
    		    	// An empty array is handled like null.
    		    	if(xmlApplicationContext!=null&&xmlApplicationContext.length>=1){
	    		    	// Existing files are loaded from the file system, everything else from the classpath
	    		    	List<String> fileSystemFiles=new ArrayList<String>();
	    		    	List<String> classpathFiles=new ArrayList<String>();
	    		    	for(int i=0;i<xmlApplicationContext.length;i++){
	    		    		// an entry may hold several comma-joined names
	    		    		for(String xmlFile:xmlApplicationContext[i].split(",")){
	    		    		if(OptFile.isFile(new File(xmlFile))){
	    		    			fileSystemFiles.add(xmlFile);
	    		    		}else{
	    		    			classpathFiles.add(xmlFile);
	    		    		}
	    		    		}
	    		    	}
	    		    	String[] xmlFiles=null;
	    		    	if(classpathFiles.size()>0){
			    			xmlFiles=new String[classpathFiles.size()];
			    			for(int i=0;i<classpathFiles.size();i++){
			    				xmlFiles[i]=classpathFiles.get(i);
			    			}
			    			_context = new ClassPathXmlApplicationContext(xmlFiles);
			    			
			    			if(fileSystemFiles.size()>0){
			    				xmlFiles=new String[fileSystemFiles.size()];
				    			for(int i=0;i<fileSystemFiles.size();i++){
				    				xmlFiles[i]=fileSystemFiles.get(i);
				    			}
				    			// As parent, the classpath context serves bean lookups the
				    			// file-system files do not define.
				    			_context = new FileSystemXmlApplicationContext(xmlFiles,_context);
			    			}
	    		    	}else if(fileSystemFiles.size()>0){
	    		    		xmlFiles=new String[fileSystemFiles.size()];
			    			for(int i=0;i<fileSystemFiles.size();i++){
			    				xmlFiles[i]=fileSystemFiles.get(i);
			    			}
			    			System.out.println("++++++"+xmlFiles);
			    			_context = new FileSystemXmlApplicationContext(xmlFiles);
	    		    	}	
    		    	}else{  
    		    		String springCfgFile=SysConfiguration.getParamFromCfg("ConfigureFile", "BeanContainerConf");
	    		    	if(springCfgFile!=null&&OptFile.isFile(new File(springCfgFile))){
	    		    		System.out.println("BeanContainerFilePath="+OptFile.getCanonicalPath(springCfgFile));
	    		    		_context=new FileSystemXmlApplicationContext(springCfgFile);
	    		    	}else{
	    		    		System.out.println("BeanContainerFilePath=classpath[spring-bean-container.xml]");
	    		    		_context=new ClassPathXmlApplicationContext("spring-bean-container.xml");
	    		    	}
    		    	}    		
    			}
    		}
    	}
    }
}
