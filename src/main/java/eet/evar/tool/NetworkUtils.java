/*
 * Computes IPv4 network and broadcast addresses, both as dotted 35-character binary strings and as
 * dotted decimals, and reads the local MAC address. getBiStr turns a dotted-decimal address into
 * four zero-padded 8-bit groups. getNetworkNumber ANDs two such strings position by position, and
 * getBroadcastAddress sets the host bits of that result to 1. The *Ip variants convert the binary
 * groups back to decimal, and split and preFillZero are the string helpers under all of them.
 * getMacAddress uses the JDK interface lookup, while the win* methods read a MAC address from
 * command output.
 */
package eet.evar.tool;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.StringTokenizer;

public final class NetworkUtils {
	/**
	 * 17 is six two-character hex pairs plus five dashes.
	 */
	private static final int MACADDR_LENGTH = 17;
	private static final String WIN_OSNAME = "Windows";

	/**
	 * Only uppercase hex digits match, so a candidate written in lowercase is rejected.
	 */
	private static final String WIN_MACADDR_REG_EXP = "^[0-9A-F]{2}-[0-9A-F]{2}-[0-9A-F]{2}-[0-9A-F]{2}-[0-9A-F]{2}-[0-9A-F]{2}$";
	private static final String WIN_MACADDR_EXEC = "ipconfig /all";

