/*
 * Runs one external command as a child process and relays everything the command prints. The
 * command can run directly through exec, or on a thread through run. The argument vector is the
 * shell arguments added with addShellCmdArg, in order, followed by the command string as the last
 * element. Standard error is merged into standard output and read line by line until the child
 * closes it. Each line goes to the supplied stream or, when none is given, to standard output and
 * the warning log. The exit code is returned, and a message is added when it is nonzero.
 */
package eet.evar.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

/**
 *<p> 功能描述：外部命令执行
 *    1、实现Runnable，可在线程中执行已设置的命令字符串
 *    2、exec执行的单一命令，可通过输出流返回输出调用的外部命令执行信息
 * </p>
 **/
public class ExternExecTask implements Runnable
{
	/** Shell类型，值如：php、bash、ksh等 **/
	private String _shellName;

    /** 执行命令字符串 **/
    private String _commandStr;

    /** shell脚本命令参数 **/
    private Vector _shellCmdArgs = new Vector();

    /** 输出流信息对象，在命令执行错误时返回异常信息等，如果为空，则直接打印到控制台 **/
    private OutputStream _outputStream = null;


    /**
     * 功能描述：构造函数
     * @param     shellName_v in
     *            Shell类型，值如：php、bash、ksh等
     */
    public ExternExecTask(String shellName_v)
    {
        // The shell name is read only for the label of the log message in run. It is not put into
        // the argument vector, so a shell must also be added with addShellCmdArg for it to be
        // launched.
        _shellName = shellName_v;
    }

    /**
     * 功能描述：控制线程执行外部命令操作
     */
    public void run()
    {
        // run cannot throw checked exceptions, so failures from exec are logged here and the
        // thread ends normally. Call setCommandStr first, and setOutputStream if wanted, because
        // both are read from fields at this point.
        try {
            exec(_commandStr, _outputStream);
        }catch (Exception e) {
        	//输出异常信息
        	Logger.stdLog("DataloadExternExceTask[shellName="+_shellName+",commandStr=" + _commandStr + "]", e);
        }
    }

    /**
     * 功能描述：执行任务命令
     * @return    返回外部命令的退出值，正常结束时为0
     * @exception IOException：调用外部命令时可能抛出的异常 ;
     *            InterruptedException: 当线程在等待、休眠或者占用，而线程被中断，则抛出InterruptedException ;
     */
    public int exec() throws Exception
    {
        // This passes a null stream, so output goes to the console and the warning log even when
        // setOutputStream was called.
        return exec(_commandStr, null);
    }

    /**
     * 功能描述：执行任务命令
     * @param     execStr_v in
     *            输入命令字符串
     * @return    返回外部命令的退出值，正常结束时为0
     * @exception IOException：调用外部命令时可能抛出的异常 ;
     *            InterruptedException: 当线程在等待、休眠或者占用，而线程被中断，则抛出InterruptedException ;
     */
    public int exec(String execStr_v) throws Exception
    {
        return exec(execStr_v, null);
    }

