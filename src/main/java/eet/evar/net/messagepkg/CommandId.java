/*
 * Holds a command identifier as a string, normalising numeric input through Command.MsgIDToStr and
 * keeping other text unchanged; equality and hashing both follow that stored string.
 */
package eet.evar.net.messagepkg;

public class CommandId {
	private String commandId= "";
	
	public CommandId(){
		
	}

	public CommandId(String commandId){
		// Any exception, from parsing or from the conversion, falls back to storing the raw text,
		// so "abc" is stored as "abc".
		try {
			this.commandId = Command.MsgIDToStr(Integer.parseInt(commandId));
		} catch (Exception e) {
			this.commandId = commandId;
		}
	}
	
	/**
	 * @param commandId
	 */
	public void setCommandId(int commandId) {
		this.commandId = Command.MsgIDToStr(commandId);
	}

	public void setCommandId(String commandId) {
		try {
			this.commandId = Command.MsgIDToStr(Integer.parseInt(commandId));
		} catch (Exception e) {
			this.commandId = commandId;
		}
	}
	public String getCommandId() {
		return commandId;
	}
	
	public boolean equals(Object Obj){
		if ((Obj instanceof CommandId) && (commandId.equals(((CommandId)Obj).getCommandId()))){
			return true;
		}
		return false;
	}	
	public int hashCode(){
		// Equal identifiers have equal lengths, so this agrees with equals, though every
		// identifier of the same length shares one hash value.
		return commandId.length();
	}
	public String toString(){
		return getClass().getName() + "[commandId=" + commandId + "]";
	}
}
