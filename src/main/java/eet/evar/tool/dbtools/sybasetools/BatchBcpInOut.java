/*
 * Drives Sybase's bcp tool to copy tables out to native-format .dat files and back in, with
 * settings read from an INI file that has OUT and IN sections. Each table gets its own bcp
 * process, started after a pause of sleepTime. A separate thread echoes the process's merged
 * output while the caller waits for its exit code. loadOut writes the OUT Tables into the OUT Dir,
 * and loadIn reads the IN Tables' files from that same OUT Dir, so file names line up by table
 * name. startLoadOutIn runs the export and then the import, and main picks the mode from its
 * arguments.
 */
package eet.evar.tool.dbtools.sybasetools;

import eet.evar.StringDeal;
import eet.evar.tool.IniProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * sybase的导入导出功能
 * 
 */
public class BatchBcpInOut {
	public static final String	SACTION_OUT					= "OUT";
	public static final String	SACTION_IN					= "IN";

	public static final String	TAG_SERVERNAME				= "ServerName";
	
	public static final String	TAG_DBNAME					= "DBName";
	public static final String	TAG_OWNER					= "Owner";
	public static final String	TAG_USER					= "User";
	public static final String	TAG_PASSWD					= "Passwd";
	public static final String	TAG_TABLES					= "Tables";
	public static final String	TAG_DIR						= "Dir";
	
	
	/**
	 * Pause in milliseconds before each table's bcp run; main passes 1000 unless a third argument
	 * is given.
	 */
	private long				sleepTime			= 10;

	public BatchBcpInOut() {

	}

