/*
 * Holds process-wide constants and settings for the networking layer as static fields: log levels,
 * socket keepalive timings and state codes, protocol command IDs, result codes, ports, sleep
 * intervals, and gateway and database settings. Public fields are non-final unless marked, so any
 * code can reassign them at runtime. Private ones are read only through getters and no setter
 * exists, so they keep these initial values. The private constructor prevents instances.
 */
package eet.evar.net;


public final class Parameter
{

	public static String _sEncodingFormat = "ISO8859_1";


	/**
	 * Levels are ordered so that a larger number means a more severe level, from debug at -2 to
	 * fatal at 2.
	 */
	public static int _iDebugLevel = -2;
	public static int _iInfoLevel = -1;
	public static int _iWarningLevel = 0;
	public static int _iErrorLevel = 1;
	public static int _iFatalErrorLogLeval = 2;

	public static String TAG_CONFIGURE_FILE = "ConfigureFile";
	public static String TAG_LOGGER_CONF = "LoggerConf";
	public static String TAG_SERVICE_ID_CONF = "ServiceIdConf";

	private static String _sDBConnectionID = "eet.vmtalk3.minterface.dbpkg.EMTalkDB";


	/**
	 * The response wait of 300000 is three times the idle limit of 100000, and up to 3
	 * re-activation attempts are counted.
	 */
	public static long _lSocketMaxIdleVal = 100000;
	public static int _iSocketaxReActiveNums = 3;
	public static long _lSocketMaxActiveRespVal = 300000;
	/**
	 * Socket state codes run 0 to 3 (normal, active, error, closed) and are distinct, so a state
	 * int can be compared directly.
	 */
	public static int _iSocketNormal = 0x00;
	public static int _iSocketActive = 0x01;
	public static int _iSocketError = 0x02;
	public static int _iSocketClosed = 0x03;

	public static String _sSocketPEncodingFormat = "GBK";
	/**
	 * Command IDs are hex strings, and each response ID is its request ID with the top bit set,
	 * for example login 0x00000001 and login response 0x80000001.
	 */
	public static String _sSocketActiveCommID = "0x0000000F";
	public static String _sSocketActiveRespCommID = "0x8000000F";
	public static String _sLoginCommID = "0x00000001";
	public static String _sLoginRespCommID = "0x80000001";
	public static String _sLogoutRespCommID = "0x80000010";
	public static String _sWarnRespCommID = "0x80000086";
	public static String _sServerLoginCommID = "0x0000010A";

	public static int _iMaxCommandRedoNums = 3;

	/**
	 * Because "|" is a regex metacharacter, String.split needs it quoted or escaped to split on a
	 * literal bar.
	 */
	public static String _sCommandInfoSpilit = "|";

	public static int _iCommFieldTypeOfInt = 1;
	public static int _iCommFieldTypeOfString = 2;
	/**
	 * Result codes: 0 means a valid response and 1 means queued. Codes 1000 to 1005 name specific
	 * failures such as a null command, a socket error, timeouts or a bad format, and 2000 covers
	 * an unknown response error.
	 */
	public static final int MESSAGE_CID_NON = 0;
	public static final int COMMAND_RESP_VALID = 0;
	public static final int COMMAND_INQUEUE_OK = 1;
	public static final int COMMAND_NULL_ERROR = 1000;
	public static final int CLIENTADAPT_INVALID = 1001;
	public static final int SOCKET_ERROR = 1002;
	public static final int COMMAND_SEND_OVERTIME = 1003;
	public static final int COMMAND_RESP_OVERTIME = 1004;
	public static final int COMMAND_FORMAT_ERROR = 1005;
	public static final int COMMAND_RESP_UNKNOW_ERROR = 2000;
	
	private static int _iEMTMServerPort = 5002;

	private static long _lEMTSClientSleepTime = 20;
	private static int _iEMTMInstructDownMaxNums = 50;

	private static long _lEMTMDBReadSleepTime = 100;
	private static long _lEMTMDBWriteSleepTime = 200;


