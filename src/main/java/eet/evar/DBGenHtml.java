/*
 * Builds HTML fragments from SQL results: a dropdown option list, a table of radio buttons, and a
 * 20-row page of a result table with navigation links. Each public method uses the shared conn if
 * the caller set it. Otherwise it opens one from APPResource, sets bOwnerFlag, and closes and
 * clears it in finally, so a caller's connection stays open. Failures are not thrown but come back
 * as message text in place of the HTML. Database values pass through htmlValue before being
 * written.
 */
package eet.evar;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import com.google.common.html.HtmlEscapers;

public class DBGenHtml {
    /**
     * Set this before a call to reuse an existing connection; the methods then leave it open.
     */
    public Connection conn = null;
    /**
     * True only while a method is running on a connection it opened itself; it tells finally to
     * close that connection.
     */
    boolean bOwnerFlag = false;

    /**
     * 取数据库中指定查询条件下下拉列表串宽的值
     *
     * @param asTableName  数据库表名
     * @param asQuerySQL   查询SQL
     *
     */
    public String GetDDLBValue(String asTableName, String asQuerySQL) {
        Statement stmt = null;
        ResultSet rs = null;
        String lsDDLBValue = "";
        String lsSelected;
        int liPoint = 0;

        try {
            if(conn == null) {
                APPResource appResource = new APPResource();
                conn = appResource.getConnection();
                bOwnerFlag = true;
            }
            stmt = conn.createStatement();

            // " order by 1" is appended directly, so asQuerySQL must be a query that an ORDER BY
            // can follow. Rows are sorted on the first column, the code.
            rs = stmt.executeQuery(asQuerySQL + " order by 1");

            while(rs.next()) {
                liPoint++;
                // The visible label is the code in brackets followed by the name; a row ("01",
                // "North") gives "[01]North".
                lsSelected = "[" + htmlValue(rs.getString(1)) + "]" + htmlValue(rs.getString(2));
                // Only the first sorted row gets the selected attribute, so the list defaults to
                // the lowest code. With no rows the result is an empty string.
                if(liPoint == 1) {
                    lsDDLBValue += "<option value='" + htmlValue(rs.getString(1)) +
                                   "' selected>" + lsSelected + "</option>";
                } else {
                    lsDDLBValue += "<option value='" + htmlValue(rs.getString(1)) +
                                   "'>" + lsSelected + "</option>";
                }
            }
        } catch (Exception e) {
            // Any failure, including failing to get a connection, discards the options built so
            // far and returns the "Exception:" text instead.
            lsDDLBValue = "Exception:" + e;
        } finally {
            try {
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
                // Only a connection opened here is closed. Resetting conn to null makes the next
                // call open a new one rather than reuse a closed one.
                if(bOwnerFlag && conn != null) {
                    conn.close();
                    conn = null;
                    bOwnerFlag = false;
                }
            } catch (Exception e) {
            }
        }

        return lsDDLBValue;
    }


    /**
     * 单选按扭 SQL 取数据库动态生成HTML代码
     *
     * @asQuerySQL:    (String)性件输列值查询SQL,两个字段，第一个为sel_code,第二个为sel_code_name
     * @asPosValue    (String)位置值
     * @return         (String) 性件输列的HTML
     */
    public String GetSelCodeHtml(int aiIndex, String asQuerySQL,String asPosValue) {
        Statement stmt = null;
        ResultSet rs = null;

        String lsSelCodeHtml = "";
        String lsSelCode, lsSelName, lsChecked = "";

        try {
            if (conn == null)
            {
                APPResource appResource = new APPResource();
                try{
                    conn = appResource.getConnection();
                }catch(Exception e){
                      e.printStackTrace();
                }

                bOwnerFlag = true;
            }
            stmt = conn.createStatement();

            rs = stmt.executeQuery(asQuerySQL);
            while (rs.next()) {
                // A null code becomes "", so an empty asPosValue marks such rows as checked.
                lsSelCode = rs.getString(1) == null ? "" : rs.getString(1);

                // Every row whose code equals asPosValue is marked checked, not only the first.
                if (lsSelCode.equals(asPosValue))
                    lsChecked = "checked";
                else
                    lsChecked = "";

                lsSelName = rs.getString(2) == null ? "" : rs.getString(2);
                // The radio value has the same "[code]name" shape as the dropdown labels, and
                // every row shares the group name SelCodGrp.
                lsSelCodeHtml += "<tr><td><input type='radio' name = 'SelCodGrp' " +
                                 "value = '[" + htmlValue(lsSelCode) + "]" + htmlValue(lsSelName) + "' "+
                                 lsChecked + ">" + "</td>";
                lsSelCodeHtml += "<td>" + htmlValue(lsSelCode) + "</td>" +
                                 "<td>" + htmlValue(lsSelName) + "</td></tr>";
            }

        } catch (SQLException sqle) {
            lsSelCodeHtml = "GetSelCodeHtml SQLException:" + sqle;
        } finally {
            try {
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
                if(bOwnerFlag && conn != null) {
                    conn.close();
                    conn = null;
                    bOwnerFlag = false;
                }
            } catch (Exception e) {
                // A failure while closing replaces the HTML already built with this message.
                lsSelCodeHtml = "GetSelCodeHtml Exception:" + e;
            }
        }

        return lsSelCodeHtml;
    }


