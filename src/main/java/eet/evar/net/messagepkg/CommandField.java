/*
 * Describes one protocol field with a name, a numeric type code, a length, a sort position and
 * several integer flags, and is identified by a composite key of command id and field id. The
 * setters that take Integer ignore null, so a missing value keeps the earlier value or the default
 * of 0. The setters that take int, and setFieldName, assign directly. The public constants give
 * the codes expected in the type and flag fields.
 */
package eet.evar.net.messagepkg;

import java.io.Serializable;

public class CommandField implements Serializable{
	public CommandField() {
	}

	public CommandField(CommandFieldPK id) {
		this.id = id;
	}

	/**
	 * Leaves id null, so a caller that needs the key must call setId afterwards.
	 */
	public CommandField(String fieldName, int fieldType, int fieldLen) {
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.fieldLen = fieldLen;
	}

	public int getCalcInHashCodeFlag() {
		return calcInHashCodeFlag;
	}

	/**
	 * The null check means setCalcInHashCodeFlag(null) after setCalcInHashCodeFlag(1) leaves the
	 * flag at 1 instead of failing on unboxing.
	 */
	public void setCalcInHashCodeFlag(Integer calcInHashCodeFlag) {
		if (calcInHashCodeFlag != null){
			this.calcInHashCodeFlag = calcInHashCodeFlag;
		}
	}

	public int getHashCodeFieldFlag() {
		return hashCodeFieldFlag;
	}

	public void setHashCodeFieldFlag(Integer codeFieldFlag) {
		if (codeFieldFlag != null){
			this.hashCodeFieldFlag = codeFieldFlag;
		}
	}

	public int getTimestampFieldFlag() {
		return this.timestampFieldFlag;
	}

	public void setTimestampFieldFlag(Integer timestampFieldFlag) {
		if (timestampFieldFlag != null){
			this.timestampFieldFlag = timestampFieldFlag;
		}
	}
	
	
	public int getFieldType() {
		return fieldType;
	}

	public int getFieldLen() {
		return fieldLen;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getSpecialFieldFlag() {
		return specialFieldFlag;
	}

	public void setSpecialFieldFlag(int specialFieldFlag) {
		this.specialFieldFlag = specialFieldFlag;
	}

	public int getFieldSort() {
		return fieldSort;
	}

	public void setFieldSort(int fieldSort) {
		this.fieldSort = fieldSort;
	}

	public CommandFieldPK getId() {
		return this.id;
	}

	public void setId(CommandFieldPK id) {
		this.id = id;
	}
	
	public int getIsNull() {
    	return this.isNull;
    }
    
    /**
     * Same null-keeps-current rule as the other Integer setters, so the value stays 0 unless a
     * non-null value arrives.
     */
    public void setIsNull(Integer isNull) {
    	if (isNull != null){
    		this.isNull = isNull;
    	}
    }
    
    /**
     * Unlike the constructor, this setter skips null, so a mapped null length keeps the current
     * value.
     */
    public void setFieldLen(Integer fieldLen) {
		if (fieldLen != null){
			this.fieldLen = fieldLen;
		}
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldType(Integer fieldType) {
		if (fieldType != null){
			this.fieldType = fieldType;
		}
	}


	/**
	 * Only name, type and length appear; a field "len" of type 1 and length 4 prints as "len|1|4",
	 * and the key and flags are left out.
	 */
	public String toString() {
		return fieldName + "|" + fieldType + "|" + fieldLen;
	}
	
	/**
	 * Codes for fieldType; the field's default of 0 matches none of them.
	 */
	public static final int TYPE_INT = 1;
	
	public static final int TYPE_OCTET_STRING = 2;
	
	public static final int TYPE_STRING = 3;
	
	public static final int TYPE_NESTED = 4;
	
	/**
	 * The 0/1 pairs below give the two values for calcInHashCodeFlag, hashCodeFieldFlag and
	 * timestampFieldFlag, with 0 also being each field's default.
	 */
	public static final int NOT_NEED_CALC_IN_HASHCODE = 0;

	public static final int NEED_CALC_IN_HASHCODE = 1;

	public static final int NOT_HASHCODE_FIELD_FLAG = 0;

	public static final int HASHCODE_FIELD_FLAG = 1;

	public static final int NOT_TIMESTAMP_FIELD_FLAG = 0;

	public static final int TIMESTAMP_FIELD_FLAG = 1;

	// 协议域是否是特殊的，如认证机制中涉及到凭据的需要改写
	public static final int SPECIAL_FIELD_FLAG = 1;

	// persistent fields
	private String fieldName = "";

	private int fieldType = 0;

	private int fieldLen = 0;
	
	/**
	 * Ordering position of the field, 0 until set.
	 */
	private int fieldSort = 0;

	private int isNull = 0;

	private int calcInHashCodeFlag = 0;

	private int hashCodeFieldFlag = 0;

	// 时间戳域指示器，1表示时间戳：在哈希时，根据此标志对字符串值进行处理，如去除时间中的符号
	private int timestampFieldFlag = 0;

	// 特殊域指示器，1表示特殊域：根据此标志对收到的某字段进行特殊处理
	private int specialFieldFlag = 0;

	// composite primary key
	private CommandFieldPK id;

}
