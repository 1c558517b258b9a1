/*
 * Runs the mysqlimport command-line tool to load one data file into a MySQL database, taking
 * connection settings, the column list and delimiters from a Properties object keyed by the TAG_
 * constants. loadIn(Properties) pauses for sleepTime, builds the argument list and starts the
 * process with stderr merged into stdout. It echoes every output line and parses the
 * "Records/Deleted/Skipped/Warnings" summary line into a LoadinResult, then waits for the exit
 * code. LoadinResult carries a result code, an error text and the four counts. main takes host,
 * port and database name from jdbc.url in a classpath jdbc.properties, fills the other keys from
 * args or defaults, and calls loadIn.
 */
package eet.evar.tool.dbtools.mysqldump;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * mysql的导入功能，使用mysqlimport导入数据
 */
public class BatchBcpInOut {
	public static final String	SACTION_OUT					= "OUT";
	public static final String	SACTION_IN					= "IN";

	public static final String	TAG_SERVERNAME				= "ServerName";
	
	public static final String	TAG_PORT				= "Port";
	public static final String	TAG_DBNAME					= "DBName";
	public static final String	TAG_OWNER					= "Owner";
	public static final String	TAG_USER					= "User";
	public static final String	TAG_PASSWD					= "Passwd";
	public static final String	TAG_TABLES					= "Tables";
	public static final String	TAG_FILES					= "files";
	public static final String	TAG_DIR						= "Dir";
	public static final String	TAG_COLUMNS					= "Columns";
	/**
     * 字段分隔符
     */
    public static final String	TAG_FIELDS_TERMINATED		= "fields-terminated";
    
    /**
     * 行结束符
     */
    public static final String	TAG_LINES_TERMINATED		= "lines-terminated";
	
	/**
	 * Pause in milliseconds before the import process starts; 10 by default, or the value given to
	 * the second constructor.
	 */
	private long				sleepTime			= 10;

	public BatchBcpInOut() {

	}

	public BatchBcpInOut(long sleepTime) {
		this.sleepTime = sleepTime;
	}


    /**
     * 导入数据
     */
	public int loadIn(final String iniFile) {
		return 0;
	}
	