    /**
     * 查询结果表格
     *
     * @param asQuerySQL  查询SQL
     * @param asQueryURL  提交URL
     * @param aiPage      请求的页
     * @return         (String) 查询结果表格的HTML
     */
    public String GetQryTableHtml(String asQuerySQL, String asQueryURL, int aiPage) {
        //首先得到记录集,然后取数据库动态生成HTML代码
        String lsQryTableHtml = "";
        Statement stmt = null;
        ResultSet rs = null;
        ResultSetMetaData rsmd = null;

        int i, ColCount, perPageRecNum = 0, iTotalPageNums = 0; //iTotalPageNums-总记录页数
        // Fixed page size. Both the page count and the per-page row limit below depend on it.
        int PageRecordNums = 20;

        try {
            if (conn == null)
            {
                APPResource appResource = new APPResource();
                try{
                    conn = appResource.getConnection();
                }catch(Exception e){
                      e.printStackTrace();
                }

                bOwnerFlag = true;
            }
            // A scrollable cursor is needed because the method jumps to the last row to count rows
            // and then jumps back to the page start.
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery(asQuerySQL);

            rsmd = rs.getMetaData();
            ColCount = rsmd.getColumnCount();

            //判断 记录集是否为空,如果为空则提出异常
            if (rs.last())
            {
                //获得记录总数
                iTotalPageNums = (int)Math.ceil((double)rs.getRow()/(double)PageRecordNums);
            }

        //判断请求数是否有效
            if  (aiPage > iTotalPageNums || aiPage < 1)
            {
                // For 45 rows the page count is ceil(45/20) = 3, so 0 and 4 are rejected here.
                // With an empty result the count stays 0 and every page number is rejected, so the
                // caller gets the error text.
                throw new SQLException("请求的页无效,请检查!");
            }

        //跳到该页第一条记录之前, 下面的 rs.next() 再移到第一条
            rs.absolute(PageRecordNums * (aiPage - 1));

        //按页显示记录内容
            lsQryTableHtml = "<table><tr><td>" +
                             getTableHeader(asQueryURL, aiPage, iTotalPageNums) +
                             "</td></tr><tr><td>";

            lsQryTableHtml += "<table>";

            lsQryTableHtml += "<tr>";
            for(i = 1; i <= ColCount; i++) {
                lsQryTableHtml += "<td>";
                // The header uses the column label (an alias, if any) and falls back to the column
                // name only when the label is null.
                lsQryTableHtml += rsmd.getColumnLabel(i) == null ? rsmd.getColumnName(i) :
                                  rsmd.getColumnLabel(i);
                lsQryTableHtml += "</td>";
            }
            lsQryTableHtml += "</tr>";

            // For page 3 the cursor was placed on row 40, so the first next() reads row 41. For
            // page 1 it sits before the first row.
            while (rs.next())
            {
                perPageRecNum = perPageRecNum + 1;

                //根据相关条件从数据库汲取相应的内容,生成HTML代码
                lsQryTableHtml += "<tr>";
                for(i = 1; i <= ColCount; i++)
                {
                    lsQryTableHtml += "<td>";
                    // Null cells print as empty cells; all other values are escaped.
                    lsQryTableHtml += rs.getString(i) == null ? "" : htmlValue(rs.getString(i));
                    lsQryTableHtml += "</td>";
                }
                lsQryTableHtml += "</tr>";

                // Stops after 20 rows. The last page shows only the remainder, for example 5 rows
                // on page 3 of 45 rows.
                if (perPageRecNum >= PageRecordNums)
                {
                    break;
                }
            }

            lsQryTableHtml += "</table>";  //获得一张表格的所有内容

            // The same navigation bar is repeated under the table.
            lsQryTableHtml += "</td></tr><tr><td>" +
                              getTableHeader(asQueryURL, aiPage, iTotalPageNums) +
                              "</td></tr></table>";
        } catch (SQLException sqle) {
            // Both SQL errors and the invalid-page exception above replace the whole table with
            // this message.
            lsQryTableHtml = "GetQryTableHtml SQLException:" + sqle;
        } finally {
            try {
                if(rs != null)
                    rs.close();
                if(stmt != null)
                    stmt.close();
                if(bOwnerFlag && conn != null) {
                    conn.close();
                    conn = null;
                    bOwnerFlag = false;
                }
            } catch (Exception e) {
                lsQryTableHtml = "GetQryTableHtml Exception:" + e;
            }
        }

        return lsQryTableHtml;
    }

