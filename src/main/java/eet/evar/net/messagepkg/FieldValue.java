package eet.evar.net.messagepkg;

import java.io.Serializable;

/**
 * 数据值的接口
 */
public interface FieldValue extends Serializable{

    /**
     * 获得数据标识符
     * @return 返回数据的标识符
     */
    public String getFieldID();

    /**
     * 设置数据的标识符
     * @param asFieldID 数据的标识符
     */
    public void setFieldID(String asFieldID);

    /**
     * 获得数据字段值
     * @return 返回数据字段的值
     */
    public Object getValue();

    /**
     * 设置数据字段值
     * @param asValue 数据字段值
     */
    public void setValue(Object asValue);

    /**
     * 增加 FieldValue
     * @param aFieldValue
     * @return 是否增加成功
     */
    public boolean addFieldValue ( FieldValue aFieldValue );

    /**
     * 删除 FieldValue
     * @param aFieldValue
     * @return 是否删除成功
     */
    public boolean removeFieldValue(FieldValue aFieldValue);

    /**
     * 索引( 子结点号 0,1,2,...)
     * @param aiChildsIndex 子结点号 0,1,2,...
     * @return 所索引的结点的 FieldValue
     */
    public FieldValue getChild(int aiChildsIndex);

    /**
     * 该结点子结点的数目
     * @return 子结点的数目
     */
    public int getChildSize();

}
