/*
 * Tests SocketPool, SocketServer and SocketClient over loopback. connect picks a free port, starts
 * a daemon SocketServer that pools the sockets it accepts, and retries SocketClient.init until the
 * server listens. Frames are signed with KEY over the name and count fields through STRUCTS, where
 * a request id and its 0x80000000 response id share one layout. The tests cover request and
 * response over a two-connection pool, keep-alive frames on idle service sockets, holding and
 * reusing service sockets, closing a socket another request waits for, and rejecting an unknown
 * id.
 */
package eet.evar.net.socket;

import static org.junit.Assert.*;

import eet.evar.StringDeal;
import eet.evar.net.Parameter;
import eet.evar.net.messagepkg.Command;
import eet.evar.net.messagepkg.CommandField;
import eet.evar.net.messagepkg.CommandService;
import eet.evar.net.messagepkg.CommandStruct;
import eet.evar.net.messagepkg.CommandStructConfig;
import eet.evar.net.messagepkg.Instruct;
import eet.evar.net.messagepkg.MessageBody;
import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.messagepkg.MessageFrameException;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/**
 * Frames over a loopback SocketServer / SocketClient pair.
 */
public class SocketPoolTest {

	static final String KEY = "k3y";
	/**
	 * The static block fills the map after CONFIG is built; that order is fine because CONFIG
	 * looks the map up only when a structure is requested.
	 */
	static final Hashtable<String, CommandStruct> STRUCTS = new Hashtable<String, CommandStruct>();
	/** the program's config: structures read through CommandService, here a map */
	static final CommandStructConfig CONFIG = new CommandStructConfig(new CommandService() {
		public CommandStruct readCommandStruct(String commandId) {
			return STRUCTS.get(commandId);
		}
	});
	static {
		STRUCTS.put("0x00000202", struct("0x00000202"));
		STRUCTS.put("0x80000202", struct("0x80000202"));
	}

	/** name (GBK string 20), count (int 4), MD5 of name+count (string 32) */
	static CommandStruct struct(String id) {
		// The total of 56 is the sum of the field lengths: 20 + 4 + 32.
		CommandStruct s = new CommandStruct(id, 0, 56, 0, 0, 0);
		CommandField f = new CommandField("name", 2, 20);
		// Name and count feed the digest, and the hash field, flagged below, receives it.
		f.setCalcInHashCodeFlag(1);
		s.addCommandField(f);
		f = new CommandField("count", 1, 4);
		f.setCalcInHashCodeFlag(1);
		s.addCommandField(f);
		f = new CommandField("hash", 2, 32);
		f.setHashCodeFieldFlag(1);
		s.addCommandField(f);
		return s;
	}

	static byte[] signedFrame(int seq, String id, String info) throws Exception {
		// getByStringInMD5 fills the hash field from the name and count under KEY before the frame
		// is built.
		String body = new MessageBody(info, STRUCTS.get(id)).getByStringInMD5(KEY);
		return new MessageFrame(new Instruct(seq, id, "", body)).getMsgPackageBybyte();
	}

	/** starts a SocketServer into aServerPool and fills aClientPool with connections to it */
	static void connect(SocketPool aServerPool, SocketPool aClientPool, int aiConns) throws Exception {
		int port;
		// Binds to port 0 only to learn a free port and then releases it for SocketServer.
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		SocketServer server = new SocketServer(port, aServerPool);
		server.setDaemon(true);
		server.start();
		// Tries 52 times (i = 0 to 51) with 100 ms between tries, about 5 seconds, before passing
		// on the last SocketClientException.
		for (int i = 0;; i++) {
			try {
				new SocketClient("127.0.0.1", port).init(5000, aiConns, aClientPool);
				return;
			} catch (SocketClientException e) { // not listening yet
				if (i > 50) throw e;
				Thread.sleep(100);
			}
		}
	}

