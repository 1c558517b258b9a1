/*
 * Runs shell commands through an ExternExecTask named "sh" with the arguments "sh" and "-c" placed
 * before the command string. The tests check the returned exit value, that standard error and an
 * exit message go to the given stream, that large standard output does not stall the process, and
 * that a missing program throws IOException after writing "exec error".
 */
package eet.evar.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

public class ExternExecTaskTest extends TestCase {

	public void testShellCommand() throws Exception {
		ExternExecTask lvTask = new ExternExecTask("sh");
		lvTask.addShellCmdArg("sh");
		lvTask.addShellCmdArg("-c");
		ByteArrayOutputStream lvOut = new ByteArrayOutputStream();
		// exec returns the exit value 3; the stream starts with the standard error text "oops" and
		// then reports "exit value = 3".
		assertEquals(3, lvTask.exec("echo oops >&2; exit 3", lvOut));
		assertTrue(lvOut.toString(), lvOut.toString().startsWith("oops") && lvOut.toString().contains("exit value = 3"));
		// The overload without a stream still returns the exit value, here 0.
		assertEquals(0, lvTask.exec("true"));
	}

	/** a command writing much to standard output ends, its output read with the errors */
	public void testLargeOutput() throws Exception {
		final ExternExecTask lvTask = new ExternExecTask("sh");
		lvTask.addShellCmdArg("sh");
		lvTask.addShellCmdArg("-c");
		final ByteArrayOutputStream lvOut = new ByteArrayOutputStream();
		// The one-element array lets the anonymous thread hand back the result; it stays -1 if
		// exec throws or has not finished within the 30 s join.
		final int[] lvRet = { -1 };
		Thread lvThread = new Thread() {
			public void run() {
				try {
					lvRet[0] = lvTask.exec("seq 100000; echo done >&2", lvOut);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		lvThread.setDaemon(true);
		lvThread.start();
		lvThread.join(30000);
		assertEquals(0, lvRet[0]);
		// The expected ending is the last number from standard output followed directly by the
		// standard error text, with no separator between them.
		assertTrue(lvOut.toString().endsWith("100000done"));
	}

	public void testMissingProgram() throws Exception {
		ByteArrayOutputStream lvOut = new ByteArrayOutputStream();
		try {
			new ExternExecTask("none").exec("/no/such/program", lvOut);
			fail();
		} catch (IOException e) {
			assertTrue(lvOut.toString().startsWith("exec error"));
		}
	}
}
