package eet.evar.framework.query.dbpkg.dynsql;

/**
 * 
 *
 * SQL语句组合功能
 *
 */
public class SQLSyntaxCombin {
    
    /**
     * 组合SQL语句的Where条件段，前段SQL语句会被转为大写
     * "select * from test" ＋ "test.name = 'eet'"
     * = "SELECT * FROM TEST WHERE test.name = 'eet'"
     * 
     * @param sbSQL
     *      前段SQL语句
     *
     * @param whereSec
     *          Where段的条件字符串 
     *
     */
    public static void setWhereSec(StringBuffer sbSQL, String whereSec){
        if(sbSQL == null) return;
        
        if(whereSec == null || whereSec.equals("")) return;//条件为空，sbSQL保持不变
        
        // The whole prefix is uppercased, quoted literals included. Only whereSec keeps its case.
        String upperSQL = sbSQL.toString().toUpperCase();
        sbSQL.setLength(0);
        sbSQL.append(upperSQL);
        
        // "> 0" ignores a WHERE at position 0. Any later occurrence, even inside a name or
        // literal, makes the condition join with AND.
        if(sbSQL.indexOf("WHERE") > 0){
            sbSQL.append(" AND " + whereSec);
        }else{
            sbSQL.append(" WHERE " + whereSec);
        }
    } 
    
    /**
     * 组合SQL语句的Where条件段，SQL语句会被转为大写
     * "select * from test" ＋ "test.name = 'eet'"
     * = "SELECT * FROM TEST WHERE test.name = 'eet'"
     * 
     * @param sSQL
     *      SQL语句
     *
     * @param whereSec
     *          Where段的条件字符串 
     *
     */
    public static String setWhereSec(String sSQL, String whereSec){
        if(sSQL == null) return "";
        
        // Unlike the StringBuffer overload, an empty condition yields "" here, not the unchanged
        // statement.
        if(whereSec == null || whereSec.equals("")) return "";//条件为空，返回空字符串
        
        String combinedSQL = sSQL.toUpperCase();
        
        if(combinedSQL.indexOf("WHERE") > 0){
            combinedSQL += " AND " + whereSec;
        }else{
            combinedSQL += " WHERE " + whereSec;
        }
        
        return combinedSQL;
    }
}