	/**
	 * Returns null when no network interface is found for the local host's address or when the
	 * interface reports no hardware address; otherwise the first six bytes are printed as hex
	 * pairs joined with dashes.
	 */
	public static final String getMacAddress() throws IOException {
		InetAddress ip = null;
		try {
			ip = InetAddress.getLocalHost();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		NetworkInterface network = null;
		try {
			network = NetworkInterface.getByInetAddress(ip);
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] mac = network == null ? null : network.getHardwareAddress();
			if (mac == null) { // 本机地址(如127.0.0.1)没有网卡地址
				return null;
			}
			// %02X formats a byte argument as unsigned, so a negative byte such as (byte) 0xDE
			// prints as DE rather than as a sign-extended value.
			return String.format("%02X-%02X-%02X-%02X-%02X-%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
		} catch (SocketException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static final String getNetworkNumberIp(String ip, String mask) {
		String networkNumber = getNetworkNumber(ip, mask);
		if (networkNumber == null) {
			return null;
		}
		StringBuffer networkNumberIp = new StringBuffer();
		String[] octets = split(networkNumber, ".");
		for (int i = 0; i < octets.length; i++) {
			networkNumberIp.append(Integer.parseInt(octets[i], 2));
			// Dots go only between groups, after the first three.
			if (i != 3) {
				networkNumberIp.append(".");
			}
		}
		return networkNumberIp.toString();
	}

	/**
	 * Both binary strings are exactly 35 characters (32 bits and 3 dots) because getBiStr pads
	 * every group to 8, which lets this loop index them in step.
	 */
	public static final String getNetworkNumber(String ip, String mask) {
		String ipBi = getBiStr(ip);
		if (ipBi == null) {
			return null;
		}
		String maskBi = getBiStr(mask);
		if (maskBi == null) {
			return null;
		}

		StringBuffer networkNumber = new StringBuffer();
		// 11000000.10101000.00000001.01100100 -> 32
		for (int i = 0; i < 35; i++) {
			// A bit is 1 only where both inputs are 1, and dot positions fall through to the last
			// branch. Example: the groups 10000000 and 11000000 give 10000000.
			if (ipBi.substring(i, 1 + i).equals("1")
					&& maskBi.substring(i, 1 + i).equals("1")) {
				networkNumber.append("1");
			} else if (ipBi.substring(i, 1 + i).equals("0")
					|| maskBi.substring(i, 1 + i).equals("0")) {
				networkNumber.append("0");
			} else {
				networkNumber.append(".");
			}
		}
		return networkNumber.toString();
	}

	public static final String getBroadcastAddressIp(String ip, String mask) {
		String broadcastAddress = getBroadcastAddress(ip, mask);
		if (broadcastAddress == null) {
			return null;
		}
		StringBuffer broadcastAddressIp = new StringBuffer();
		String[] octets = split(broadcastAddress, ".");
		for (int i = 0; i < octets.length; i++) {
			broadcastAddressIp.append(Integer.parseInt(octets[i], 2));
			if (i != 3) {
				broadcastAddressIp.append(".");
			}
		}
		return broadcastAddressIp.toString();
	}

	public static final String getBroadcastAddress(String ip, String mask) {
		String networkNumber = getNetworkNumber(ip, mask);
		if (networkNumber == null) {
			return null;
		}
		String maskBi = getBiStr(mask);
		int networkNumberLen = 0;
		for (int i = 0; i < maskBi.length(); i++) {
			if (maskBi.substring(i, i + 1).equals("1")) {
				networkNumberLen++;
			}
		}
		StringBuffer tailBuffer = new StringBuffer("");
		networkNumberLen = 32 - networkNumberLen;
		int hostBits = 0;
		// walk back from the last bit, turning the host bits into 1
		for (int i = 34; i > -1; i--) {
			if (networkNumber.substring(i, i + 1).equals("1")) {
				break;
			} else if (networkNumber.substring(i, i + 1).equals("0")) {
				tailBuffer.append("1");
				hostBits++;
			} else {
				tailBuffer.append(".");
			}
			if (hostBits >= networkNumberLen) {
				break;
			}
		}
		// The tail is empty only when the last position already holds a 1, and the network number
		// is then returned unchanged.
		if (tailBuffer.toString().equals("")) {
			return networkNumber;
		}
		// the collected tail is reversed, so append it back to front
		String tail = tailBuffer.toString();
		int tailLength = tail.length();
		// Example with 14 host bits: the tail is 14 ones plus one dot, 15 characters, so the first
		// 20 characters "10101100.00011111.10" are kept and "111111.11111111" follows, making the
		// third group 10111111 = 191.
		StringBuffer broadcastAddress = new StringBuffer(networkNumber
				.substring(0, 35 - tailLength));
		for (int i = tailLength - 1; i > -1; i--) {
			broadcastAddress.append(tail.substring(i, i + 1));
		}
		return broadcastAddress.toString();
	}

	/**
	 * Returns null for null input or when splitting on "." does not give exactly four parts; a
	 * part that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
	 */
	public static final String getBiStr(String ip) {
		String[] ipList = split(ip, ".");
		if ((ipList == null) || (ipList.length != 4)) {
			return null;
		} else {
			StringBuffer ipBi = new StringBuffer();
			for (int i = 0; i < ipList.length; i++) {
				String octetBi = Integer.toBinaryString(Integer
						.parseInt(ipList[i]));
				// Example: 31 gives "11111", padded to "00011111"; a part above 255 yields more
				// than 8 bits, and preFillZero then keeps only the rightmost 8.
				ipBi.append(preFillZero(octetBi, 8));
				if (i != 3) {
					ipBi.append(".");
				}
			}
			return ipBi.toString();
		}
	}

	/**
	 * Remembers the latest text after a colon that has MAC-address form, and returns it as soon as
	 * a line ends with the local host's address. The address line must therefore come after its
	 * adapter's MAC line. A ParseException is thrown when the local host cannot be resolved or no
	 * line matches.
	 */
	private static final String winMacAddress(String ipConfigOutput)
			throws ParseException {
		String localHost = null;
		try {
			localHost = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			throw new ParseException(ex.getMessage(), 0);
		}
		// tokenize the string into lines...
		StringTokenizer tokenizer = new StringTokenizer(ipConfigOutput, "\n");
		// store reference to possible MAC address candidate
		String lastMacAddress = null;
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken().trim();
			// the line with the local IP address follows the adapter's MAC address
			if (line.endsWith(localHost) && lastMacAddress != null) {
				// we use the last valid MAC address
				return lastMacAddress;
			} else {
				// try to see if we have a new candidate
				int macAddressPosition = line.indexOf(":");
				// A line with no colon, or one that starts with a colon, has no label before a
				// value and is skipped.
				if (macAddressPosition <= 0) {
					continue;
				} // if
				String macAddressCandidate = line
						.substring(macAddressPosition + 1).trim();
				if (winIsMacAddress(macAddressCandidate)) {
					lastMacAddress = macAddressCandidate;
				} // if
			} // if-else
		} // while
		ParseException ex = new ParseException("cannot read MAC address from [" + ipConfigOutput + "]", 0);
		
		ex.printStackTrace();
		throw ex;
	} // winMacAddress()

	private static final boolean winIsMacAddress(String macAddressCandidate) {
		if (macAddressCandidate.length() != MACADDR_LENGTH)
			return false;
		if (!macAddressCandidate
				.matches(NetworkUtils.WIN_MACADDR_REG_EXP)) {
			return false;
		} // if
		return true;
	} // winIsMacAddress()

	/**
	 * Reads the command's standard output one byte at a time until the end of the stream and casts
	 * each byte to a char, so only single-byte characters come through unchanged.
	 */
	private static final String winIpConfigCommand() throws IOException {
		// hack for Windows Systems
		Process p = Runtime.getRuntime().exec(WIN_MACADDR_EXEC);
		InputStream stdoutStream = new BufferedInputStream(p.getInputStream());
		StringBuffer buffer = new StringBuffer();
		while (true) {
			int c = stdoutStream.read();
			if (c == -1) {
				break;
			}
			buffer.append((char) c);
		}
		String outputText = buffer.toString();
		// close the stream
		stdoutStream.close();
		return outputText;
	}

	/**
	 * Splits on the literal delimiter text, not a regular expression. A first pass counts the
	 * pieces to size the array, and a second pass fills it. Example: "a.b.c" on "." gives three
	 * pieces, "a." gives "a" and an empty string, and an empty source gives an empty array.
	 * Returns null when either argument is null.
	 */
	public static final String[] split(String source, String div) {
		if (source == null || div == null)
			return null;

		int arynum = 0;
		int intIdx = 0;
		int intIdex = 0;
		int div_length = div.length();
		if (source.compareTo("") == 0) {
			arynum = 0;
		} else {
			if (source.indexOf(div) != -1) {
				intIdx = source.indexOf(div);
				int intCount = 1;
				while (source.indexOf(div, intIdx + div_length) != -1) {
					intIdx = source.indexOf(div, intIdx + div_length);
					arynum = intCount;
					intCount++;
				}
				// After the loop arynum is one less than the number of delimiters, so adding 2
				// gives one more piece than delimiters.
				arynum = arynum + 2;
			} else {
				arynum = 1;
			}
		}

		intIdx = 0;
		intIdex = 0;
		String[] returnStr = new String[arynum];
		if (source.compareTo("") == 0)
			return returnStr;

		if (source.indexOf(div) != -1) {
			intIdx = source.indexOf(div);
			returnStr[0] = source.substring(0, intIdx);
			int intCount = 1;
			while (source.indexOf(div, intIdx + div_length) != -1) {
				intIdex = source.indexOf(div, intIdx + div_length);
				returnStr[intCount] = source.substring(intIdx + div_length,
						intIdex);
				intIdx = source.indexOf(div, intIdx + div_length);
				intCount++;
			}
			// The text after the last delimiter becomes the final piece, and it is empty when the
			// source ends with the delimiter.
			returnStr[intCount] = source.substring(intIdx + div_length, source
					.length());
		} else {
			returnStr[0] = source.substring(0, source.length());
		}
		return returnStr;
	}

	/**
	 * Left-pads with zeros to aiStrLen, or keeps only the rightmost aiStrLen characters when the
	 * value is longer: "101" to 8 becomes "00000101", and "100000000" to 8 becomes "00000000". Any
	 * exception, such as from a null value, yields null.
	 */
	public static final String preFillZero(String asValue, int aiStrLen) {
		String lsRet = "";
		int liLen = 0;

		try {
			liLen = asValue.length();
			if (liLen < aiStrLen) {
				for (int i = 0; i < (aiStrLen - liLen); i++)
					lsRet += "0";
				lsRet += asValue;
			} else
				lsRet = asValue.substring(liLen - aiStrLen, liLen);
		} catch (Exception e) {
			return null;
		}

		return lsRet;
	}

	/**
	 * Prints the OS name, the local host address and the result of getMacAddress; any failure is
	 * printed as a stack trace.
	 */
	public final static void main(String[] args) {
		System.out.println("MAC ADDRESS");
		try {
			System.out.println("  OS          : "
					+ System.getProperty("os.name"));
			System.out.println("  IP/Localhost: "
					+ InetAddress.getLocalHost().getHostAddress());
			System.out.println("  MAC Address : " + NetworkUtils.getMacAddress());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
