/*
 * Exercises DataFormatDeal's byte-order and bit conversions. Most tests only print results; only
 * the bit-array and bit-string round trips are asserted.
 */
package eet.evar.base;

import junit.framework.TestCase;

public class DataFormatDealTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testIntTobyte_ext(){
		int a = 12345;
		// 12345 is 0x3039, so intTobyte prints 0, 0, 48, 57 and intTobyte_ext prints the same
		// bytes reversed: 57, 48, 0, 0.
		byte[] bigl = DataFormatDeal.intTobyte(a, 4);
		for (int i = 0; i < 4; i++){
			System.out.println(bigl[i]);
		}
		bigl = DataFormatDeal.intTobyte_ext(a, 4);
		for (int i = 0; i < 4; i++){
			System.out.println(bigl[i]);
		}
	}
	public void testLongTobyte_ext() {
		
	}
	
	public void testByte2BinaryArray(){
		byte b = 10;
		byte[] binaryArray = DataFormatDeal.byte2BinaryArray(b);
		// 10 becomes the bit array 0,0,0,0,1,0,1,0, which is joined to "00001010" and parsed back
		// through the leading-'0' branch.
		assertEquals(b, DataFormatDeal.binaryArray2Byte(binaryArray));
		
		String binString = DataFormatDeal.byte2BinaryString(b);
		assertEquals(b, DataFormatDeal.binaryString2Byte(binString));
	}
	
	public void testByteToint_ext(){
		byte[] bigl = new byte[4];
		bigl[2] = 0x30;
		bigl[3] = 0x39;
		byte[] littlel = new byte[4];
		littlel[0] = 0x39;
		littlel[1] = 0x30;
		// bigl is 0x3039 high byte first and littlel is the same bytes low byte first, so both
		// calls should print 12345.
		System.out.println(DataFormatDeal.byteToint(bigl, 4));
		System.out.println(DataFormatDeal.byteToint_ext(littlel, 4));
	}
}
