package eet.evar.framework.query.dbpkg.dynsql;

import java.util.Vector;

public interface IDynSQLQuery {

    /**
     * @Title: setCharacterJDBC
     * @Description: 设置JDBC的字符集
     * @param characterJDBC
     * @return void
     */
    public void setCharacterJDBC(String characterJDBC);
    
    /**
     * @Title: addColumeDef
     * @Description: 添加DB字段定义
     * @param columeDef
     * @return void
     */
    public void addColumeDef(ColumeDef columeDef);

    /**
     * @Title: setColumeDefs
     * @Description: 设置DB字段定义数组
     * @param columeDefs
     * @return void
     */
    public void setColumeDefs(Vector columeDefs);

    /**
     * @Title: getColumeDefs
     * @Description: return the columeDefs
     * @return Vector
     */
    public Vector getColumeDefs();
    
    /**
     * @Title: getQueueNo
     * @Description: 获取查询对应的队列号
     * @return int
     */
    public int getQueueNo();
    
    /**
     * @Title: setQueueNo
     * @Description: 设置查询对应的队列号
     * @param queueNo
     */
    public void setQueueNo(int queueNo) ;

    /**
     * @Title: doQuery
     * @Description: 查询动态SQL，并通知观察者查询结果
     * @param asColumeDataSpilit
     * @throws Exception
     */
    public void doQuery(String asColumeDataSpilit) throws Exception;

	/**
	 * @Title: query
	 * @Description: 查询动态SQL，并返回查询结果
	 * @return Vector
	 * @throws Exception
	 */
	public Vector query(String asColumeDataSpilit) throws Exception;
    
    /**
     * @Title: reset
     * @Description: 释放重要资源和变量
     * @return void
     */
    public void reset();
    
    /**
     * @Title: close
     * @Description: 关闭资源
     * @return void
     */
    public void close();

    /**
     * @Title: setDynSQL
     * @Description: 设置动态SQL
     * @param dynSQL
     * @return void
     */
    public void setDynSQL(String dynSQL);

    /**
     * @Title addObserver
     * @Description: 添加观察者
     * @param dynSQLQueryObserver
     * @return void
     */
    public void addObserver(DynSQLQueryObserver dynSQLQueryObserver);
    
    /**
     * @Title: getRowNum
     * @Description: 获取记录总数
     * @return int
     */
    public int getRowNum();
}
