/*
 * Describes one field type of a message: an identifier, a type code taken from the TYPE_
 * constants, a length and a name, plus optional child types and an optional nested type. Child
 * types form a tree built through addChild, which creates the list on first use. Two instances
 * count as equal when their identifiers match, whatever their other settings.
 */
package eet.evar.net.messagepkg;

import java.io.Serializable;
import java.util.Vector;

/**
 * 单条数据类型
 */
public class CommandFieldType implements Serializable {
	public static final int TYPE_INT = 1;
	public static final int TYPE_OCT_STRING = 2;
	public static final int TYPE_STRING = 3;
	public static final int TYPE_STRUCT = 4;
	public static final int TYPE_NESTED = 5;
	private String fieldTypeID;	
	private int type;
	private int length;
	private String name;	
	/**
	 * Stays null until the first addChild call, so getChildren returns null for a type that has no
	 * children and callers must handle that.
	 */
	private Vector<CommandFieldType> children = null;
	private CommandFieldType nestedType = null;

	public CommandFieldType(){
	}
	
	public CommandFieldType(String asFieldTypeID){
		fieldTypeID = asFieldTypeID;
	}	
	
	/**
	 * 获得数据类型ID
	 */
	public String getId(){
		return fieldTypeID;
	}

	public void setId(String fieldTypeID){
		this.fieldTypeID = fieldTypeID;
	}

	/**
	 * 获得数据的长度
	 */
	public int getLength(){
		return length;
	}

	public void setLength(int length){
		this.length = length;
	}

	/**
	 * 获得数据类型
	 */
	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}

	/**
	 * 获得数据类型的名字
	 */
	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * 获得它的子域
	 */
	public Vector<CommandFieldType> getChildren(){
		return children;
	}
	
	/**
	 * Appends in call order; the Vector does not reject duplicates, so adding the same child twice
	 * lists it twice.
	 */
	public void addChild(CommandFieldType child){		
		if (children == null)
		{
			children = new Vector<CommandFieldType>();
		}
		children.add(child);
	}
	
	/**
	 * 获得嵌套类型
	 */
	public CommandFieldType getNestedType()	{
		return nestedType;
	}

	public void setNestedType(CommandFieldType nestedType){
		this.nestedType = nestedType;
	}	

	public boolean equals(Object Obj){
		// Compares identifiers only, and equals is called on this instance's identifier, so it
		// must be set before comparing.
		if ((Obj instanceof CommandFieldType) && (fieldTypeID.equals(((CommandFieldType)Obj).getId()))){
			return true;
		}
		return false;
	}

	public String toString(){	
		return getClass().getName() + "[fieldTypeID=" + fieldTypeID + ",type=" + type + ",length=" + length + "]";
	}
}