	/** one server worker answers six signed requests sent two at a time over a two-connection pool */
	@Test(timeout = 10000)
	public void testServerWorkerAndClientPool() throws Exception {
		final SocketPool serverPool = new SocketPool();
		SocketPool clientPool = new SocketPool();
		connect(serverPool, clientPool, 2);
		Thread worker = new Thread() {
			public void run() {
				try {
					EMTISocket s;
					// Serves pooled sockets one after another until getPooledSocket gives null.
					while ((s = serverPool.getPooledSocket()) != null) {
						// The 50 ms read timeout makes an idle connection throw quickly, so the
						// worker releases it and moves on to the other one.
						s.setSocketTimeOut(50);
						try {
							MessageFrame req = new MessageFrame(s);
							Instruct in = req.getInstruct();
							String[] f = StringDeal.split(in.getCommandInfo(), "|");
							// A valid digest gives the name plus 好; a bad one gives "bad", which
							// the client's assertion would catch.
							String name = req.getMessageBody(0).checkByMD5(KEY) ? f[0] + "好" : "bad";
							// The reply keeps the request's sequence number, uses its response id,
							// and increases count by one.
							s.write(signedFrame(in.getCommandSeq(), Command.createRespCommandID(in.getCommandID()),
									name + "|" + (Integer.parseInt(f[1]) + 1) + "|"));
						} catch (EMTISocketReadException e) { // idle connection
						} finally {
							// Released in finally, so a socket also goes back to the pool after an
							// idle read.
							s.release();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		worker.setDaemon(true);
		worker.start();

		for (int round = 0; round < 3; round++) {
			// Taking both connections puts two requests in flight at once; each is released only
			// after its reply has been checked.
			EMTISocket[] c = { clientPool.getPooledSocket(), clientPool.getPooledSocket() };
			for (int i = 0; i < 2; i++)
				c[i].write(signedFrame(round * 2 + i, "0x00000202", "中文" + i + "|" + round + "|"));
			for (int i = 0; i < 2; i++) {
				MessageFrame resp = new MessageFrame(c[i]);
				Instruct out = resp.getInstruct();
				assertEquals("0x80000202", out.getCommandID());
				assertEquals(round * 2 + i, out.getCommandSeq());
				assertTrue(resp.getMessageBody(0).checkByMD5(KEY));
				// The same body fails the check under another key, so the digest depends on KEY.
				assertFalse(resp.getMessageBody(0).checkByMD5("other"));
				String[] f = StringDeal.split(out.getCommandInfo(), "|");
				assertEquals("中文" + i + "好", f[0]);
				assertEquals(String.valueOf(round + 1), f[1]);
				c[i].release();
			}
		}
		clientPool.closeSocketPool();
		serverPool.closeSocketPool();
	}

	/** an idle socket bound to a service sends 0x0000000F; the peer's reader answers 0x8000000F */
	@Test(timeout = 10000)
	public void testKeepAlive() throws Exception {
		// The idle limit is lowered so that the socket bound to svc1 sends its keep-alive within
		// the 10-second test timeout.
		Parameter._lSocketMaxIdleVal = 300;
		SocketPool serverPool = new SocketPool();
		SocketPool clientPool = new SocketPool();
		connect(serverPool, clientPool, 1);
		EMTISocket c = clientPool.getPooledSocket("svc1");
		EMTISocket s = serverPool.getPooledSocket();
		s.setSocketTimeOut(5000);
		assertEquals("0x0000000F", new MessageFrame(s).getMessageHead().getMessageIDStr());
		assertEquals("0x8000000F", new MessageFrame(c).getMessageHead().getMessageIDStr());
		clientPool.closeSocketPool();
		serverPool.closeSocketPool();
	}

	/** a service's socket is out of the pool while held; returned sockets serve the next services */
	@Test(timeout = 10000)
	public void testServiceSockets() throws Exception {
		SocketPool serverPool = new SocketPool();
		SocketPool pool = new SocketPool();
		connect(serverPool, pool, 2);
		// A released service socket comes back for the same service, shown by assertSame.
		EMTISocket a = pool.getPooledSocket("svc1");
		a.release();
		assertSame(a, pool.getPooledSocket("svc1"));
		EMTISocket b = pool.getPooledSocket();
		// a, still held by svc1, and b are both taken, so svc2 makes the pool open a third
		// connection.
		EMTISocket c = pool.getPooledSocket("svc2"); // none left: a new connection
		assertTrue(c != a && c != b);
		b.release();
		c.release();
		pool.getPooledSocket("svc3");
		pool.getPooledSocket("svc4");
		// svc3 and svc4 reuse the released b and c, so the pool stays at 3.
		assertEquals(3, pool.getSocketPool().size());
		pool.closeSocketPool();
		serverPool.closeSocketPool();
	}

	/** a closed socket leaves the pool's count; a request waiting for its service gets another socket */
	@Test(timeout = 10000)
	public void testCloseSocket() throws Exception {
		SocketPool serverPool = new SocketPool();
		final SocketPool pool = new SocketPool();
		connect(serverPool, pool, 2);
		// After a is closed the pool counts one socket. svc2 takes it, svc3 opens a new one, and
		// the count is 2.
		EMTISocket a = pool.getPooledSocket("svc1");
		a.release();
		a.close();
		pool.getPooledSocket("svc2");
		EMTISocket c = pool.getPooledSocket("svc3"); // none left: a new connection
		assertEquals(2, pool.getSocketPool().size());
		// A second request for svc3 waits while c is held; polling the thread state makes sure it
		// waits before c is closed.
		FutureTask<EMTISocket> waiter = new FutureTask<EMTISocket>(new Callable<EMTISocket>() {
			public EMTISocket call() throws Exception {
				return pool.getPooledSocket("svc3");
			}
		});
		Thread t = new Thread(waiter);
		t.setDaemon(true);
		t.start();
		while (t.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		c.close(); // by its holder, while the other request waits for it
		// Closing c wakes the waiter, which gets a different socket than the closed one.
		assertNotSame(c, waiter.get());
		pool.closeSocketPool();
		serverPool.closeSocketPool();
	}

	/** a frame whose id has no structure fails as a MessageFrameException */
	@Test(timeout = 10000)
	public void testUnknownMessageId() throws Exception {
		SocketPool pool = new SocketPool();
		try (ServerSocket ss = new ServerSocket(0)) {
			// Both ends are added as raw sockets without SocketServer, so the frame is read
			// directly on the accepted side.
			EMTISocket out = pool.addSocket(new Socket("127.0.0.1", ss.getLocalPort()));
			EMTISocket in = pool.addSocket(ss.accept());
			// The frame carries the unknown id in the 0x00000202 layout, so only the id lookup can
			// make the read fail.
			out.write(new MessageFrame(new Instruct(1, "0x00000999", "", "x|1|"), STRUCTS.get("0x00000202"))
					.getMsgPackageBybyte());
			try {
				new MessageFrame(in, CONFIG);
				fail("no structure for 0x00000999");
			} catch (MessageFrameException e) {
			}
		}
		pool.closeSocketPool();
	}
}