    /**
     * 功能描述：执行任务命令，将执行过程中的输出(含错误输出)及异常信息写入指定的输出流
     * @param     execStr_v in
     *            输入命令字符串;
     *            outputStream in
     *            执行过程中输出流信息对象，异常时返回详细的异常信息
     *            如果为空，则打印在控制台中
     * @return    返回外部命令的退出值，正常结束时为0
     * @exception IOException：调用外部命令时可能抛出的异常 ;
     *            InterruptedException: 当线程在等待、休眠或者占用，而线程被中断，则抛出InterruptedException ;
     */
    public int exec(String execStr_v, OutputStream outputStream) throws Exception
    {
        Runtime runtime = Runtime.getRuntime();
        String lsErrInfoLine = "";
        byte[] lbErrInfoLine = null;
        String[] args = null;
        int liArgSize = 0;
        int liRet = 0;
        Process proc = null;
        InputStream in = null;

        BufferedReader br = null;
        try {
            //构造shell动态输入语句数组
            liArgSize = _shellCmdArgs.size() + 1;
            // Example: with shell arguments "csh" and "-c" and the command "ls -l", args becomes
            // ["csh", "-c", "ls -l"]. With no shell arguments, the whole command string is the
            // only element and is started as the program name.
            args = new String[liArgSize];
            for(int i = 0; i < _shellCmdArgs.size(); i ++) {
                args[i] = (String)_shellCmdArgs.elementAt(i);
            }

        	//将执行命令加入到最后一个element中
        	args[liArgSize - 1] = execStr_v;

            // start throws IOException when the program cannot be launched, and the outer handler
            // below reports it.
            proc = new ProcessBuilder(args).redirectErrorStream(true).start();
            //返回并入了错误输出的标准输出流信息(一并读出，管道不会写满)
            in = proc.getInputStream();
            //对错误信息进行缓存读出来
            br = new BufferedReader(new InputStreamReader(in));

            //读取异常信息
            while((lsErrInfoLine = br.readLine()) != null) {
                // readLine drops line terminators and no separator is written back, so lines sent
                // to the stream run together. Text is decoded and encoded with the platform
                // default charset.
                if(outputStream != null) {
                    lbErrInfoLine = lsErrInfoLine.getBytes();
                    outputStream.write(lbErrInfoLine);
                } else {
                    System.out.println(lsErrInfoLine);
                    Logger.warnLog(lsErrInfoLine);
                }
            }

            // waitFor is called only after the output has been fully read. Its result equals
            // exitValue, and a zero code leaves liRet at 0.
            try {
                //检查外部命令执行是否正常，不正常，则返回异常信息
                if(proc.waitFor() != 0) {
                    liRet = proc.exitValue();

                    if(outputStream != null) {
                        outputStream.write(("exit value = " + liRet + "[" + execStr_v + "]").getBytes());
                    } else {
                        //输出异常信息
                        System.out.println("exit value = " + liRet + "[" + execStr_v + "]");
                        Logger.warnLog("exit value = " + liRet + "[" + execStr_v + "]");
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during the wait is reported and rethrown. It is not an IOException,
                // so the outer handler does not report it a second time.
                if(outputStream != null) {
                    outputStream.write(("exec error: " + e.toString()).getBytes());
                } else {
                    //输出异常信息
                    System.out.println("exec error: " + e.toString());
                    Logger.warnLog("exec error: " + e.toString());
                }
                throw e;
            }
        }catch (IOException e) {
            // Launch and read failures are reported the same way as above and then rethrown to the
            // caller.
            if(outputStream != null) {
                outputStream.write(("exec error: " + e.toString()).getBytes());
            } else {
                //输出异常信息
                System.out.println("exec error: " + e.toString());
                Logger.warnLog("exec error: " + e.toString());
            }
            throw e;
        }
        finally {
            // Closing the reader also closes the process output stream it wraps. This runs on
            // success and on failure alike.
            if(br != null) {br.close(); br = null;}
        }

        return liRet;
    }

    //对象参数设置
    /**
     * 功能描述：设置执行命令字符串，执行时作为最后一个参数跟在shell命令参数之后
     * @param     commandStr_v in
     *            执行命令字符串
     */
    public void setCommandStr(String commandStr_v)
    {
        // run and exec() read this value, while exec(String) takes its command as a parameter
        // instead.
        _commandStr = commandStr_v;
    }

    /**
     * 功能描述：添加Shell命令参数
     *          参数值要注意参数的顺序
     * @param     arg_v in
     *            具体shell命令分割参数
     */
    public void addShellCmdArg(String arg_v)
    {
        // Arguments keep their insertion order and are placed before the command string on every
        // later exec. clearShellCmdArgs empties them.
        _shellCmdArgs.add(arg_v);
    }

    /**
     * 功能描述：清除Shell命令参数
     */
    public void clearShellCmdArgs()
    {
        _shellCmdArgs.clear();
    }

    /**
     * 功能描述：设置线程执行时使用的输出流对象
     * @param     outputStream_v in
     *            输出流对象
     */
    public void setOutputStream(OutputStream outputStream_v)
    {
        // Only run uses this stream. The exec overloads take their stream as a parameter or pass
        // null.
        _outputStream = outputStream_v;
    }

    //测试方法区……
    /**
     * 功能描述：main测试方法
     * @param     args in
     *            入口参照函数，命令输入信息
     */
    public static void main(String[] args)
    {
        String[] lsCmdParams = new String[4];
        Logger.instance("../conf/log4j.properties");

        // No shell arguments are added, so the command string itself is launched as the program,
        // and its output goes to the console and the log.
        ExternExecTask lDataloadExternExecTask = new ExternExecTask("csh");
        try {
        	lDataloadExternExecTask.exec("sqlldr USERNAME/PASSWORD control=/home/gather/data/back/input.ctl errors=99999999 silent=all");
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
