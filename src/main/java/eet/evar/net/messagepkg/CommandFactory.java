package eet.evar.net.messagepkg;

public class CommandFactory {
	private static CommandFactory commandFactory;
	private static byte[] lock = new byte[0];

	protected CommandFactory() {
	}

	/**
	 * 函数名		: instance
	 * 函数描述	: 生成工厂对象的唯一实例
	 * @参数列表	: 
	 * @return
	 * CommandFactory
	 */
	public static CommandFactory instance() {
		if (commandFactory == null) {
			synchronized (lock) {
				if (commandFactory == null) {
					commandFactory = new CommandFactory();
				}
			}
		}
		return commandFactory;
	}
	
	/**
	 * 函数名	: createCommandId
	 * 函数描述	: 
	 * 参数列表	: 
	 * @return
	 * CommandId
	 */
	public static CommandId createCommandId() {
		return new CommandId();
	}
	/**
	 * 函数名	: createCommandField
	 * 函数描述	: 
	 * 参数列表	: 
	 * @return
	 * CommandField
	 */
	public  CommandField createCommandField() {
		return new CommandField();
	}
	/**
	 * 函数名	: createCommandStruct
	 * 函数描述	: 
	 * 参数列表	: 
	 * @return
	 * CommandStruct
	 */
	public static CommandStruct createCommandStruct() {
		return new CommandStruct();
	}
	
	/**
	 * 函数名	: isInstanced
	 * 函数描述	: 判断工厂是否已生成过实例
	 * 参数列表	: 
	 * @return
	 * boolean
	 */
	private boolean isInstanced() {
		if (commandFactory != null) {
			return true;
		}
		return false;
	}
	
}
