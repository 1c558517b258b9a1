package net.lag.kestrel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Kestrel queue server (not served by Maven Central or Debian).
 * A loopback TCP server speaking the memcache text protocol with queue semantics:
 * <ul>
 * <li>{@code set <queue> <flags> <exptime> <bytes> [noreply]} + data: appends the item to the queue, {@code STORED};</li>
 * <li>{@code get <queue>[/t=<ms>][/peek] ...}: removes (with {@code peek}: reads) the head of each queue and answers
 * {@code VALUE <key> <flags> <bytes>} + data, then {@code END}; an empty queue gives just {@code END}
 * ({@code t=} waits up to that many ms for an item; other options are ignored);</li>
 * <li>{@code delete <queue>}: drops the queue, {@code DELETED} (also for an unknown queue, as Kestrel);
 * {@code flush_all}: empties all queues ({@code OK}); {@code stats}: {@code STAT queue_<name>_items <n>} per queue, {@code END};
 * {@code version}; {@code quit}. Anything else: {@code ERROR}.</li>
 * </ul>
 * Run: {@code java net.lag.kestrel.KestrelServer [port]}; the port defaults to the system property
 * {@code kestrel.port}, else 22133; it listens on 127.0.0.1 only. Port 0 takes a free port (see {@link #getPort()}).
 */
public class KestrelServer implements Runnable
{
	private final ServerSocket _server;
	private final Map<String, BlockingQueue<Object[]>> _queues = new ConcurrentHashMap<String, BlockingQueue<Object[]>>();

	public KestrelServer(int port) throws IOException
	{
		_server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort()
	{
		return _server.getLocalPort();
	}

	/** Accepts connections until {@link #close()}; one thread per connection. */
	public void run()
	{
		while (!_server.isClosed())
		{
			try
			{
				final Socket lvSocket = _server.accept();
				Thread lvThread = new Thread(new Runnable()
				{
					public void run()
					{
						serve(lvSocket);
					}
				}, "kestrel-" + lvSocket.getPort());
				lvThread.setDaemon(true);
				lvThread.start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}

	public void close() throws IOException
	{
		_server.close();
	}

	private void serve(Socket socket)
	{
		try (Socket lvSocket = socket)
		{
			InputStream lvIn = new BufferedInputStream(lvSocket.getInputStream());
			OutputStream lvOut = lvSocket.getOutputStream();
			String lsLine;
			while ((lsLine = readLine(lvIn)) != null)
			{
				String[] lvArgs = lsLine.trim().split(" +");
				String lsCmd = lvArgs[0].toLowerCase();
				boolean lbReply = !lvArgs[lvArgs.length - 1].equals("noreply");
				ByteArrayOutputStream lvResp = new ByteArrayOutputStream();
				if (lsCmd.equals("set") && lvArgs.length >= 5)
				{
					byte[] lvData = new byte[Integer.parseInt(lvArgs[4])];
					for (int liRead = 0; liRead < lvData.length;)
					{
						int n = lvIn.read(lvData, liRead, lvData.length - liRead);
						if (n < 0)
						{
							return;
						}
						liRead += n;
					}
					readLine(lvIn);
					queue(lvArgs[1]).add(new Object[] { lvArgs[2], lvData });
					write(lvResp, "STORED");
				}
				else if ((lsCmd.equals("get") || lsCmd.equals("gets")) && lvArgs.length >= 2)
				{
					for (int i = 1; i < lvArgs.length; i++)
					{
						Object[] lvItem = take(lvArgs[i]);
						if (lvItem != null)
						{
							byte[] lvData = (byte[]) lvItem[1];
							write(lvResp, "VALUE " + lvArgs[i] + " " + lvItem[0] + " " + lvData.length);
							lvResp.write(lvData);
							write(lvResp, "");
						}
					}
					write(lvResp, "END");
				}
				else if (lsCmd.equals("delete") && lvArgs.length >= 2)
				{
					_queues.remove(lvArgs[1]);
					write(lvResp, "DELETED");
				}
				else if (lsCmd.equals("flush_all"))
				{
					_queues.clear();
					write(lvResp, "OK");
				}
				else if (lsCmd.equals("stats"))
				{
					for (Map.Entry<String, BlockingQueue<Object[]>> lvEntry : _queues.entrySet())
					{
						write(lvResp, "STAT queue_" + lvEntry.getKey() + "_items " + lvEntry.getValue().size());
					}
					write(lvResp, "END");
				}
				else if (lsCmd.equals("version"))
				{
					write(lvResp, "VERSION 2.4.1-standin");
				}
				else if (lsCmd.equals("quit"))
				{
					return;
				}
				else
				{
					write(lvResp, "ERROR");
				}
				if (lbReply)
				{
					lvOut.write(lvResp.toByteArray());
					lvOut.flush();
				}
			}
		}
		catch (Exception e)
		{
			// connection dropped
		}
	}

	private BlockingQueue<Object[]> queue(String name)
	{
		BlockingQueue<Object[]> lvQueue = _queues.get(name);
		if (lvQueue == null)
		{
			_queues.putIfAbsent(name, new LinkedBlockingQueue<Object[]>());
			lvQueue = _queues.get(name);
		}
		return lvQueue;
	}

	/** key = queue name followed by options /t=ms, /peek */
	private Object[] take(String key) throws InterruptedException
	{
		String[] lvParts = key.split("/");
		long llWait = 0;
		boolean lbPeek = false;
		for (int i = 1; i < lvParts.length; i++)
		{
			if (lvParts[i].startsWith("t="))
			{
				llWait = Long.parseLong(lvParts[i].substring(2));
			}
			lbPeek |= lvParts[i].equals("peek");
		}
		BlockingQueue<Object[]> lvQueue = queue(lvParts[0]);
		if (lbPeek)
		{
			long llEnd = System.currentTimeMillis() + llWait;
			while (lvQueue.isEmpty() && System.currentTimeMillis() < llEnd)
			{
				Thread.sleep(5);
			}
			return lvQueue.peek();
		}
		return lvQueue.poll(llWait, TimeUnit.MILLISECONDS);
	}

	private static void write(ByteArrayOutputStream out, String line) throws IOException
	{
		out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream lvLine = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n')
		{
			if (c < 0)
			{
				return null;
			}
			if (c != '\r')
			{
				lvLine.write(c);
			}
		}
		return new String(lvLine.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	public static void main(String[] args) throws IOException
	{
		int liPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("kestrel.port", 22133);
		KestrelServer lvServer = new KestrelServer(liPort);
		System.out.println("Kestrel stand-in listening on 127.0.0.1:" + lvServer.getPort());
		lvServer.run();
	}
}
