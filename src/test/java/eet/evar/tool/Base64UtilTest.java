/*
 * Exercises Base64Util in JUnit 3 style, with plain test methods and no-op setUp and tearDown. One
 * check encodes a fixed byte string and tests isBase64String on it and on a truncated copy. A
 * stream round trip reads a class file from the classpath, wraps it in an encoding stream and then
 * a decoding stream, and writes the decoded bytes to a new file through FileReadWrite. The source
 * and output files are then compared by MD5 hash. A standalone main method prints a string's
 * character codes joined by dots.
 */
package eet.evar.tool;

import eet.evar.tool.filepkg.FileReadWrite;
import eet.evar.tool.filepkg.InvalidFileNameException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * 
 * 测试用例
 *
 */
public class Base64UtilTest extends TestCase {

	/**
	 * 
	 * 构造
	 * @param name
	 */
	public Base64UtilTest(String name) {
		super(name);
	}

	/**
	 * 
	 * 初始化
	 * @throws Exception
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/**
	 * 
	 * 清理
	 * @throws Exception
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encodeString(java.lang.String)}.
	 */
	public void testEncodeString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encodeString(java.lang.String, java.lang.String)}.
	 */
	public void testEncodeStringString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#decodeString(java.lang.String)}.
	 */
	public void testDecodeString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#decodeString(java.lang.String, java.lang.String)}.
	 */
	public void testDecodeStringString() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encode(byte[])}.
	 */
	@Test
	public void testEncodeByteArray() {
		// The 13 input bytes encode to 20 characters: four full groups of three bytes, then one
		// byte that yields two characters plus two padding characters.
		byte[] bytes="1111111111111".getBytes();
		String base64Encoded=new Base64Util().encodeToString(bytes);
		System.out.println(base64Encoded);
		assertTrue(new Base64Util().isBase64String(base64Encoded));
		// Dropping the last character leaves 19 characters, not a multiple of four, and the
		// assertion expects isBase64String to reject that.
		assertFalse(new Base64Util().isBase64String(base64Encoded.substring(0, base64Encoded.length()-1)));
		
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encode(byte[], int)}.
	 */
	public void testEncodeByteArrayInt() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#decode(byte[])}.
	 */
	public void testDecodeByteArray() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encode(java.io.InputStream, java.io.OutputStream)}.
	 */
	public void testEncodeInputStreamOutputStream() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encode(java.io.InputStream, java.io.OutputStream, int)}.
	 */
	public void testEncodeInputStreamOutputStreamInt() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#decode(java.io.InputStream, java.io.OutputStream)}.
	 */
	public void testDecodeInputStreamOutputStream() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encode(java.io.File, java.io.File, int)}.
	 */
	public void testEncodeFileFileInt() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encode(java.io.File, java.io.File)}.
	 */
	public void testEncodeFileFile() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#decode(java.io.File, java.io.File)}.
	 */
	public void testDecodeFileFile() {
		fail("Not yet implemented");
	}

	/**
	 * Test method for {@link eet.evar.tool.Base64Util#encodeToString(byte[])}.
	 */
	public void testEncodeToString() {
		fail("Not yet implemented");
	}

	public static void main(String[] args){
		String mibStr="mailqstats";
		String mibAscII="";
		int i=0;
		// The counter i marks the last character, so no dot follows it; "mailqstats" therefore
		// prints as "109.97.105...".
		for(char c:mibStr.toCharArray()){
			if(i<mibStr.length()-1){
				mibAscII+=(int)c+".";
			}else{
				mibAscII+=(int)c;
			}
			i++;
		}
		System.out.println(mibAscII);
	}
	
	public void testEncodeAndDecodeInputStream(){
		// FileReadWrite is set up here, before append and close are called on it below.
		FileReadWrite.instance();
		InputStream in=null;
		try {
			in=new FileInputStream(FileDeal.getFilePath("eet/evar/tool/Base64Util.class"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Decoding reads from the encoding stream, so the decoded bytes should match the original
		// file exactly.
		InputStream encodeIn=new Base64Util().encode(in);
		InputStream decodeIn=new Base64Util().decode(encodeIn);
		byte[] byts=new byte[1024];
		int len=0;
		// The generated id is used as the output file name, and the same name is later passed to
		// close, to the hash and to the remove call.
		String fileName=IdGenerator_20141202.createId();
		try {
			// read returns -1 at end of stream, which ends the loop, and len is passed on so only
			// the filled part of the buffer is appended.
			while((len=decodeIn.read(byts))>0){
				
				FileReadWrite.append(byts, 0, fileName, len);
			}
		} catch (InvalidFileNameException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// The output file is closed before its MD5 hash is taken below.
			FileReadWrite.close(fileName);
		} catch (InvalidFileNameException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			byte[] sourceHash=MD5.getHash(new File(FileDeal.getFilePath("eet/evar/tool/Base64Util.class")));
			byte[] destHash=MD5.getHash(new File(fileName));
			// The digests are compared byte by byte; a failed assertion throws before rm runs, so
			// the output file stays in place after a mismatch.
			assertEquals(sourceHash.length,destHash.length);
			for(int i=0;i<sourceHash.length;i++){
				assertEquals(sourceHash[i],destHash[i]);
			}
			try {
				FileDeal.rm(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
