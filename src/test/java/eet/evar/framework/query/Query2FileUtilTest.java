/*
 * Exercises three query-to-file utilities (byte, text and Excel variants) against tables queried
 * through SQL strings, and checks only how many result entries each run returns. Each test follows
 * the same order: create the utility, set the column separator, register one or more query tasks
 * with column definitions, set the output directory, call execute(), then read getQueryResult().
 * Every test depends on setUp having called QueryUtil.init() first.
 */
package eet.evar.framework.query;

import eet.evar.framework.query.dbpkg.dynsql.ColumeDef;
import eet.evar.tool.Logger;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class Query2FileUtilTest extends TestCase
{
    public static void main(String[] args)
    {
        // Passing the class makes JUnit build a suite from every public test method, so all three
        // tests run here, unlike the narrower suite() below.
        TestRunner.run(Query2FileUtilTest.class);
    }
    
    public Query2FileUtilTest(String name)
    {
        super(name);
    }
    
    protected void setUp() throws Exception
    {
        super.setUp();
        // JUnit 3 calls setUp once before each test method, so QueryUtil.init() runs again for
        // every test after the base setup.
        QueryUtil.init();
    }
    
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }
    
    public static Test suite()
    {
        TestSuite lSuite = new TestSuite();
        // Only test3 is registered, so runners that call suite() skip test1 and test2.
        lSuite.addTest(new Query2FileUtilTest("test3"));
        return lSuite;
    }
    
    public void test3()
    {
        try
        {
            Logger lLogger = Logger.instance();
            Query2ByteFileUtil lQuery2FileUtil = new Query2ByteFileUtil(10);
            // This test separates columns with two spaces; test1 and test2 use three.
            lQuery2FileUtil.setColumeDataSpilit("  ");
            Vector cols1 = new Vector();
            ColumeDef columeDef = null;

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_NO");
            columeDef.setColumeType("NUMBER");
            // Column lengths (10 here, 24 below) are set only in test3; the other tests leave
            // every length unset.
            columeDef.setColumeLenght(10);
            cols1.add(columeDef);

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_DESC");
            columeDef.setColumeType("VARCHAR2");
            columeDef.setColumeLenght(24);
            cols1.add(columeDef);

            // This query limits rows with rownum<101, so it returns at most 100 rows. It is the
            // only task registered in this test.
            lQuery2FileUtil.addDynQueryTask("select log_no,src_no from tl101 where rownum<101", "[tl101]采集记录表",
                cols1);

            cols1 = new Vector();

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_NO");
            columeDef.setColumeType("NUMBER");
            cols1.add(columeDef);

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_PATH");
            columeDef.setColumeType("VARCHAR2");
            cols1.add(columeDef);

            // This is a relative path, whereas test1 and test2 use an absolute one.
            lQuery2FileUtil.setFilePath("target");

            lQuery2FileUtil.execute();
            Vector results = lQuery2FileUtil.getQueryResult();
            // Expects exactly one entry after execute(). A failed assertion throws
            // AssertionFailedError, which is an Error, so the catch below does not swallow it.
            assertEquals(1, results.size());
            for (int i = 0; i < results.size(); i++)
            {
                // Entries are logged through toString() here, while test1 and test2 cast them to
                // String.
                lLogger.debugLog(results.elementAt(i).toString());
            }
        }
        catch (Exception e)
        {
            // Any Exception is only printed, so the test still passes.
            e.printStackTrace();
        }
    }

    public void test2()
    {
        try
        {
            Logger lLogger = Logger.instance();
            // Text-file variant, built with the same constructor argument as the other two tests.
            Query2TxtFileUtil lQuery2FileUtil = new Query2TxtFileUtil(10);
            lQuery2FileUtil.setColumeDataSpilit("   ");
            Vector cols1 = new Vector();
            ColumeDef columeDef = null;

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_NO");
            columeDef.setColumeType("NUMBER");
            cols1.add(columeDef);

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_DESC");
            columeDef.setColumeType("VARCHAR2");
            cols1.add(columeDef);

            // Each task gets its own column list. The vector is reassigned below rather than
            // cleared, so this task keeps its two definitions.
            lQuery2FileUtil.addDynQueryTask("select log_no,src_id from tl101", "tl101", cols1);

            cols1 = new Vector();

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_NO");
            columeDef.setColumeType("NUMBER");
            cols1.add(columeDef);

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_PATH");
            columeDef.setColumeType("VARCHAR2");
            cols1.add(columeDef);

            // This is the second task, so execute() runs two queries here.
            lQuery2FileUtil.addDynQueryTask("select src_id,src_path from tl002", "tl002", cols1);

            lQuery2FileUtil.setFilePath("d:/tmp");

            lQuery2FileUtil.execute();
            Vector results = lQuery2FileUtil.getQueryResult();
            // Still expects a single entry, even though two tasks are registered.
            assertEquals(1, results.size());
            for (int i = 0; i < results.size(); i++)
            {
                // The cast throws ClassCastException if an entry is not a String, and the catch
                // below handles that.
                lLogger.debugLog((String) results.elementAt(i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void test1()
    {
        try
        {
            Logger lLogger = Logger.instance();
            // Excel variant. Apart from the class, its steps match test2.
            Query2ExcelFileUtil lQuery2FileUtil = new Query2ExcelFileUtil(10);
            lQuery2FileUtil.setColumeDataSpilit("   ");
            Vector cols1 = new Vector();
            ColumeDef columeDef = null;

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_NO");
            columeDef.setColumeType("NUMBER");
            cols1.add(columeDef);

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_DESC");
            columeDef.setColumeType("VARCHAR2");
            cols1.add(columeDef);

            lQuery2FileUtil.addDynQueryTask("select log_no,src_id from tl101", "tl101", cols1);

            cols1 = new Vector();

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_NO");
            columeDef.setColumeType("NUMBER");
            cols1.add(columeDef);

            columeDef = new ColumeDef();
            columeDef.setColumeName("SRC_PATH");
            columeDef.setColumeType("VARCHAR2");
            cols1.add(columeDef);

            lQuery2FileUtil.addDynQueryTask("select src_id,src_path from tl002", "tl002", cols1);

            lQuery2FileUtil.setFilePath("d:/tmp");

            lQuery2FileUtil.execute();
            Vector results = lQuery2FileUtil.getQueryResult();
            // The same one-entry expectation applies with two registered tasks.
            assertEquals(1, results.size());
            for (int i = 0; i < results.size(); i++)
            {
                lLogger.debugLog((String) results.elementAt(i));
            }
        }
        catch (Exception e)
        {
            // As in the other tests, exceptions are printed rather than failing the test.
            e.printStackTrace();
        }
    }
}
