/*
 * Base agent that keeps a Vector of MIBs, looks them up by object type, and turns each one into a
 * request Command. Agents count as equal when their names match. Subclasses set name and implement
 * onGet; onSet does nothing unless overridden.
 */
package eet.evar.inms;

import eet.evar.inms.agent.IAgent;
import eet.evar.net.messagepkg.Command;

import java.util.Vector;

/**
 * 简单的Agent基类
 */
public abstract class SimpleAgent implements IAgent {

	/**
	 * 组件名称
	 */
	protected String name ="SimpleAgent";
	/**
	 * MIB列表
	 */
	protected Vector mibs=new Vector();
	/**
	 * inms引用
	 */
	protected IINMS inms=null;
	

	/**
	 * Agent获得MIB时触发事件
	 */
	public abstract Command onGet(Command cmd);

	/**
	 * Agent设置MIB时触发事件
	 */
	public void onSet(Command setCmd){
	}

	
	/**
	 * 添加MIB到Agent的MIB列表中
	 */
	public void addMIB(MIB mib) {
		// Null MIBs are ignored, and so are MIBs already present according to MIB.equals.
		if (mib != null && !this.mibs.contains(mib)) 
			this.mibs.add(mib);
	}

	/**
	 * 根据MIB列表genReqeust
	 * 
	 * @return 得到的MIB封成一个请求
	 */
	public Command[] genRequest(){
		// Builds one command per MIB in insertion order, so an empty list gives an empty array.
		// Each body is type|syntax|access|status, sent with sequence 0 and an empty service id.
		Command[] cmds=new Command[mibs.size()];
		for(int i=0;i<mibs.size();i++){
			MIB mib = (MIB)mibs.elementAt(i);
			String cmdBody = mib.getObjectType() + "|"
				+ mib.getSyntax()  + "|"
				+ mib.getAccess()  + "|"
				+ mib.getStatus();
			Command requestCmd = Command.StatusCommand(0,Command.MsgIDToStr(IINMS.EMTP_INMS),cmdBody, "", 0);
			cmds[i]=requestCmd;
		}
		return cmds;
	}

	public String getName() {
		return this.name;
	}
	
	/**
	 * 根据对象类型取得Agent中对应的MIB
	 */
	public MIB getMIB(String ObjType){
		// Linear scan that returns the first MIB whose type matches, so a later duplicate type is
		// never returned.
		for(int i=0;i<mibs.size();i++){
			MIB mib=(MIB)mibs.elementAt(i);
			if(mib.getObjectType().equals(ObjType)){
				return mib;
			}
		}
		return null;
	}
	
	/**
	 * 设置inms引用
	 */
	public void setIINMS(IINMS inms) {
		this.inms=inms;
	}
	
	/**
	 * 判断Agent是否相等，判断依据为name是否相同。
	 */
	public boolean equals(Object obj){
		if(obj==this)
			return true;
		else if(obj==null || !(obj instanceof SimpleAgent))
			return false;
		else{
			// Two agents of different classes are equal if their names match.
			if (((SimpleAgent)obj).getName().equals(this.getName()))
				return true;
			else
				return false;
		}
	}
}
