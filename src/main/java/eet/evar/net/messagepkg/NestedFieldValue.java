package eet.evar.net.messagepkg;

import java.util.Vector;

/**
 * 复合数据域结构实现类
 */
public class NestedFieldValue implements FieldValue{

	private String fieldID = null;
	private Vector<FieldValue> children = new Vector<FieldValue>();
    /**
     * 增加下级数据域记录,下级的数据域可是单数据域，也可以是复合数据域
     * @param fieldValue --字段值
     * @return 增加成功了，返回true，否则返回false
     */
	public boolean addFieldValue(FieldValue fieldValue){
		return this.children.add(fieldValue);
	}
	
    /** 
     * 获取指定序号(index)位置的数据域
     * @param index -- 数据域位置
     * @return 数据域
     */
	public FieldValue getChild(int index){
		if(index >= 0 && index < children.size()){
			return this.children.get(index);
	}
	   return null;
	}
	
	/**
	 * 获取下级数据域的个数
	 * @return 下级数据域的个数
	 */
	public int getChildSize(){
		return this.children.size();
	}
	/**
	 * 获取数据域ID
	 * */
	public String getFieldID(){
		return this.fieldID;
	}
	
	/**
	 * 获取数据值(复合数据域实际只是作为一个数据域名和重复节点使用，自身不具有对应数据值)
	 * @return ""
	 */
	public Object getValue(){
		return "";
	}
			
	/**
	 * 复合数据域删除对应的下级数据。
	 * @param fieldValue -- 数据域
	 * @return true -- 删除成功了
	 */
	public boolean removeFieldValue(FieldValue fieldValue){
		return this.children.remove(fieldValue);
	}

    /**
     * 设置数据域名字
     * @param fieldID -- 数据域ID
     */
	public void setFieldID(String fieldID){
		this.fieldID = fieldID;
	}
		
	/**
	 * 复合数据域不需要实现(无数据值)
	 * @param value 数据值
	 */
	public void setValue(Object value){
	}
	
	/**
	 * 判断两个对象的ID是否相等，相等返回true，否则false
	 * @param obj -- 待比较的对象
	 * @return true--相等
	 * */
	public boolean equals(Object obj){

		if (obj instanceof NestedFieldValue){
			if (this.fieldID.equals((
				(NestedFieldValue)obj).getFieldID()))
					return true;
		}
		return false;
	}
}
