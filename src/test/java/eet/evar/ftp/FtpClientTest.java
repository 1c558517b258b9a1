/*
 * Tests FtpClient against an in-process Apache FtpServer on a free loopback port, with one user
 * whose home is a temporary folder. start registers the listener and the user, starts the server,
 * and fills the FTPParameter fields the client connects with. testTransfer uploads a file and a
 * tree, checks the listings, renames, downloads into another folder and removes everything.
 * testUnixListing replaces LIST with a reply that has extra lines, to check that mget and rmd skip
 * them. Each test stops its server in finally.
 */
package eet.evar.ftp;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.listing.DirectoryLister;
import org.apache.ftpserver.command.impl.listing.LISTFileFormater;
import org.apache.ftpserver.command.impl.listing.ListArgumentParser;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Assert;
import org.junit.Test;

/**
 * FtpClient against Apache FtpServer on 127.0.0.1: files and a tree go up in ASCII mode, are listed, renamed,
 * fetched back into another folder and removed.
 */
public class FtpClientTest {

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static void write(File f, String text) throws Exception {
		// Creates missing parent folders so that nested paths such as tree/sub/c.txt can be
		// written directly.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/** LIST as some Unix servers answer it: a "total" line before the entries, a blank line after them */
	static class UnixList extends AbstractCommand {
		public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) throws IOException, FtpException {
			// Builds the standard LIST lines and then wraps them in a "total" line and a trailing
			// empty line. The 150 reply goes out before the data transfer and the 226 after it,
			// the order FTP clients expect.
			String entries = new DirectoryLister().listFiles(ListArgumentParser.parse(request.getArgument()),
					session.getFileSystemView(), new LISTFileFormater());
			session.write(new DefaultFtpReply(150, "Here comes the directory listing."));
			try {
				session.getDataConnection().openConnection().transferToClient(session.getFtpletSession(), "total 8\r\n" + entries + "\r\n");
			} catch (Exception e) {
				// Any failure of the data transfer is wrapped so it fits the IOException and
				// FtpException signature.
				throw new IOException(e);
			}
			session.write(new DefaultFtpReply(226, "Directory send OK."));
			// The data connection is closed only after the 226 reply has been written.
			session.getDataConnection().closeDataConnection();
		}
	}

	/** starts a server on 127.0.0.1 for user evar/evar at home, and points para at it */
	private static FtpServer start(FtpServerFactory serverFactory, File home, FTPParameter para) throws Exception {
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick the port, which is read from the listener only after the
		// server has started.
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		serverFactory.addListener("default", listener);
		BaseUser user = new BaseUser();
		user.setName("evar");
		user.setPassword("evar");
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the client upload, rename and delete in the home folder.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		// The user goes into the factory's user manager before createServer, so the server knows
		// the user from the start.
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		para.sFtpServer = "127.0.0.1";
		para.iFtpPort = listener.getPort();
		para.sFtpUser = "evar";
		para.sFtpPwd = "evar";
		return server;
	}

	@Test
	public void testTransfer() throws Exception {
		File root = Files.createTempDirectory("ftp").toFile();
		File home = new File(root, "home"), local = new File(root, "local"), back = new File(root, "back");
		home.mkdirs();
		// local is not created here; write creates it through mkdirs.
		back.mkdirs();
		write(new File(local, "a.txt"), "a");
		write(new File(local, "tree/b.txt"), "b");
		write(new File(local, "tree/sub/c.txt"), "c");

		FTPParameter para = new FTPParameter();
		FtpServer server = start(new FtpServerFactory(), home, para);
		try {
			para.sFtpLocalPath = local.getPath();
			para.sTransMode = FTPParameter.FILE_TRANFER_MODE_ASCII;
			StringWriter log = new StringWriter();
			// Everything the client sends is captured in log, so the next check can see the login
			// and the transfer type.
			FtpClient client = new FtpClient(para, new PrintWriter(log), 10000);
			client.connect();
			// The log must show USER evar and TYPE A, meaning login happened and the ASCII mode
			// from the parameters was applied.
			Assert.assertTrue(log.toString(), log.toString().contains("USER evar") && log.toString().contains("TYPE A"));

			client.put("a.txt");
			client.mput("tree");	// md on the way, then back up to the root
			Assert.assertEquals("c", read(new File(home, "tree/sub/c.txt")));
			// Only a.txt matches the pattern at the root; b.txt and c.txt lie inside tree.
			Assert.assertArrayEquals(new String[] { "a.txt" }, client.getRemoteFileList(null, ".*\\.txt"));
			// The folder listing of tree gives only sub and leaves out the file b.txt.
			Assert.assertArrayEquals(new String[] { "sub" }, client.getRemotePathList("tree"));

			client.rename("a.txt", "d.txt");
			// Switches the local folder, so the downloads below land in back rather than in local.
			client.setLocalPath(back.getPath());
			client.get("d.txt");
			client.mget("tree");
			Assert.assertEquals("a", read(new File(back, "d.txt")).trim());
			Assert.assertEquals("b", read(new File(back, "tree/b.txt")));
			Assert.assertEquals("c", read(new File(back, "tree/sub/c.txt")));

			client.rm("d.txt");
			client.rmd("tree");
			// After rm and rmd the home folder is empty, so rmd on tree also removed the files and
			// the sub folder inside it.
			Assert.assertArrayEquals(new String[0], home.list());
			client.close();
		} finally {
			server.stop();
		}
	}

	/** the "total" line and the blank line of a Unix listing are no files: mget fetches and rmd removes the real ones */
	@Test
	public void testUnixListing() throws Exception {
		File root = Files.createTempDirectory("ftp").toFile();
		File home = new File(root, "home"), back = new File(root, "back");
		// Written straight into the server's home, so the test starts with a remote tree and never
		// uploads.
		write(new File(home, "tree/b.txt"), "b");
		back.mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		CommandFactoryFactory commands = new CommandFactoryFactory();
		// The custom command replaces the built-in LIST before the command factory is built.
		commands.addCommand("LIST", new UnixList());
		serverFactory.setCommandFactory(commands.createCommandFactory());
		FTPParameter para = new FTPParameter();
		FtpServer server = start(serverFactory, home, para);
		try {
			para.sFtpLocalPath = back.getPath();
			FtpClient client = new FtpClient(para);
			client.connect();
			// The "total" line and the empty line from the listing do not appear as file names.
			Assert.assertArrayEquals(new String[] { "b.txt" }, client.getRemoteFileList("tree"));
			client.mget("tree");
			Assert.assertEquals("b", read(new File(back, "tree/b.txt")));
			client.rmd("tree");
			Assert.assertArrayEquals(new String[0], home.list());
			client.close();
		} finally {
			server.stop();
		}
	}
}