	public BatchBcpInOut(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	public int startLoadOutIn(final String bcpIniFile) {
		// The path must be an existing regular file before either phase runs.
		if (!new File(bcpIniFile).isFile())
		{
			System.out.println("[" + bcpIniFile + "]不是有效的文件");
			return -1;
		}

		// The import runs only when loadOut returns 0, which requires every table to have
		// exported.
		if (loadOut(bcpIniFile) == 0)
		{
			System.out.println("导出完成");
			if (loadIn(bcpIniFile) == 0)
			{
				System.out.println("导入完成");
				return 0;
			}
			else{
				System.out.println("导入失败");
			}
		}
		else{
			System.out.println("导出失败");
		}
		return -1;
	}

	/**
	 * 导出数据
	 */
	public int loadOut(final String iniFile) {

		IniProperties ini = new IniProperties();
		try
		{
			ini.load(iniFile);
			
			final String sactionOut = SACTION_OUT;
			// 要导出的数据库地址
			final String outServerName = ini.get(sactionOut,
					TAG_SERVERNAME);
			final String outDBName = ini.get(sactionOut, TAG_DBNAME);
			final String outOwner = ini.get(sactionOut, TAG_OWNER);
			final String outUser = ini.get(sactionOut, TAG_USER);
			String outPasswd = ini.get(sactionOut, TAG_PASSWD);
			String outDir = ini.get(sactionOut, TAG_DIR);
			// A missing password becomes empty, so bcp still receives a bare "-P".
			if (outPasswd == null)
			{
				outPasswd = "";
			}
			
			// With no Dir, data files go to the current working directory.
			if (outDir == null || outDir.equals(""))
			{
				outDir = ".";
			}

			// 表
			final String outTables = ini.get(sactionOut, TAG_TABLES);
			// 得到要导出的表数组
			final String[] outTableList = StringDeal.split(outTables, ",");
			// An empty table list counts as success (0), so startLoadOutIn goes on to the import.
			if (outTableList == null || outTableList.length < 1)
			{
				System.out.println("没有表需要导出");
				return 0;
			}

			// 成功的表数
			int successNum = 0;
			
			final long beginTime = System.currentTimeMillis();
			for (final String tableName : outTableList)
			{
				try
				{
					// 休息一下
					Thread.sleep(sleepTime);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				
				List<String> cmd = new ArrayList<String>();
				cmd.add("bcp");
				// With DBName billing, Owner dbo and table T1, this builds "billing.dbo.T1 out
				// ./T1.dat"; -n selects bcp's native format.
				cmd.add(outDBName + "." + outOwner + "." + tableName);
				cmd.add("out");
				cmd.add(outDir + "/" + tableName + ".dat");
				cmd.add("-n");
				cmd.add("-J");

				if (outServerName != null && !outServerName.equals(""))
				{
					cmd.add("-S" + outServerName);
				}
				
				cmd.add("-U" + outUser);
				cmd.add("-P" + outPasswd);
				
				ProcessBuilder pb = new ProcessBuilder();
				pb.command(cmd);
				// 打印命令时隐藏密码
				List<String> shownCmd = new ArrayList<String>(cmd);
				// The password option is always appended last, so masking the last element of the
				// copy hides it.
				shownCmd.set(shownCmd.size() - 1, "-P******");
				System.out.println(shownCmd.toString());
				pb.redirectErrorStream(true); // 错误信息由输出线程一并读出，管道不会写满
				final Process process = pb.start();
				
				// 输出信息
				new Thread(new Runnable() {
					// This thread reads output until end of stream while the caller blocks in
					// waitFor, so the child never stalls on a full pipe.
					@Override
					public void run() {
						
				        final BufferedReader br = new BufferedReader(new InputStreamReader(process
				                .getInputStream()));
						try
						{
							String line = null;
							while ((line = br.readLine()) != null)
							{
								System.out.println(line);
							} 
						}
						catch (IOException e)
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
					}
				}).start();
				// 等待执行完毕
				int exitCode = 0;
				try
				{
					exitCode = process.waitFor();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					// An interrupted wait stops the export at once, and the remaining tables are
					// skipped.
					return -1;
				}
				if (exitCode == 0)
				{
					System.out.println("表["+ tableName + "]导出成功");
					// A failed table does not stop the loop; every listed table is tried.
					successNum++;
				}
				else{
					final BufferedReader br = new BufferedReader(new InputStreamReader(process
			                .getErrorStream()));
					
					String line = br.readLine();
					while( line != null) {
						System.out.println(line);
						line = br.readLine();
					}
					br.close();
					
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
					System.out.println("表["+ tableName + "]导出失败: " + msg);
				}
			}
			
			System.out.println("共需导出" + outTableList.length + "张表，成功导出" 
					+ successNum + "张表，耗时"
					+ (System.currentTimeMillis()- beginTime)/1000 + "秒");
			// Returns 0 only when every table succeeded; 3 of 4 gives -1.
			return successNum == outTableList.length ? 0 : -1;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 导入数据
	 */
	public int loadIn(final String iniFile) {
		IniProperties ini = new IniProperties();
		try
		{
			ini.load(iniFile);
			
			final String sactionIn = SACTION_IN;
			// 导入的数据库地址
			final String inServerName = ini.get(sactionIn,
					TAG_SERVERNAME);
			final String inDBName = ini.get(sactionIn, TAG_DBNAME);
			final String inOwner = ini.get(sactionIn, TAG_OWNER);
			final String inUser = ini.get(sactionIn, TAG_USER);
			String inPasswd = ini.get(sactionIn, TAG_PASSWD);
			

			// 数据文件目录取导出配置的目录
			final String sactionOut = SACTION_OUT;
			// The data directory comes from the OUT section, so the import reads where the export
			// wrote.
			String inDir = ini.get(sactionOut, TAG_DIR);
			
			if (inPasswd == null)
			{
				inPasswd = "";
			}
			
			if (inDir == null || inDir.equals(""))
			{
				inDir = ".";
			}

			// 表
			final String inTables = ini.get(sactionIn, TAG_TABLES);
			// 得到要导入的表数组
			final String[] inTableList = StringDeal.split(inTables, ",");
			// An empty table list returns 0 without starting any process.
			if (inTableList == null || inTableList.length < 1)
			{
				System.out.println("没有表需要导入");
				return 0;
			}

			// 成功的表数
			int successNum = 0;
			final long beginTime = System.currentTimeMillis();
			for (final String tableName : inTableList)
			{
				try
				{
					// 休息一下
					Thread.sleep(sleepTime);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				
				List<String> cmd = new ArrayList<String>();
				cmd.add("bcp");
				cmd.add(inDBName + "." + inOwner + "." + tableName);
				cmd.add("in");
				cmd.add(inDir + "/" + tableName + ".dat");
				cmd.add("-n");
				cmd.add("-J");

				if (inServerName != null && !inServerName.equals(""))
				{
					cmd.add("-S" + inServerName);
				}
				
				cmd.add("-U" + inUser);
				cmd.add("-P" + inPasswd);
				
				ProcessBuilder pb = new ProcessBuilder();
				pb.command(cmd);
				// 打印命令时隐藏密码
				List<String> shownCmd = new ArrayList<String>(cmd);
				shownCmd.set(shownCmd.size() - 1, "-P******");
				System.out.println(shownCmd.toString());
				pb.redirectErrorStream(true); // 错误信息由输出线程一并读出，管道不会写满
				final Process process = pb.start();
				
				// 输出信息
				new Thread(new Runnable() {
					@Override
					public void run() {
						
				        final BufferedReader br = new BufferedReader(new InputStreamReader(process
				                .getInputStream()));
						try
						{
							String line = null;
							while ((line = br.readLine()) != null)
							{
								System.out.println(line);
							} 
						}
						catch (IOException e)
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
					}
				}).start();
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
				// 成功就跳到下一个表
				if (exitCode == 0)
				{
					System.out.println("表["+ tableName + "]导入成功");
					successNum++;
				}
				else{
					final BufferedReader br = new BufferedReader(new InputStreamReader(process
			                .getErrorStream()));
					
					String line = br.readLine();
					while( line != null) {
						System.out.println(line);
						line = br.readLine();
					}
					br.close();
					
					String msg = "Errors occurred.";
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
					System.out.println("表["+ tableName + "]导入失败: " + msg);
					// The import stops at the first failed table, unlike loadOut, which tries them
					// all.
					return -1;
				}
			}
			
			System.out.println("共需导入" + inTableList.length + "张表，成功导入" 
					+ successNum + "张表，耗时"
					+ (System.currentTimeMillis()- beginTime)/1000 + "秒");
			
			// Reached only when no table failed.
			return 0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	public static void main(String[] args) {
		String outInFile = "bcp_outinfile.ini";
		String type = "all";
		long sleepTime = 1000; // 表与表之间导入导出休息的时间
		// One argument sets the ini path; a second sets the mode (all, out or in); a third sets
		// the pause, parsed with Long.parseLong, which throws on non-numeric text.
		if (args.length == 1)
		{
			outInFile = args[0];
		}
		if (args.length >= 2)
		{
			outInFile = args[0];
			type = args[1];
		}
		if (args.length >= 3)
		{
			outInFile = args[0];
			type = args[1];
			sleepTime = Long.parseLong(args[2]);
		}

		// "all" runs export and then import through startLoadOutIn; "out" and "in" run a single
		// phase.
		if (type.equals("all"))
		{
			new BatchBcpInOut(sleepTime).startLoadOutIn(outInFile);
		}
		else if (type.equals("out"))
		{
			new BatchBcpInOut(sleepTime).loadOut(outInFile);
		}
		else if (type.equals("in"))
		{
			new BatchBcpInOut(sleepTime).loadIn(outInFile);
		}
		else{
			System.out.println("参数错误，使用：[iniFile] [type]");
		}
	}
}
