/*
 * Tests ServerThread over a real local socket, with receive acting as the client. A second
 * ServerThread started while the first still runs serves its own items to the next client. The
 * shared static m_server is closed at the end, which stops the server thread, and then cleared.
 */
package com.gu.bnb.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;
import java.net.ConnectException;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerThreadTest
{
	/**
	 * Connects to port 5001 as a client, retrying until the server listens, reads nLen bytes and
	 * checks that the server then closes the connection.
	 */
	public static byte[] receive(int nLen) throws Exception
	{
		// Up to 51 connect attempts 100 ms apart, about five seconds, give the server thread time
		// to bind; any other exception, such as a read timeout, fails at once.
		for (int i = 0;; i++)
		{
			try (Socket socket = new Socket("127.0.0.1", 5001))
			{
				socket.setSoTimeout(5000);
				byte[] data = new byte[nLen];
				DataInputStream in = new DataInputStream(socket.getInputStream());
				in.readFully(data);
				// Getting -1 proves the server closed the stream after exactly nLen bytes, so
				// extra bytes also fail.
				assertEquals(-1, in.read());
				return data;
			}
			catch (ConnectException e)
			{
				if (i == 50)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	@Test
	public void servesOneBytePerDigitAndALaterServerThreadsItemsToLaterClients() throws Exception
	{
		Thread server = new Thread(new ServerThread("305"));
		server.start();
		assertArrayEquals(new byte[] { 3, 0, 5 }, receive(3));

		new Thread(new ServerThread("42")).start();
		assertArrayEquals(new byte[] { 4, 2 }, receive(2));

		// Closing the listening socket ends the server threads
		ServerThread.m_server.close();
		server.join(5000);
		assertFalse(server.isAlive());
		ServerThread.m_server = null;
	}
}
