/*
 * Produces pseudo-random values from one linear congruential sequence kept in fSeed. Each Random
 * call advances it as seed times flMiltipier plus flAdder. random, fRandom and RandomAll all draw
 * through Random, so they share and advance the same sequence. A nonzero constructor seed makes
 * every result repeatable, while zero seeds from the clock.
 */
package eet.evar.tool;

import java.util.Vector;

/**
 * <br>
 * <b>功能：</b>计算伪随机数和处理随机数相关事件<br>
 */
public class PseuRandom 
{
		
	 long fSeed;//种子
	 long flMaxShort;//short变量中的最大值
	 long flMiltipier;//随机因子
	 long flAdder;//随机常数
	 
	 /**
	  * 伪随机数相关参数初始化
	 * @param fixSeed 指定种子，为0时使用当前时间
	 */
	 public PseuRandom(long fixSeed)
	 {
		 if( 0L == fixSeed)
		 {
			 fSeed = System.currentTimeMillis();
		 }
		 else
		 {
			 fSeed = fixSeed;
		 }

		 flAdder = 12345;
		 flMiltipier = 1194211693;
		 flMaxShort = 65536;
	 }

	 public short Random(long range)
	 {	  
		  if(0 == range)
		  {
			  return 0;
		  }
		  
		  fSeed *= flMiltipier;
		  fSeed += flAdder;
		  
		  // After the wrapping multiply, fSeed can be negative, so the remainder can be negative
		  // too. For a range above 32767, the short cast keeps only the low 16 bits.
		  return (short)((fSeed >> 16) % range);
	 }
	 
	 public long random(int range)
	 {
		 String lsDigits="";
		 int liDigit=0;
		 
		 if((range<=0)||(range>10))
		 {
			 return 0;
		 }
		 
		 for(int i=0;i<range;i++)
		 {
			 liDigit=Math.abs(Random(10));
			 // A drawn 0 becomes 1, so every digit is 1 to 9, and ten digits still fit in a long.
			 lsDigits +=((liDigit>0)?liDigit:1);
		 }
		 
		 return Long.parseLong(lsDigits);
	 }
	 
	 public double fRandom(long range)
	 {
		 if(0 == flMaxShort)
		 {
			 return range;
		 }
		 
		 // Random(65536) returns -32768..32767, so the added fraction lies in [-0.5, 0.5).
		 return (double)range + ((double)Random(flMaxShort) / flMaxShort);
	 }
	 
	 /**
	 * @description 获取唯一伪随机数,范围1~ num
	 * @param numVector
	 * @param num
	 * @return 0:成功，-1：失败
	 */
	 public int RandomAll(Vector numVector, long num)
	 {
		 Vector lnumVector = new Vector();
		 int maxSize=200;  //vector数组最大值
		 int liNum = 0;
		 long liSeedNum = 0L;
		 int round;
		 int j=0;
		 
		 numVector.clear();
		 
		 if(0 == num)
		 {
			 return -1;
		 }
		 // Values are shuffled only within blocks of 200. For example, num 451 gives blocks 1-200
		 // and 201-400, then a last block 401-451 drawn with liSeedNum 51.
		 round = ((int)num)/maxSize;
		 for (j=0;j<round;j++)
		 {
			 for(int i=j*maxSize; i<(j+1)*maxSize; i++)
			 {
				 lnumVector.add(new Integer(i+1));
			 }
			 liSeedNum = maxSize;

			 for(int i=0; i <maxSize; i++)
			 {
				 liNum = Random(liSeedNum);
				 liNum = Math.abs(liNum);
				 numVector.add(lnumVector.get(Math.abs(liNum)));
				 liSeedNum--;
				 // The int argument selects remove by index. Because liSeedNum always equals the
				 // number of items left, abs(liNum) is always a valid index.
				 lnumVector.remove(liNum);
			 }
			 lnumVector.clear();
		 }
		 
		 for(int i=round*maxSize; i<num; i++)
		 {
			 lnumVector.add(new Integer(i+1));
		 }
		 liSeedNum = num - (round*maxSize);
		 
		 for(int i=0; i <  num - (round*maxSize); i++)
		 {			 
			liNum = Random(liSeedNum);
			liNum = Math.abs(liNum);
			numVector.add(lnumVector.get(Math.abs(liNum)));
			liSeedNum--;
			lnumVector.remove(liNum);	
		 }
		 
		 lnumVector.clear();	 
	
		 return 0;
	 }
}
