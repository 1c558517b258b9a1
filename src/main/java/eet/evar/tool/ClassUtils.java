/*
 * Reports whether a Class object is one of the eight primitive wrapper classes.
 */
package eet.evar.tool;

public class ClassUtils {

	/**
	 * 检查clz是否是java的内置基本类型的包装类
	 * @param clz 需要检查的类对象
	 * @return true表示是基本包装类,否则表示非基本包装类
	 */
	static public boolean isWrapClass(Class clz) {
		// Matching is by exact equality, so primitive classes such as int.class return false.
		if(clz.equals(Boolean.class)
				|| clz.equals(Integer.class)
				|| clz.equals(Character.class)
				|| clz.equals(Byte.class)
				|| clz.equals(Short.class)
				|| clz.equals(Double.class)
				|| clz.equals(Long.class)
				|| clz.equals(Float.class)
				)
			return true;
		return false;
	}
	
}