	private static int _iEMTSServerPort = 5000;
	private static String _sEMTSServerName = "10.0.65.34";
	private static int _iEMTCSocketPoolInitSize = 5;
	private static int _iEMTCDBThreadSleepTime = 100;
	private static int _iEMTCInstructUpMaxNums = 50;

	private static int _iEMTCCommUpThreadSleepTime = 50;

	private static int _iEMTCCommRespThreadSleepTime = 50;

	private static int _EMTCPeerETMSSocketTimeOut = 50;

	public static boolean _bServiceIDNomalDeleteFlag = true;
	public static boolean _bServiceIDErrorDeleteFlag = true;

	public static int _iConferenceLinkFlag = 1;
	public static int _iConferenceCutFlag = 0;
	private static int _EMTSCommRespFlag = 1;
	private static int _EMTSCommDownFlag = 0;
	public static String _sSMSServiceID = "_SMSServiceID";
	public static String _sSMSNetGateAdd = "203.0.113.10";
	public static int _iMSNetGatePort = 9000;
	public static String _sSMSUserName = "smsuser";
	public static String _sSMSPassWd = "<SMS_PASSWORD>";
	public static long _lSMSSendupThreadSleepTime = 20;

	public static int _iBOSSIServerPort = 5004;
	public static long _lBOSSSocketIOSleepTime = 500;

	public static long _lBOSSRespSleepTime = 500;
	public static String _sBOSSLoginCommID = "0x20000001";
	
	public static int _iBOSSRequestFlag = 0;
	public static int _iBOSSRespFlag = 1;
	public static int _iEMTMDownBOSSFlag = 0;
	public static int _iEMTMRespBOSSFlag = 1;

	public static long _lBOSSIWriteDBSleepTime = 500;
	public static long _lBOSSIReadDBSleepTime = 500;
	
	public static String _sFilePreffixSplit = "_";
	
	public static String _sRespFileFlag = "R";
	
	/**
	 * JDBC call escape syntax for a stored procedure with five placeholders, in the form passed to
	 * Connection.prepareCall.
	 */
	public static String _sBusiProcedureSQL = "{call p_emtp_boss_busi_resp(?,?,?,?,?)}";

	private Parameter()
	{
	}

	public static String getDBConnectionID()
	{
		return _sDBConnectionID;
	}

	public static long getEMTSClientSleepTime()
	{
		return _lEMTSClientSleepTime;
	}

	public static int getEMTMInstructDownMaxNums()
	{
		return _iEMTMInstructDownMaxNums;
	}
	public static long getEMTMDBReadSleepTime()
	{
		return _lEMTMDBReadSleepTime;
	}
	public static long EMTMDBWriteSleepTime()
	{
		return _lEMTMDBWriteSleepTime;
	}
	public static int getEMTSCommDownFlag()
	{
		return _EMTSCommDownFlag;
	}
	public static int getEMTSCommRespFlag()
	{
		return _EMTSCommRespFlag;
	}
	public static int getEMTMServerPort()
	{
		return _iEMTMServerPort;
	}
	public static int getEMTSServerPort()
	{
		return _iEMTSServerPort;
	}

	public static String getEMTSServerName()
	{
		return _sEMTSServerName;
	}

	public static int getEMTCSocketPoolInitSize()
	{
		return _iEMTCSocketPoolInitSize;
	}
	public static int getEMTCDBTheadSleepTime()
	{
		return _iEMTCDBThreadSleepTime;
	}
	public static int getEMTCInstructUpMaxNums()
	{
		return _iEMTCInstructUpMaxNums;
	}

	public static int getEMTCCommUpThreadSleepTime()
	{
		return _iEMTCCommUpThreadSleepTime;
	}

	public static int getEMTCCommRespThreadSleepTime()
	{
		return _iEMTCCommRespThreadSleepTime;
	}
	public static int getEMTCPeerEMTSSocketTimeOut()
	{
		return _EMTCPeerETMSSocketTimeOut;
	}

}
