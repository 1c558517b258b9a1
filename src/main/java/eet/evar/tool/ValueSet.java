package eet.evar.tool;

/**
 * <br>
 * <b>功能：</b>内部要用到的数据结构
 * <br>
 */
class ValueSet
{
    public int value;
    public int pos;
}
