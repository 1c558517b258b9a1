/*
 * Holds one column's definition: its name for matching and headers, its type, its byte width for
 * fixed-width export, nullability, and a running sum. The byte exporter reads the width and sum
 * flag for each field and writes the total back through setSum. Instances are mutable beans with
 * no validation. Equality is decided by column name alone.
 */
package eet.evar.framework.query.dbpkg.dynsql;

public class ColumeDef {
	
	// 字段的类型定义
	public final static String COLUME_TYPE_STRING = "VARCHAR2";
	public final static String COLUME_TYPE_NUMBER = "NUMBER";
	public final static String COLUME_TYPE_DATE = "DATE";

	// 字段名称，在匹配的时候，采用该属性
	protected String columeName;
	
	// 字段描述，显示给调用者的名称，调用者可以自定义该值
	protected String columeDesc;
	
	// 字段类型
	protected String columeType;
	
	// 字段的转换方式
	protected String conversion;
	
	// 字段值是否可为空
	protected boolean canNull;
	
	// 字段匹配的键值号
	protected int matchingKey;
	
	// 字段搜索匹配的值
	protected String matchingValue;
	
	// 字段填写时的填充字符
	protected String fillChar;
	
	// 字段填写时的填充类型
	protected int fillType;
	
	// 字段长度
	protected int columeLenght;
	
	// 是否该字段需要求和
	protected boolean needSum = false;
	
	// 该字段的求和的值
	protected double sum = 0.0d;
	
	// 是否该字段为序列对照字段
	protected boolean isSeq = false;
	
	/**
	 * Columns start as nullable unless setCanNull(false) is called. Width starts at 0 and strings
	 * start null, so a definition with no width set gives zero-byte fields in the byte export.
	 */
	public ColumeDef() {
		super();
		canNull = true;
	}

	public void setColumeName(String columeName) {
		this.columeName = columeName;
	}

	public void setColumeDesc(String columeDesc) {
		this.columeDesc = columeDesc;
	}

	public void setColumeType(String columeType) {
		this.columeType = columeType;
	}

	public void setMatchingKey(int matchingKey) {
		this.matchingKey = matchingKey;
	}

	public void setMatchingValue(String matchingValue) {
		this.matchingValue = matchingValue;
	}

	public void setConversion(String conversion) {
		this.conversion = conversion;
	}

	
	public void setCanNull(boolean canNull) {
		this.canNull = canNull;
	}

	public String getColumeName() {
		return columeName;
	}

	public String getColumeDesc() {
		return columeDesc;
	}

	public String getColumeType() {
		return columeType;
	}

	public int getMatchingKey() {
		return matchingKey;
	}

	public String getMatchingValue() {
		return matchingValue;
	}

	public String getConversion() {
		return conversion;
	}

	public boolean getCanNull() {
		return canNull;
	}

	
	public boolean isNeedSum() {
		return needSum;
	}

	public void setNeedSum(boolean needSum) {
		this.needSum = needSum;
	}

	public double getSum() {
		return sum;
	}

	/**
	 * The byte export adds each row's value through getSum plus value then setSum. Nothing in
	 * these classes resets the total, so a definition reused for a second export keeps adding to
	 * the old sum unless it is set back to 0.
	 */
	public void setSum(double sum) {
		this.sum = sum;
	}

	public boolean isSeq() {
		return isSeq;
	}

	public void setSeq(boolean isSeq) {
		this.isSeq = isSeq;
	}

	public String toString() {
		return this.getClass().getName() + "[columeNo=" + columeName + "]";
	}
	
	/**
	 * Two definitions are equal when their column names match, so Vector.equals, contains and
	 * indexOf treat defs with the same name but different widths or types as the same column.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (obj == null || !(obj instanceof ColumeDef)) { 
			return false;
		}
		
		if (((ColumeDef)obj).columeName.equals(columeName)) {
			return true;
		}
		
		return false;
	}

	/**
	 * This width is the exact byte count the byte export gives the column in both the header line
	 * and every data line.
	 */
	public int getColumeLenght() {
		return columeLenght;
	}

	public void setColumeLenght(int columeLenght) {
		this.columeLenght = columeLenght;
	}
}
