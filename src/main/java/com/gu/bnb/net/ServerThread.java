/*
 * Listens on TCP port 5001 and, for each accepted connection, starts a SendThread that sends the
 * current digit string and then closes the connection. The listening socket, the last accepted
 * socket and the string are static, so all ServerThreads share them, and building a new one
 * changes what later connections receive.
 */
package com.gu.bnb.net;

import com.gu.bnb.utils.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerThread implements Runnable
{
	private static final String TAG = "ServerThread";

	public static ServerSocket m_server = null;
	private static final int PORT = 5001;
	public static Socket m_socket = null;

	public static String strFuncItems = "";

	private SendThread m_sendThread = null;

	public ServerThread(String strSendText)
	{
		strFuncItems = strSendText;
	}

	@Override
	public void run()
	{
		try
		{
			// A listening socket left by an earlier run is reused rather than binding the port
			// again.
			if (m_server == null)
				m_server = new ServerSocket(PORT);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (m_server != null)
		{
			while (!Thread.currentThread().isInterrupted())
			{
				try
				{
					Log.i(TAG, "accepting...");
					m_socket = m_server.accept();
					Log.i(TAG, "succeed to accept the request from jni");

					new Thread(new SendThread(m_socket, strFuncItems)).start();
				}
				catch (IOException e)
				{
					// A closed or failing listening socket ends this thread instead of retrying at once
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
