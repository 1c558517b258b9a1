/*
 * Runs a stored-procedure call whose parameters are collected one at a time. Callers add string
 * inputs with addInParam and output slots with addOutParam, then call configProcName to turn the
 * bare name into name(?,...,?), then call executeProc. executeProc prepares "{call ...}" through
 * the DatabaseFacade, binds the inputs, registers the outputs after them, executes the call, and
 * copies each output as a string into the result vector. reset prepares the object for another
 * call on the same facade, and close releases the facade and must come last.
 */
package eet.evar.framework.query.dbpkg.dynsql;

import eet.evar.framework.query.dbpkg.DatabaseFacade;
import eet.evar.tool.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Observable;
import java.util.Vector;

/**
 * @ClassName: DynSQLProc
 * @Description: 实现动态调用存储过程
 */
public class DynSQLProc extends Observable{

    private Vector _vInParam = new Vector();
    private Vector _vOutParam = new Vector();
    private Vector _vExecutedValues = new Vector();
    private String _sConfigedProcName = "";
    private DatabaseFacade _DatabaseFacade = null;
    private Connection conn = null;

    /**
     * Opens a connection for the named context through a new DatabaseFacade; the other constructor
     * wraps a connection the caller supplies.
     */
    public DynSQLProc(String asDBContext) throws Exception {
        _DatabaseFacade = new DatabaseFacade(true);
        _DatabaseFacade.DBConnection(asDBContext);
    }
    
    public DynSQLProc(Connection conn) throws Exception {
       this.conn = conn;
        _DatabaseFacade = new DatabaseFacade(conn);
    }
    public void executeProc() throws Exception {

        CallableStatement lCallableStatement = null;
        try {
            // Uses the name configProcName last built, so parameters added after that call get no
            // markers; with 2 inputs and 1 output on P the text is {call P(?,?,?)}.
            lCallableStatement = _DatabaseFacade.genCallableStatement("{call " + getConfigedProcName() + "}");

            /* 配置输入输出参数 */
            configCallableStatement(lCallableStatement);

            /* 执行存储过程 */
            lCallableStatement.execute();

            /* 查询输出参数值 */
            getExecutedValues(lCallableStatement);

        } catch (Exception e) {
            // Failures are printed and rethrown unchanged, and the finally block still closes the
            // statement, ignoring any error from close.
            e.printStackTrace();
            throw e;
        } finally {
            /** 关闭CallableStatement */
            if (lCallableStatement != null) {
                try {
                    lCallableStatement.close();
                } catch (Exception e) {
                }
                lCallableStatement = null;
            }

        }
    }

    /**
     * @Title: reset
     * @Description: 重置变量
     * @return void
     */
    public void reset() {

        // Leaves the facade in place, so the same instance can run another procedure after reset.
        _vInParam.clear();
        _vOutParam.clear();
        _vExecutedValues.clear();
        _sConfigedProcName = "";
        super.deleteObservers();

    }

    /**
     * @Title: close
     * @Description: 关闭资源
     * @return void
     */
    public void close() {
        // Once the facade is nulled here, executeProc can no longer be used on this instance.
        if (_DatabaseFacade != null) {
            _DatabaseFacade.closeDBResource();//释放数据库连接
            _DatabaseFacade = null;
        }
    }

    public void addInParam(String asInParam) {
        _vInParam.add(asInParam);
    }
    
    public void addOutParam() {
        // Each output slot stores Integer -1, which configCallableStatement passes as the SQL type
        // to registerOutParameter.
        _vOutParam.add(new Integer(-1));
    }

    /**
     * @Title: configProcName
     * @Description: 根据输入输出参数配置存储过程名称
     * @param asProcName
     *            原始存储过程名
     * @return void
     */
    public void configProcName(String asProcName) {

        // Counts the inputs and outputs present at call time; with no parameters the result is
        // name().
        int liAllParams = 0;
        String lsConfigedProcName = asProcName;
        liAllParams = _vInParam.size() + _vOutParam.size();


        lsConfigedProcName += "(";

        for (int i = 0; i < liAllParams; i++) {
            // Only the last marker has no trailing comma, so 3 parameters give ?,?,? inside the
            // parentheses.
            if (i == liAllParams - 1)
                lsConfigedProcName += "?";
            else
                lsConfigedProcName += "?,";
        }

        lsConfigedProcName += ")";

        _sConfigedProcName = lsConfigedProcName;

    }

    /**
     * @Title: configCallableStatement
     * @Description: 根据输入输出参数配置存储过程参数
     * @param aCallableStatement
     * @return void
     */

    private void configCallableStatement(CallableStatement aCallableStatement) {

        int liInParams = 0;
        int liOutParams = 0;

        liInParams = _vInParam.size();
        liOutParams = _vOutParam.size();

        if (aCallableStatement == null) {
            return;
        }

        // Inputs take positions 1 to n in the order they were added; a failing bind is logged and
        // the loop moves on to the next input.
        for (int i = 0; i < liInParams; i++) {

            try {
                Logger.debugLog("DynSQLProc: configCallableStatement: 输入参数["+i+"]="+_vInParam.elementAt(i));
                aCallableStatement.setString(i + 1, (String) _vInParam.elementAt(i));
            } catch (Exception e) {
                Logger.stdLog("DynSQLProc: configCallableStatement: 设置输入参数", e);
            }
        }

        for (int j = 0; j < liOutParams; j++) {
            try {
                Logger.debugLog("DynSQLProc: configCallableStatement: 输出参数["+j+"]="+_vOutParam.elementAt(j).getClass().getName());
                // Outputs follow the inputs, so with 2 inputs the first output is registered at
                // position 3.
                aCallableStatement.registerOutParameter(j + 1 + liInParams, ((Integer) _vOutParam.elementAt(j)).intValue());
            } catch (Exception e) {
                Logger.stdLog("DynSQLProc: configCallableStatement: 设置输出参数", e);
            }
        }
    }

    /**
     * @Title: getConfigedProcName
     * @Description: 取配置好后的存储过程名
     * @return String
     */
    public String getConfigedProcName() {
        return _sConfigedProcName;
    }

    /**
     * @Title: getExecutedValues
     * @Description: 获取返回值向量
     * @return Vector
     */
    public Vector getExecutedValues() {
        return _vExecutedValues;
    }

    /**
     * Returns an empty string when the index is out of range; an output that was read as null
     * comes back as null.
     */
    public String getExecutedValue(int liIndex) {

        String lsExecutedValue = "";

        try {
            lsExecutedValue = (String) _vExecutedValues.elementAt(liIndex);
        } catch (Exception e) {
            lsExecutedValue = "";
        }

        return lsExecutedValue;
    }

    /**
     * @Title: getExecutedValues
     * @Description: 获取输出参数
     * @param aCallableStatement  
     * @return void
     */
    private void getExecutedValues(CallableStatement aCallableStatement) {
        // Clears earlier results so each execution starts empty, then reads output j from position
        // inputs+j+1, matching the order of registration.
        int liInParams = _vInParam.size();
        // 执行前首先清除向量
        _vExecutedValues.clear();

        if (aCallableStatement == null) {
            return;
        }
        String lsOutValue = "";
        for (int i = 0; i < _vOutParam.size(); i++) {
            try {
                lsOutValue = aCallableStatement.getString(liInParams+i+1);
                _vExecutedValues.add(lsOutValue);

            } catch (Exception e) {
                // A failed read is printed and skipped, so later outputs move down one index in
                // the result vector.
                System.out.println(e);
            }
        }

    }

}
