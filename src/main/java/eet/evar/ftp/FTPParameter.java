/*
 * Holds FTP connection and file transfer settings as public mutable fields; all start empty except
 * the port.
 */
package eet.evar.ftp;

public class FTPParameter
{
	public static final String FILE_TRANFER_MODE_BINARY="BINARY";
	public static final String FILE_TRANFER_MODE_ASCII="ASCII";

	public String sFtpServer="";
	/**
	 * Defaults to 21, the standard FTP control port.
	 */
	public int iFtpPort=21;
    public String sFtpUser="";
    public String sFtpPwd="";
    public String sFtpRemotePath="";
    public String sFtpLocalPath="";
    public String sTransMode="";

  public FTPParameter()
  {
  }
}
