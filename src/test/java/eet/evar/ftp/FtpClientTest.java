package eet.evar.ftp;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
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
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void testTransfer() throws Exception {
		File root = Files.createTempDirectory("ftp").toFile();
		File home = new File(root, "home"), local = new File(root, "local"), back = new File(root, "back");
		home.mkdirs();
		back.mkdirs();
		write(new File(local, "a.txt"), "a");
		write(new File(local, "tree/b.txt"), "b");
		write(new File(local, "tree/sub/c.txt"), "c");

		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		serverFactory.addListener("default", listener);
		BaseUser user = new BaseUser();
		user.setName("evar");
		user.setPassword("evar");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		try {
			FTPParameter para = new FTPParameter();
			para.sFtpServer = "127.0.0.1";
			para.iFtpPort = listener.getPort();
			para.sFtpUser = "evar";
			para.sFtpPwd = "evar";
			para.sFtpLocalPath = local.getPath();
			para.sTransMode = FTPParameter.FILE_TRANFER_MODE_ASCII;
			StringWriter log = new StringWriter();
			FtpClient client = new FtpClient(para, new PrintWriter(log), 10000);
			client.connect();
			Assert.assertTrue(log.toString(), log.toString().contains("USER evar") && log.toString().contains("TYPE A"));

			client.put("a.txt");
			client.mput("tree");	// md on the way, then back up to the root
			Assert.assertEquals("c", read(new File(home, "tree/sub/c.txt")));
			Assert.assertArrayEquals(new String[] { "a.txt" }, client.getRemoteFileList(null, ".*\\.txt"));
			Assert.assertArrayEquals(new String[] { "sub" }, client.getRemotePathList("tree"));

			client.rename("a.txt", "d.txt");
			client.setLocalPath(back.getPath());
			client.get("d.txt");
			client.mget("tree");
			Assert.assertEquals("a", read(new File(back, "d.txt")).trim());
			Assert.assertEquals("b", read(new File(back, "tree/b.txt")));
			Assert.assertEquals("c", read(new File(back, "tree/sub/c.txt")));

			client.rm("d.txt");
			client.rmd("tree");
			Assert.assertArrayEquals(new String[0], home.list());
			client.close();
		} finally {
			server.stop();
		}
	}
}
