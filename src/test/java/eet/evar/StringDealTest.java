/*
 * JUnit 3 tests for StringDeal's character checks. They test isPunctuation on ASCII and full-width
 * marks. They also use isChinise together with !isPunctuation to keep only Han characters from
 * mixed text, and run a timing loop. setUp and tearDown only call TestCase.
 */
package eet.evar;

import junit.framework.TestCase;

public class StringDealTest extends TestCase {
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }


    /**
     * The ASCII comma and the ideographic full stop count as punctuation; a Latin letter, a digit
     * and Han characters do not.
     */
    public void testSsPunctuation() {
        char c=',';
        assertEquals(true,StringDeal.isPunctuation(c));
        c='a';
        assertEquals(false,StringDeal.isPunctuation(c));
        c='1';
        assertEquals(false,StringDeal.isPunctuation(c));
        c='三';
        assertEquals(false,StringDeal.isPunctuation(c));
        c='色';
        assertEquals(false,StringDeal.isPunctuation(c));
        c='。';
        assertEquals(true,StringDeal.isPunctuation(c));




    }

    public void testIsChinise() {
        String a="诉讼三所担负大赛反对党反对沙发的沙发对方打三反沙发打扫房间就";
        String ac="";
        for(char c:a.toCharArray()){
            if(StringDeal.isChinise(c)&&!StringDeal.isPunctuation(c)){
                ac=ac+c;
            }
        }
        assertEquals("诉讼三所担负大赛反对党反对沙发的沙发对方打三反沙发打扫房间就",ac);

        // Latin letters, spaces and both ASCII and full-width commas are mixed in. Filtering must
        // leave exactly the same Han text as the first case.
        a="诉讼三所担负大赛反对ss xx ,ss，党反，对沙发 的沙 ss 发对方 打三反 沙发打扫房间就";
        ac="";
        for(char c:a.toCharArray()){
            if(StringDeal.isChinise(c)&&!StringDeal.isPunctuation(c)){
                ac=ac+c;
            }
        }
        assertEquals("诉讼三所担负大赛反对党反对沙发的沙发对方打三反沙发打扫房间就",ac);

    }

    public void testIsChiniseX(){
        long t1=System.currentTimeMillis();
        // Runs the filter a million times and prints the elapsed milliseconds. It checks the
        // result on each pass but sets no time limit.
        for(int i=0;i<1000000;i++){
            String a="诉讼三所担负大赛反对党反对沙发的沙发对方打三反沙发打扫房间就";
            String ac="";
            for(char c:a.toCharArray()){
                if(StringDeal.isChinise(c)&&!StringDeal.isPunctuation(c)){
                    ac=ac+c;
                }
            }
            assertEquals("诉讼三所担负大赛反对党反对沙发的沙发对方打三反沙发打扫房间就",ac);
        }
        System.out.println(System.currentTimeMillis()-t1);
    }
}
