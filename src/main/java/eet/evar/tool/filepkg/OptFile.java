/*
 * Static helpers for file paths, file attributes and archives. The path helpers first turn
 * backslashes into '/' with getCommPath; getFileName then takes the text after the last '/', and
 * getFileExtend and getFileRadio split that name at a dot. zip walks a file or directory tree
 * recursively into one ZipOutputStream. unzip writes each entry below an output directory, after
 * entryTarget checks the entry's canonical path. ungz and uncompress instead run gunzip or
 * uncompress through sh and return the output name they expect.
 */
package eet.evar.tool.filepkg;

import eet.evar.tool.ExternExecTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class OptFile {

	/**
	 * Separator that getCommPath writes in place of each backslash; getFileName searches for it
	 * and skips its length.
	 */
	private static String COMM_SPILIT = "/";
	
	//getFileExtend("abcd.jpg") return "jpg"
	public static String getFileExtend(String fileName){
		String lsFileName = getFileName(fileName);
		String lsFileExtend = "";
		int liIndex = 0;
		if(lsFileName!=null && lsFileName.length()>0){
			// Uses the last dot, so "a.tar.gz" gives "gz". The check below returns "" for a name
			// ending in a dot, such as "abc.", and for a name with no dot at all.
			liIndex = lsFileName.lastIndexOf(".");
			if(liIndex>=0 && liIndex!= lsFileName.length()-1){
				lsFileExtend = lsFileName.substring(liIndex+1, lsFileName.length());
			}
		}
		return lsFileExtend;
	}
	//getFileRadio("abcd.jpg") return "abcd"
	//getFileRadio(".jpg") return ""
	//getFileRadio("/home") return home
	public static String getFileRadio(String fileName){
		String lsFileName = getFileName(fileName);
		String lsFileRadio = "";
		int liIndex = 0;
		if(lsFileName!=null && lsFileName.length()>0){
			// Uses the first dot, unlike getFileExtend: "a.tar.gz" gives "a", and ".jpg" gives ""
			// because the dot is at index 0.
			liIndex = lsFileName.indexOf(".");
			if(liIndex>=0){
				// A name that is just "." is returned whole instead of being cut to "".
				if(1 == lsFileName.length()){
					lsFileRadio = lsFileName;
				} else {
					lsFileRadio = lsFileName.substring(0, liIndex);	
				}
			} else {
				lsFileRadio = lsFileName;
			}
		}
		return lsFileRadio;
	}
	//getFileName("/home/aaa/ddd/") return ""
	//getFileName("c:\\dsd\\abc.jpg") return abc.jpg
	public static String getFileName(String fileName){
		String lsCommPath = getCommPath(fileName);
		String lsFileName = "";
		int liIndex = 0;
		// Searches the normalized copy, so "c:\\dsd\\abc.jpg" becomes "c:/dsd/abc.jpg" and yields
		// "abc.jpg".
		liIndex = lsCommPath.lastIndexOf(COMM_SPILIT);
		if(liIndex>=0){
			// A path ending in the separator, such as "/home/aaa/ddd/", leaves the result "".
			if(liIndex!= lsCommPath.length() - COMM_SPILIT.length()){
				lsFileName =  lsCommPath.substring(liIndex+COMM_SPILIT.length(), lsCommPath.length());
			}
		} else {
			// With no separator the input is returned as given, including null, since getCommPath
			// turns null into "".
			lsFileName = fileName;
		}
		return lsFileName; 
	}
	
	//windows directory split char   '\' to unix  directory split char  '/'.
	//getCommPath("c:\\aa\\bb\\") return "c:/aa/bb/"
	public static String getCommPath(String asPath){
		StringBuffer lsbPath = new StringBuffer(50);
		String lsTemp = "";
		if(asPath!=null && asPath.length()>0){
			// Copies one character at a time and replaces each backslash; null or empty input
			// gives "".
			for(int i=0;i<asPath.length();i++){
				lsTemp = asPath.substring(i,i+1);
				if(lsTemp.equals("\\")){
					lsbPath.append(COMM_SPILIT);
				} else {
					lsbPath.append(lsTemp);
				}
			}
		}
		return lsbPath.toString();
	}
	
	public static String getAbsolutePath(File f){
		return f.getAbsolutePath();
	}
	
	public static String getCanonicalPath(String fileName){
		try{
			// Canonical resolution can throw IOException; any exception becomes null here, so
			// callers must check the result.
			return new File(fileName).getCanonicalPath();			
		} catch (Exception e){
			return null;
		}
	}
	
	public static String getPath(File f){
		return f.getParent();
	}
	
	public static String getName(File f){
		return f.getName();
	}
	
	public static long getLength(File f){
		return f.length(); 
	}
	
	public static String getParent(File f){
		return f.getParent();
	}
	
	public static String getLastModified(File f,String format){
		// Any format other than "ymdh" or "ymdhm" falls back to the date alone; every pattern
		// formats in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(format.equals("ymdh")) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH");
		} else if(format.equals("ymdhm")) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		return sdf.format( new Date(f.lastModified()));
	}
	public static String getLastModified(File f){
		return getLastModified(f,"ymd");
	}
	
	public static boolean canRead(File f){
		return f.canRead();
	}
	
	public static boolean canWrite(File f){
		return f.canWrite();
	}
	
	public static boolean isFile(File f){
		return f.isFile();
	}
	
	public static boolean isDir(File f){
		return f.isDirectory();
	}
	
	/*
	 *  rename file
	 *  boolean delExit     delete newName first before renaming.
	 */
	public static boolean rename(File oldName, File newName,boolean delExit){
		if(delExit){
			// The delete result is ignored; only the renameTo result is returned.
			newName.delete();
		}
		return oldName.renameTo(newName);
	}
	public static boolean rename(File oldName, File newName){
		return oldName.renameTo(newName);
	}
	
	public static boolean delete(File f){
		return f.delete();
	}
	public static boolean mkdir(File f){
		// Also creates missing parent directories, and returns false when the directory already
		// exists.
		return f.mkdirs();
	}
	/**
	 * use DirFilter
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public static File[] findFile(String filePath, String fileName){
		File f = new File(filePath);
		// listFiles returns null when filePath is not a readable directory, so callers may get
		// null; the test passes a pattern like a\..* as fileName.
		File[] result = f.listFiles(new DirFilter(fileName));
		return result;
	}
	
	public static void printFileAtt(File f){
		System.out.println(" Absolute path: " + OptFile.getAbsolutePath(f)
		        + "\n Can read: " + OptFile.canRead(f)
		        + "\n Can write: " + OptFile.canWrite(f)
		        + "\n path: " + OptFile.getPath(f)
		        + "\n name: " + OptFile.getName(f)
		        + "\n parent: " + OptFile.getParent(f)
		        + "\n length: " + OptFile.getLength(f)
		        + "\n lastModified: " + OptFile.getLastModified(f));
		if(OptFile.isFile(f)){
			System.out.println(" it's a file");
		} else if(OptFile.isDir(f)){
			System.out.println(" it's a directory");
		}
	}
	/**
	 * just use zip file format  not tar.gz(or tar)
	 * when use this zip function unzip terminal: unzip outFile.zip
	 * @param zipFileName outPutZipFile
	 * @param inputFile input file or directory
	 * @throws Exception
	 */
	public static void zip(String zipFileName,String inputFile) throws Exception {
		zip(zipFileName,new File(inputFile));
	}
	public static void zip(String zipFileName,File inputFile) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
		// A directory is zipped with an empty base, so its contents sit at the archive root; a
		// single file uses its own name as the entry.
		zip(out,inputFile,inputFile.isDirectory()?"":inputFile.getName());
		System.out.println("zip done");
		out.close();
	}
	
	// resolves a zip entry name below outputDirectory
	private static File entryTarget(String outputDirectory, String name) throws IOException {
		// Both paths are canonicalized, so "..", "." and links are resolved before they are
		// compared.
		String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
		File f = new File(outputDirectory + File.separator + name);
		String target = f.getCanonicalPath();
		// The trailing separator keeps a sibling such as "/tmp/outer" from passing as a child of
		// "/tmp/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// Example: base "/tmp/out" with name "../x" resolves to "/tmp/x", which lacks the prefix
		// and throws. An empty name resolves to the base itself and is allowed.
		if(!target.equals(basePath) && !target.startsWith(prefix)){
			throw new IOException("zip entry is outside of the output directory: " + name);
		}
		return f;
	}
	
	// quotes a value as a single shell argument
	private static String shellQuote(String arg){
		// Each embedded quote becomes '\'' (close, escaped quote, reopen), so a'b becomes
		// 'a'\''b'; null becomes the text null.
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}
	
	/**
	 * linux command : gunzip
	 * -f : overwrite an existing file with the same name.
	 * @param zipFileName
	 * @param outputDirectory
	 * @param override
	 * @return
	 * @throws Exception
	 */
    public static String[] ungz(String zipFileName, String outputDirectory,boolean override) throws Exception{
		String[] unzipedFile = new String[1];
		ExternExecTask externExecTask = new ExternExecTask("sh");
		externExecTask.addShellCmdArg("sh");
		externExecTask.addShellCmdArg("-c");
		//override the same file_name
		if(override){
			// The whole command is one string for sh -c, which is why the name is quoted; -f lets
			// gunzip overwrite an existing output file.
			externExecTask.exec("gunzip -f " + shellQuote(zipFileName));
		} else {
			externExecTask.exec("gunzip " + shellQuote(zipFileName));
		}
		// Assumes a three-character suffix, so "x.txt.gz" gives "x.txt"; the name is derived here,
		// not read back from gunzip.
		unzipedFile[0] = zipFileName.substring(0,zipFileName.length()-3);
		return unzipedFile;
	}
	
     /**
      * unix uncompress
      * zipFileName xxx.Z
      * @param zFileName
      * @param outputDirectory
      * @param override
      * @return
      * @throws Exception
      */
    public static String[] uncompress(String zFileName, String outputDirectory,boolean override) throws Exception{
		String[] unzipedFile = new String[1];
		ExternExecTask externExecTask = new ExternExecTask("sh");
		externExecTask.addShellCmdArg("sh");
		externExecTask.addShellCmdArg("-c");
		//override the same file_name
		if(override){
			externExecTask.exec("uncompress -f " + shellQuote(zFileName));
		} else {
			externExecTask.exec("uncompress " + shellQuote(zFileName));
		}
		// Drops a two-character suffix, so "data.Z" gives "data".
		unzipedFile[0] = zFileName.substring(0,zFileName.length()-2);
		return unzipedFile;
	}
	/**
	 * java  unzip function
	 * not support .GZ file type, for this type file please use ungz(zipFileName, outputDirectory, override) function.
	 * @param zipFileName
	 * @param outputDirectory
	 * @throws Exception
	 */
	public static void unzip(String zipFileName, String outputDirectory) throws Exception{
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
		ZipEntry z;
		// getNextEntry returns null after the last entry and positions the stream at the start of
		// each entry's data.
		while((z = in.getNextEntry()) != null){
			System.out.println("unziping " + z.getName());
			if(z.isDirectory()){
				String name = z.getName();
				// Directory entry names end in "/", which is removed before resolving, so "sub/"
				// becomes "sub".
				name = name.substring(0, name.length()-1);
				File f = entryTarget(outputDirectory, name);
				f.mkdirs();
				System.out.println("mkdir " + outputDirectory + File.separator + name);
			} else {
				File f = entryTarget(outputDirectory, z.getName());
				// Parents are created here because an archive need not contain directory entries
				// before its files.
				f.getParentFile().mkdirs();
				f.createNewFile();
				FileOutputStream out = new FileOutputStream(f);
				int b;
				// read returns -1 at the end of the current entry, not of the whole archive, so
				// each copy stops at its own entry.
				while((b=in.read())!=-1){
					out.write(b);
				}
				out.close();
			}
		}
		in.close();
	}
	public static void zip(ZipOutputStream out,File f,String base) throws Exception{
		System.out.println("Zipping  " + f.getName());
		if(f.isDirectory()){
			File[] fl = f.listFiles();
			// For the top directory the base is empty and the entry is just "/". The next line
			// then makes child names relative, giving e.g. "a.txt" and "sub/b.txt".
			out.putNextEntry(new ZipEntry(base + "/"));
			base = base.length()==0?"":base + "/";
			for(int i=0;i<fl.length;i++){
				zip(out, fl[i], base + fl[i].getName());
			}
		}else{
			out.putNextEntry(new ZipEntry(base));
			FileInputStream in = new FileInputStream(f);
			int b;
			// Copies one byte at a time into the current entry.
			while((b=in.read())!=-1){
				out.write(b);
			}
			in.close();
		}
	}
	
	/**
	 * guess file charset encode type
	 * @param file
	 * @return the detected encoding, or null on error
	 */
	public static String guestFileEncoding(File file){
		try {
			FileCharsetDetector fd = new FileCharsetDetector();
			return fd.guestFileEncoding(file);
		} catch (Exception e) {
			// Any failure during detection is printed and reported as null.
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Manual demo with fixed local paths: prints attributes, tries to rename f2 and prints
		// detected encodings.
		File f1 = new File("F:\\sampleuser\\thinkinginjava\\test");
		File f2 = new File("F:\\sampleuser\\thinkinginjava\\test\\aa");
		OptFile.printFileAtt(f1);
		OptFile.printFileAtt(f2);
		File nf2 = new File("F:\\sampleuser\\thinkinginjava\\使用log4j.files");
		if(OptFile.rename(f2,nf2)){
			System.out.println("after rename f2:");
			OptFile.printFileAtt(nf2);
		} else {
			System.out.println("rename nf2 failly");
		}
		
		System.out.println(System.getProperties());
		System.out.println(OptFile.guestFileEncoding(new java.io.File("E:/test.txt")));
		System.out.println(OptFile.guestFileEncoding(new java.io.File("E:/11111111")));
		System.out.println(OptFile.guestFileEncoding(new java.io.File("E:/公司打印机简明安装步骤.doc")));
		System.out.println(OptFile.guestFileEncoding(new java.io.File("E:/gate install.txt")));
		String abc = "思索sss";
		System.out.println(System.getProperties());
	}

}
