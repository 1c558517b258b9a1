/*
 * Cache of CommandStruct by command ID, filled on demand from CommandService and seeded with the
 * two link-activation commands of length 0. The constructor seeds the cache and registers this
 * config with MessageFrame, so each new instance replaces the one MessageFrame uses.
 */
package eet.evar.net.messagepkg;

import eet.evar.net.Parameter;

import java.util.Hashtable;

/**
 * <b>功能：</b>命令结构配置，命令结构经CommandService从库中读取后缓存；
 * 含链路激活指令0x0000000F/0x8000000F（长度0）。初始化时设为MessageFrame的缺省配置。
 */
public class CommandStructConfig implements ICommandStructConfig {

	private CommandService _CommandService = null;

	private Hashtable<String, CommandStruct> _htCommandStruct = new Hashtable<String, CommandStruct>();

	public CommandStructConfig(CommandService aCommandService) {
		_CommandService = aCommandService;
		initCommandStruct();
	}

	public CommandStruct getCommandStruct(String asCommandID) {
		if (asCommandID == null)
			return null;
		CommandStruct lCmdStruct = _htCommandStruct.get(asCommandID);
		// With a null service only the seeded entries can be found; a failed read returns null and
		// is not cached, so it is tried again on the next call.
		if (lCmdStruct == null && _CommandService != null) {
			lCmdStruct = _CommandService.readCommandStruct(asCommandID);
			if (lCmdStruct != null)
				_htCommandStruct.put(asCommandID, lCmdStruct);
		}
		return lCmdStruct;
	}

	public int initCommandStruct() {
		// Clearing drops every entry read from the service; the returned count is 2 unless the two
		// IDs are the same.
		_htCommandStruct.clear();
		_htCommandStruct.put(Parameter._sSocketActiveCommID, new CommandStruct(Parameter._sSocketActiveCommID, 0, 0, 0, 0, 0));
		_htCommandStruct.put(Parameter._sSocketActiveRespCommID, new CommandStruct(Parameter._sSocketActiveRespCommID, 0, 0, 0, 0, 0));
		MessageFrame.setCommandStructConfig(this);
		return _htCommandStruct.size();
	}
}
