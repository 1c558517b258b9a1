package eet.evar.net.messagepkg;

import eet.evar.tool.ClassUtils;

/**
 * 单数据域结构实现类
 */

public class SingleFieldValue implements FieldValue{

	private String fieldID = null;
	private Object value = null;

	public SingleFieldValue() {
	}

	public SingleFieldValue(String fieldID, Object value) {
		this.fieldID = fieldID;
		this.value = value;
	}

	/**
	 * 单数据域不存在下级数据域，无法增加下级数据域
	 * @param fieldValue --字段值
	 * @return false 增加下级数据域失败了
	 */
	public boolean addFieldValue(FieldValue fieldValue) {
		return false;
	}

    /**
     * 获取下级指定位子的数据域
     * @param  index -- 数据域索引
     * @return null
     */
	public FieldValue getChild(int index) {
		
		return null;
	}

	/**
     * 返回下级数据域的个数
     * @return 数据域个数 0个
     */
	public int getChildSize() {
		
		return 0;
	}

	/**
	 * 获取数据域ID
	 * */
	public String getFieldID() {
		
		return this.fieldID;
	}

	/**
	 * 获取数据域取值
	 * @return 数据
	 */
	public Object getValue() {
		
		return this.value;
	}

	/**
     * 单数据域不存在下级数据域，无法删除下级数据域
     * @param fieldValue -- 数据域
     * @return false --删除数据域失败了
     */
	public boolean removeFieldValue(FieldValue fieldValue) {
		
		return false;
	}

	/**
	 * 设置数据域ID
	 * @param fieldID -- 数据域ID
	 */
	public void setFieldID(String fieldID) {
		this.fieldID = fieldID;
	}

	/**
	 * 设置数据域取值
	 * @param value 数据
	 */
	public void setValue(Object value) {
		if(value != null){
			if(value.getClass().getName().equals("java.lang.String")){
				this.value = value;
			}else if(isPrimitiveWrapClass(value.getClass())){
				this.value = String.valueOf(value);
			}else{
				this.value = value;
			}
		}else{
			this.value = value;
		}
	}
	
	/**
	 * 判断两个对象的ID是否相等，相等返回true，否则false
	 * @param obj -- 待比较的对象
	 * @return true--相等
	 * */
	public boolean equals(Object obj){

		if (obj instanceof SingleFieldValue){
			if (this.fieldID.equals((
				(SingleFieldValue)obj).getFieldID()))
					return true;
		}
		return false;
	}
	
	private boolean isPrimitiveWrapClass(Class clz){
		return ClassUtils.isWrapClass(clz);
	}
}
