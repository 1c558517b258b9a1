/*
 * Prints a 12-byte array three ways without assertions: all zeros; with ASCII '3','4','5' in front
 * and trimmed, which drops the trailing NULs; then as UTF-8 with a byte at index 4, where the NUL
 * at index 3 stays inside the trimmed text.
 */
package eet.evar.net.messagepkg;

import java.io.UnsupportedEncodingException;

import junit.framework.TestCase;

import org.junit.After;
import org.junit.Before;

public class MessageFormatDealTest extends TestCase {

	@Override
	@Before
	public void setUp() throws Exception {
	}

	@Override
	@After
	public void tearDown() throws Exception {
	}

	public void testCopyByte() {
		byte[] t1 = new byte[12];
		for(int i=0;i<t1.length;i++)
		{
			t1[i] = 0;
		}
		
		System.out.println(new String(t1));
		
		t1[0] = 0x33;
		t1[1] = 0x34;
		t1[2] = 0x35;
		System.out.println(new String(t1).trim());
		
		t1[4] = 0x35;
		try {
			System.out.println(new String(t1,"UTF-8").trim());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
