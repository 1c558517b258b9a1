/*
 * Contract for a message server: set up on a port, read and write string messages, and shut down.
 */
package eet.evar.net.socket;

import java.io.IOException;
import java.net.UnknownHostException;

public interface SocketServerFactory
{
  public void setupServer(int aiPort) throws IOException, UnknownHostException;

  public String readMessage();

  public int writeMessage(String asMessage);

  public void shutdownServer() throws Exception;
}