	/**
	 * 使用mysqlimport把指定文件导入到数据库
	 */
	public LoadinResult loadIn(final Properties props) {
	    
	    // The result starts with result -1 and an empty error, so every path except exit code 0
	    // returns it with result still -1.
	    final LoadinResult result = new LoadinResult();
	    
	    try{
            // 导入的数据库地址
            final String inServerName = props
                    .getProperty(TAG_SERVERNAME);
            
            // port号
            final String port = props
                    .getProperty(TAG_PORT);
            
            final String inDBName = props.getProperty(TAG_DBNAME);
            final String inUser = props.getProperty(TAG_USER);
            final String inPasswd = props.getProperty(TAG_PASSWD);
            
            final String files = props.getProperty(TAG_FILES);
    		// A missing or empty file path ends the call with an error before any process is
    		// started.
    		if (files == null || files.equals(""))
			{
				System.out.println("没有表需要导入");
				result.setError("没有表需要导入");
				return result;
			} 
    		// 列
            final String columns = props.getProperty(TAG_COLUMNS);
            
            // 字段分隔符
            final String fieldsTerminated = props.getProperty(TAG_FIELDS_TERMINATED);
            
            // 行结束符
            final String lineTerminated = props.getProperty(TAG_LINES_TERMINATED);

            // 成功的数量
            int successNum = 0;
 
            // An interrupt during the pause is only printed, and the import still goes ahead.
            try
            {
                // 休息一下
                Thread.sleep(sleepTime);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            
            final long beginTime = System.currentTimeMillis();
            List<String> cmd = new ArrayList<String>();
            cmd.add("mysqlimport");
            
            // Host, port and password options are added only when non-empty, while the user option
            // is always added.
            if (inServerName != null && !inServerName.equals(""))
            {
                cmd.add("-h" + inServerName);
            }
            
            if (port != null && !port.equals(""))
            {
                cmd.add("-P" + port);
            }
            
            cmd.add("-u" + inUser);
            
            if (inPasswd != null && !inPasswd.equals(""))
            {
                cmd.add("-p" + inPasswd);
            }
            
            // 数据库名
            cmd.add(inDBName);
            
            if (columns != null)
            {
                cmd.add("-c " + columns);
            }
            
            // --fields-terminated-by=|
            if (fieldsTerminated != null && !fieldsTerminated.equals(""))
            {
                // ProcessBuilder passes each list element as one argument and uses no shell, so a
                // delimiter such as "|" arrives unquoted as --fields-terminated-by=|.
                cmd.add("--fields-terminated-by=" + fieldsTerminated);
            }
            
            if (lineTerminated != null && !lineTerminated.equals(""))
            {
                cmd.add("--lines-terminated-by=" + lineTerminated);
            }
            
            // --local makes mysqlimport read the data file from the client side rather than from
            // the server host.
            cmd.add("--local");
            
            //--debug-info, 打印一些资源使用信息
            cmd.add("--debug-info");
            
            // 详细信息
            cmd.add("-v");
            
            // mysqlimport takes the table name from the file's base name, so
            // /home/hadoop/billing/T_BILL_ACCT_ITEM loads table T_BILL_ACCT_ITEM.
            cmd.add(files);
            
            ProcessBuilder pb = new ProcessBuilder();
            StringBuffer cmdStr = new StringBuffer();
            for(String aCmd : cmd){
                cmdStr.append(aCmd).append(" ");
            }
            pb.command(cmd);
            // 打印命令时隐藏密码
            List<String> shownCmd = new ArrayList<String>(cmd);
            if (inPasswd != null && !inPasswd.equals(""))
            {
                // Only the printed copy is masked; indexOf finds the exact "-p"+password element,
                // while pb keeps the real list.
                shownCmd.set(shownCmd.indexOf("-p" + inPasswd), "-p******");
            }
            System.out.println(shownCmd.toString());
            // Merging stderr lets the single reader below drain both streams, so the child cannot
            // block on a full error pipe.
            pb.redirectErrorStream(true);
            final Process process = pb.start();
            
            // Output is read on the calling thread until end of stream, and waitFor is called only
            // after that.
            final BufferedReader br = new BufferedReader(new InputStreamReader(process
                    .getInputStream()));
            try
            {
                String line = null;
                // t_bill_acct_item: Records: 0  Deleted: 0  Skipped: 0  Warnings: 0
                while ((line = br.readLine()) != null)
                {           
                    // 解析导入统计行
                    if(line.contains("Records") && line.contains("Deleted")){
                    // Each count is the text between its label and the next label, trimmed; for
                    // "Records: 2  Deleted: 0" the slice " 2  " gives 2. If several summary lines
                    // appear, the last one wins.
                    long records = Long.parseLong(line.substring(line.indexOf("Records:") + "Records:".length(), line.indexOf("Deleted")).trim());
                    long deleted = Long.parseLong(line.substring(line.indexOf("Deleted:") + "Deleted:".length(), line.indexOf("Skipped")).trim());
                    long skipped = Long.parseLong(line.substring(line.indexOf("Skipped:") + "Skipped:".length(), line.indexOf("Warnings")).trim());
                    long  warnings = Long.parseLong(line.substring(line.indexOf("Warnings:") + "Warnings:".length()).trim());
                    result.setRecords(records);
                    result.setDeleted(deleted);
                    result.setSkipped(skipped);
                    result.setWarnings(warnings);
                    
                    }
                    // Every line is echoed, the summary line included.
                    System.out.println(line);
                } 
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
            // 等待执行完毕
            int exitCode = 0;
            try
            {
                exitCode = process.waitFor();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            try{
                br.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
            // 导入成功
            if (exitCode == 0)
            {
                // Result 0 is the only success marker callers can check.
                result.setResult(0);
                successNum++;
                // Elapsed time uses integer division, so 2500 ms prints as 2 seconds.
                System.out.println("文件["+ files + "]导入成功，耗时" + (System.currentTimeMillis()- beginTime)/1000 + "秒");
               
                return result;
            }
            else{
                String msg = "Errors occurred.";
                // Exit codes 1, 29 and 31 get fixed texts; any other non-zero code keeps the
                // generic message.
                switch(exitCode){
                case 1:
                    msg = "Errors accessing files. There may be spaces in your image's filename.";
                    break;
                case 29:
                    msg = "Cannot recognize the image or its selected region.";
                    break;
                case 31:
                    msg = "Unsupported image format.";
                    break;
                }
                System.out.println("文件["+ files + "]导入失败: " + msg);
                result.setError("文件["+ files + "]导入失败: " + msg);
            }
            return result;
	    }
	    catch (IOException e)
        {
            // Reached when pb.start fails, for example when mysqlimport cannot be found; the
            // exception text goes into the error field.
            e.printStackTrace();
            result.setError("Io错误：" + e);
                
            return result ;
        }
	}
	
	/**
	 * A non-static inner class, so each instance belongs to an enclosing BatchBcpInOut; loadIn
	 * creates it inside its own instance.
	 */
	public class LoadinResult {
	    /**
	     * Stays -1 unless the import exits with code 0.
	     */
	    private int result = -1;
	    
	    private String error = "";
	    
	    /**
	     * The counts stay 0 when no summary line is seen.
	     */
	    private long records = 0;
	    private long deleted = 0;
	    private long skipped = 0;
	    private long warnings = 0;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public long getDeleted() {
            return deleted;
        }

        public void setDeleted(long deleted) {
            this.deleted = deleted;
        }

        public long getRecords() {
            return records;
        }

        public void setRecords(long records) {
            this.records = records;
        }

        public long getSkipped() {
            return skipped;
        }

        public void setSkipped(long skipped) {
            this.skipped = skipped;
        }

        public long getWarnings() {
            return warnings;
        }

        public void setWarnings(long warnings) {
            this.warnings = warnings;
        }
        
        @Override
        public String toString(){
            // Prints all six fields on one line, which main uses to report the outcome.
            return getClass().getName() + ": result:"+this.result+", error:"+this.error +", records:"+this.records+", deleted:"+this.deleted+", skipped:"+this.skipped+", warnings:"+this.warnings;
        }
	}
	
    /**
     * 把文件args[0]（表名是文件名，默认/home/hadoop/billing/T_BILL_ACCT_ITEM）按列args[1]导入/jdbc.properties的数据库
     */
    public static void main(String[] args)  {
        String line = "billing.T_BILL_ACCT_ITEM: Records: 2  Deleted: 0  Skipped: 0  Warnings: 2";
        
        long records = Long.parseLong(line.substring(line.indexOf("Records:") + "Records:".length(), line.indexOf("Deleted")).trim());
        long deleted = Long.parseLong(line.substring(line.indexOf("Deleted:") + "Deleted:".length(), line.indexOf("Skipped")).trim());
        long skipped = Long.parseLong(line.substring(line.indexOf("Skipped:") + "Skipped:".length(), line.indexOf("Warnings")).trim());
        long  warnings = Long.parseLong(line.substring(line.indexOf("Warnings:") + "Warnings:".length()).trim());
        
        System.out.println(System.getProperty("line.separator","/n"));
        Properties ps = new Properties();
        java.util.Properties jdbcPs  = new java.util.Properties();
        String host = "127.0.0.1";
        String port = "3306";
        String dbName = "billing";
        try {
          // The resource URL's file part is URL-decoded so that a path with escaped characters
          // such as %20 can be opened.
          URL  inout = BatchBcpInOut.class.getResource("/jdbc.properties");
            jdbcPs.load(new FileInputStream(URLDecoder.decode(inout.getFile(), "UTF-8")));
            String loadResult = jdbcPs.getProperty("jdbc.url");
            System.out.println(loadResult);
            host = loadResult.substring(loadResult.indexOf("//") + 2, loadResult.lastIndexOf(":"));
            port = loadResult.substring(loadResult.lastIndexOf(":") + 1, loadResult.lastIndexOf("/"));
            System.out.println(host);
            System.out.println(port);
            dbName = loadResult.substring(loadResult.lastIndexOf("/") + 1);
            System.out.println(dbName);   
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        
        // If loading fails, host, port and dbName keep their defaults, and the user and password
        // fall back to "root" and "".
        ps.setProperty(TAG_SERVERNAME, host);
        ps.setProperty(TAG_PORT, port);
        ps.setProperty(TAG_USER, jdbcPs.getProperty("jdbc.username", "root"));
        ps.setProperty(TAG_PASSWD, jdbcPs.getProperty("jdbc.password", ""));
        ps.setProperty(TAG_DBNAME, dbName);
        // args[1] overrides the column list and args[0] the data file.
        ps.setProperty(TAG_COLUMNS, args.length > 1 ? args[1] : "ACCT_ITEM_ID,PAY_NUMBER,CUST_ID,ACCT_ID,BILLING_CYCLE_ID,PRODUCT_ID,SERVICE_ID,ACCT_ITEM_CODE,USED_COUNT,ORIGINAL_AMOUNT,DISCOUNT_USED,CDR_DISCOUNT,ACCT_DISCOUNT,RECE_AMOUNT,CREATED_DATE,STATE");
        ps.setProperty(TAG_FIELDS_TERMINATED, "|");
        // The value is a real newline character, which goes to mysqlimport as is.
        ps.setProperty(TAG_LINES_TERMINATED, "\n");
        ps.setProperty(TAG_FILES, args.length > 0 ? args[0] : "/home/hadoop/billing/T_BILL_ACCT_ITEM");
        
        BatchBcpInOut ins = new BatchBcpInOut();
        BatchBcpInOut.LoadinResult result = ins.loadIn(ps);
        
        System.out.println(result);
    }
}
