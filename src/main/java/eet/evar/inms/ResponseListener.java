package eet.evar.inms;

import eet.evar.inms.agent.IAgent;
import eet.evar.net.messagepkg.Command;

/**
 * Response监听器
 */
public abstract class ResponseListener {
	
	/**
	 * 当收到从Agent传来的Response时，执行此方法
	 * 
	 * @param response
	 *            传来的Response
	 */
	public abstract void onResponse(IAgent agent,Command response);
}
