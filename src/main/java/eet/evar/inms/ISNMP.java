package eet.evar.inms;

import eet.evar.net.messagepkg.Command;

/**
 * SNMP对外接口，用于向各个SNMP客户端发送Trap
 */
public interface ISNMP {

	/**
	 * @param cmd 发送的TRAP命令
	 */
	Command send(Command cmd);
}