    /**
     * 数据库中的值写入页面前做HTML转义(含引号)
     */
    private static String htmlValue(String asValue)
    {
        // Null stays null. Guava's escaper converts &, <, >, " and ' so a value cannot end the
        // single-quoted attributes it is placed in.
        return asValue == null ? null : HtmlEscapers.htmlEscaper().escape(asValue);
    }

    /**
     * 生成分页表格的页头HTML代码
     *
     * @param asQueryURL  查询URL
     * @param aiPage      当前页
     * @param aiTotalPageNums       总页数
     * @return String     页头HTML代码
     */
    private String getTableHeader(String asQueryURL, int aiPage, int aiTotalPageNums)
    {
        String lsQryTableHeader = "";

        // "?page=" is appended directly to asQueryURL, so the URL must not already carry a query
        // string. The form submits the text field named page to the same URL.
        lsQryTableHeader = "<form mothed='post' action='" + asQueryURL +
                           "'><table><tr><td>";

        // On the first page, "first" and "previous" are plain text instead of links.
        if (aiPage == 1)
        {
            lsQryTableHeader += "第一页" + "</td><td>";
            lsQryTableHeader += "上一页" + "</td><td>";
        } else {
            lsQryTableHeader += "<a href='" + asQueryURL + "?page=1" + "'>" +
                                "第一页" + "</td><td>";

            lsQryTableHeader += "<a href='" + asQueryURL +
                                "?page="  + (aiPage - 1) + "'>" + "上一页" + "</td><td>";
        }

        // On the last page, "next" and "last" are plain text. With 3 pages and page 2, both links
        // point to page=3.
        if (aiPage == aiTotalPageNums)
        {
            lsQryTableHeader += "下一页" + "</td><td>";
            lsQryTableHeader += "最后一页" + "</td><td>";
        } else {
            lsQryTableHeader += "<a href='" + asQueryURL + "?page="  +
                                (aiPage + 1) + "'>" + "下一页" + "</td><td>";

            lsQryTableHeader += "<a href='" + asQueryURL + "?page="  +
                                (aiTotalPageNums) + "'>" +
                                "最后一页" + "</td><td>";
        }

        // For example, page 2 of 3 shows "当前为第2页 总共3页".
        lsQryTableHeader += " 当前为第" + aiPage + "页 总共" +
                            aiTotalPageNums + "页</td><td>";

        lsQryTableHeader += " 转到第 <input type='text' name='page'> 页 " +
                            "<input type='submit' value='go'></td><td>";
        lsQryTableHeader += "</tr></table></form>";

        return lsQryTableHeader;
    }
}
