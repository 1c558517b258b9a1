/*
 * Keeps one data line as fields joined by a separator string, stored in a StringBuffer with a
 * running field count. addField builds the line. getField and replaceField split the whole buffer
 * again on every call, so the buffer text is the only stored copy of the values.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.StringDeal;

/**
 *
 *
 * 分解后的字段串
 *
 */
public class ParsedDataLine {
    /**
     * Used both to join fields in addField and replaceField and to split them in getField and
     * replaceField; changing it with setFieldSpilit does not rewrite text already in the buffer.
     */
    private String fieldSpilit = ""; // 拆分符

    private StringBuffer parsedDataLine = null;

    /**
     * Decides whether addField writes a separator before the new value; only addField and reset
     * change it after construction.
     */
    private int fieldCount = 0; // 字段数量

    private String seqNo = ""; // 序号

    /**
     * 构造器
     *
     * @param fieldSpilit
     *      字段拆分强制指定
     *
     */
    public ParsedDataLine(String fieldSpilit){
        this.fieldSpilit = fieldSpilit;
    }

    /**
     * 构造器
     *
     * @param parsedDataLine
     *      已经按照拆分字拼成的数据行
     *
     * @param fieldSpilit
     *      字段拆分强制指定
     *
     */
    public ParsedDataLine(String parsedDataLine,String fieldSpilit){
        this.fieldSpilit = fieldSpilit;
        this.parsedDataLine = new StringBuffer(128);
        this.parsedDataLine.append(parsedDataLine);
        try{
            // The count is the length of the split result; if splitting throws, the exception is
            // dropped and the count stays 0.
            this.fieldCount = StringDeal.split(parsedDataLine,fieldSpilit).length;
        }catch(Exception e){}
    }

    /**
     * 重置状态值
     *
     */
    public void reset(){
        fieldCount = 0;
        parsedDataLine.setLength(0);
    }

    /**
     * 获取指定序号的字段值
     *
     * @param index
     *      字段序号
     *
     */
    public String  getField(int index){
        try{
            // The line is split afresh on each call, and any exception, including an index outside
            // the split array, yields an empty string.
            return StringDeal.split(parsedDataLine.toString(),fieldSpilit)[index];
        }catch(Exception e){
            return "";
        }
    }

    /**
     * 增加字段
     *
     * @param fieldData
     *      字段值
     *
     */
    public String addField(String fieldData){
        String lsFieldData = "";
        // A null value is stored as an empty field, so the field count still grows by one.
        if (null != fieldData){
            lsFieldData = fieldData;
        }
        if(null == parsedDataLine){
            parsedDataLine = new StringBuffer(128);
        }
        // The separator goes only between fields, for example with "|" addField("a") then
        // addField("b") gives "a|b" and a count of 2.
        if(fieldCount == 0){
            parsedDataLine.append(lsFieldData);
        }else{
            parsedDataLine.append(fieldSpilit);
            parsedDataLine.append(lsFieldData);
        }
        fieldCount++;
        return parsedDataLine.toString();
    }

    /**
     * 取得当前拆分后字段数量
     *
     */
    public int getFieldCount(){
        return fieldCount;
    }

    /**
     * 取得当前字段拆分字串
     *
     */
    public String getFieldSpilit() {
        return fieldSpilit;
    }

    /**
     * 设定字段拆分字串
     *
     * @param fieldSpilit
     *      指定拆分字串
     *
     */
    public void setFieldSpilit(String fieldSpilit) {
        this.fieldSpilit = fieldSpilit;
    }

    /**
     * 取得当前序号
     *
     */
    public String getSeqNo() {
        return seqNo;
    }

    /**
     * 指定序号
     *
     * @param seqNo
     *      序号
     *
     */
    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * 获取拆分后的字段串
     *
     */
    public String getParsedDataLine() {
        if (null == parsedDataLine){
            return "";
        }
        return parsedDataLine.toString();
    }

    /**
     * 替换指定字段值串
     *
     * @param index
     *      字段标号
     *
     * @param newValue
     *      新字段值
     *
     */
    public void replaceField(int index, String newValue){
        String[] values = StringDeal.split(parsedDataLine.toString(), fieldSpilit);
        // An index outside 0..len-1 returns at once and leaves the line unchanged.
        int len = values.length;
        /* 取得本行数据的字段数 */
        StringBuffer newLine = new StringBuffer();
        /* 新构建的一行数据 */

        if (index < 0 || index >= len){
            return;
        }
        // Every field is rewritten with the separator between neighbours, for example "a|b|c" with
        // index 1 and "x" becomes "a|x|c"; fieldCount is not touched because the number of fields
        // stays the same.
        for (int i = 0; i < len ; i++){
            if (i == index){
                /* 当前字段为被指定替换字段 */
                newLine.append(newValue);
            }
            else{
                /* 不为被指定替换字段 */
                newLine.append(values[i]);
            }
            if (i != (len - 1)){
                /* 未到最后一个字段*/
                newLine.append(fieldSpilit);
                /* 记入字段拆分字串 */
            }
        }
        // The buffer is cleared and refilled rather than replaced, so the same StringBuffer object
        // holds the new line.
        parsedDataLine.setLength(0);
        parsedDataLine.append(newLine);
    }

    /**
     * 格式化当前对象信息为字符串形式
     *
     */
    @Override
    public String toString(){
        return this.getClass().getName() + "[" + parsedDataLine.toString() + "]";
    }
}
