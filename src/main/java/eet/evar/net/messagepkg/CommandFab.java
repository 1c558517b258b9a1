package eet.evar.net.messagepkg;

public class CommandFab {
	/**
	 * 
	 * 函数描述	: 以命令ID构造，传入null时命令ID保持为空串。
	 * 
	 */
	public CommandFab(String asCommandID) {

		if (asCommandID != null)
			_sCmdID = asCommandID;

	}
	
	/**
	 * 函数名	: equals
	 * 函数描述	: CommandID 相同时，认为两个命令工厂对象相等
	 * 参数列表	: 
	 * @param Obj
	 * @return
	 * boolean
	 */
	@Override
	public boolean equals(Object Obj) {

		if (Obj instanceof CommandFab) {

			if (_sCmdID.equals (((CommandFab)Obj).getCommandID()))
				return true;

		}

		return false;

	}
	
	/**
	 * 函数名	: hashCode
	 * 函数描述	: 返回命令ID的长度。
	 * 参数列表	: 
	 * @return
	 * int
	 */
	@Override
	public int hashCode() {

		return _sCmdID.length();

	}
	
	/**
	 * 函数名	: getCommandID
	 * 函数描述	: 返回命令ID。
	 * 参数列表	: 
	 * @return
	 * String
	 */
	public String getCommandID() {

		return _sCmdID;

	}

	/**
	 * 函数名	: toString
	 * 函数描述	: 返回命令ID。
	 * 参数列表	: 
	 * @return
	 * String
	 */
	public String toString() {

		return _sCmdID;

	}
	
	private String _sCmdID="";


}
