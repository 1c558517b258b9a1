/*
 * JUnit 3 tests for PseuRandom that mostly print values for inspection rather than assert them;
 * only testRandomTenDigits checks a result. suite lists four tests, but main passes the class to
 * TestRunner, which collects every public test method by reflection, including the slow
 * testRandomAll1 and testR. testR also compares Math.random, java.util.Random and SecureRandom and
 * times a top-100 selection.
 */
package eet.evar.tool;

import java.security.SecureRandom;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * <br><b>功能：</b>
 * <br><b>用法：</b>
 * <br>
 */
public class PseuRandomTest extends TestCase
{

	/**
	 * main
	 * @param aArgs
	 * @return void
	 */
	public static void main(String[] aArgs) 
	{
		TestRunner.run(PseuRandomTest.class);
	}

	/**
	 * 用于对象比较方法名和硬编码
	 */
	public PseuRandomTest(String asName) 
	{
		super(asName);
	}

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception 
	{
		super.setUp();
	}
	
	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception 
	{
		super.tearDown();
	}
	
	public static Test suite() 
	{
		TestSuite lSuite = new TestSuite();
		lSuite.addTest(new PseuRandomTest("testRandom"));		
		lSuite.addTest(new PseuRandomTest("testRandom1"));
		lSuite.addTest(new PseuRandomTest("testRandomAll"));
		lSuite.addTest(new PseuRandomTest("testRandomTenDigits"));

		return lSuite;
	}
	
	public void testRandom()  
	{
		// Seed 0 takes the clock, so the printed values vary per run. Arguments -1, 0 and 11 are
		// outside 1..10 and print 0, and fRandom(0) lies in [-0.5, 0.5).
		PseuRandom lPseuRandom = new PseuRandom(0);
		
		System.out.println(lPseuRandom.random(-1));
		System.out.println(lPseuRandom.random(0));
		System.out.println(lPseuRandom.random(1));
		System.out.println(lPseuRandom.random(2));
		System.out.println(lPseuRandom.random(5));
		System.out.println(lPseuRandom.random(9));
		System.out.println(lPseuRandom.random(11));
		System.out.println(lPseuRandom.fRandom(0));
	}
	
	/** ten digits, the most random(int) gives */
	public void testRandomTenDigits()
	{
		// Seed 1 fixes the sequence, so this ten-digit result is repeatable; it contains no 0
		// digit, because random maps a drawn 0 to 1.
		assertEquals(2515591359L, new PseuRandom(1).random(10));
	}
	
	public void testRandomAll()  
	{
		PseuRandom lPseuRandom = new PseuRandom(0);
		for(int i=0;i<10;i++)
		{		
			Vector vector = new Vector();
			// 51 is below the block size of 200, so each vector is a single shuffle of 1..51 with
			// size 51.
			lPseuRandom.RandomAll(vector, 51);			    
			System.out.println(vector);	
			System.out.println("+++++++++++++++++"+vector.size());
		}
	}
	
	public void testRandomAll1()  
	{
		PseuRandom lPseuRandom = new PseuRandom(0);
		Vector vector = new Vector();
	    long time1=System.currentTimeMillis();
		// Two million gives 10000 full blocks of 200 and no remainder; only the elapsed
		// milliseconds are printed.
		lPseuRandom.RandomAll(vector, 2000000);  
	    System.out.println("耗时1："+(System.currentTimeMillis()-time1)/1);
	    
	    time1=System.currentTimeMillis();

	}
	
	public void testRandom1()  
	{
		PseuRandom lPseuRandom = new PseuRandom(0);
		
		for(int i=0;i<200000;i++)
		{
			// abs folds negative remainders, so each printed value is 0..9.
			System.out.println(Math.abs(lPseuRandom.Random(10)));
		}
	}
	
	public void testR()
	{
		int num=10000000;
		int size=200000;
		int doub=-1;
		int doub1=0;
		int[] ary=new int[200000];
		for(int m=0;m<200000;m++)
		{
			// This first pass starts its buckets at -1, while the later passes start at 0 from new
			// int arrays, so its min and max read one lower.
			ary[m]=-1;
		}
		
		for(int i=0;i<num;i++)
		{
			int idx=(int)(Math.random()*200000);
			// An index equal to the previous one is redrawn and counted in doub1, so no two
			// consecutive indexes match.
			while(idx==doub)
			{
				idx=(int)(Math.random()*200000);
				doub1++;
			}
			doub=idx;
			ary[idx]++;
		}
		int min=1000000;
		int max=-1;
		for(int k=0;k<200000;k++)
		{
			if(ary[k]<min)
			{
				min=ary[k];
			}
			if(ary[k]>max)
			{
				max=ary[k];
			}
		}
		System.out.println("连续重复："+doub1+"，min="+min+"，max="+max);
		System.out.println("-----------------");
		System.currentTimeMillis();
		
		doub=-1;
		doub1=0;
		ary=new int[200000];
		Random r=new Random();
		for(int i=0;i<num;i++)
		{
			int idx=(int)r.nextInt(200000);
			while(idx==doub)
			{
				idx=r.nextInt(200000);
				doub1++;
			}
			doub=idx;
			ary[idx]++;
		}
		min=1000000;
		max=-1;
		for(int k=0;k<200000;k++)
		{
			if(ary[k]<min)
			{
				min=ary[k];
			}
			if(ary[k]>max)
			{
				max=ary[k];
			}
		}
		System.out.println("连续重复："+doub1+"，min="+min+"，max="+max);
		
		SecureRandom ran2 = new SecureRandom();
		doub=-1;
		doub1=0;
		ary=new int[200000];
		for(int i=0;i<num;i++)
		{
			int idx=(int)(200000*Math.abs(ran2.nextDouble()));
			while(idx==doub)
			{
				idx=(int)(200000*Math.abs(ran2.nextDouble()));
				doub1++;
			}
			doub=idx;
			ary[idx]++;
		}
		min=1000000;
		max=-1;
		for(int k=0;k<200000;k++)
		{
			if(ary[k]<min)
			{
				min=ary[k];
			}
			if(ary[k]>max)
			{
				max=ary[k];
			}
		}
		System.out.println("连续重复："+doub1+"，min="+min+"，max="+max);
		

		

		long tim9=System.currentTimeMillis();
		num=100000000;
		// Holds 100,000,000 ints, about 400 MB, filled with values in 0..num-1.
		int[] ary3=new int[num];
		for(int m=0;m<num;m++)
		{
			ary3[m]=(int)(num*Math.random());
		}
		long tim8=System.currentTimeMillis();
		
		TreeSet<Integer> top100=new TreeSet<Integer>();
		Integer lowest=null;
		for(int m=0;m<num;m++)
		{
			if(top100.size()<100)
			{
				top100.add(ary3[m]);
			}
			else
			{
				if(lowest==null)
				{
					lowest=top100.first();
				}
				// lowest caches the set's smallest member. A value replaces it only when it is
				// larger and not already present, so top100 ends with the 100 largest distinct
				// values, printed in ascending order.
				if(lowest<ary3[m] && !top100.contains(ary3[m]))
				{
					top100.remove(lowest);
					top100.add(ary3[m]);
					lowest=top100.first();
				}
			}
		}
		
		for(Integer s:top100)
		{
			System.out.println(s);
		}
		// tim8-tim9 is the fill time, while the first figure covers the selection and the
		// printing.
		System.out.println("耗时："+(System.currentTimeMillis()-tim8)+"，初始化时间："+(tim8-tim9));
	}

}
