/*
 * Sends a string of decimal digits to one connected socket as raw bytes, one byte per digit, then
 * closes that socket. The constructor converts the text at once, so a character that is not a
 * digit throws there, in the caller's thread. run writes all bytes in one call, then closes the
 * socket even if writing failed.
 */
package com.gu.bnb.net;

import com.gu.bnb.utils.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SendThread implements Runnable
{
	private Socket m_socket = null;

	private static final String TAG = "SendThread";

	private byte[] m_byteData = null;
	private int m_nLen = 0;

	public SendThread(Socket socket, String strContent)
	{
		m_socket = socket;

		setFuncItems(strContent);

		Log.i(TAG, "succeed to send " + strContent);
	}

	@Override
	public void run()
	{
		if (m_socket == null)
			return;

		for (int i = 0; i < m_byteData.length; i++)
		{
			Log.i(TAG, "send to jni " + m_byteData[i]);
		}

		try
		{
			BufferedOutputStream out = new BufferedOutputStream(m_socket.getOutputStream());
			out.write(m_byteData);
			// The socket is closed below, not through this stream, so the bytes are flushed first
			out.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.i(TAG, "failed , " + e.getMessage());
		}
		finally
		{
			try
			{
				m_socket.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setFuncItems(String strFuncItems)
	{
		// A null string gives an empty array, so run writes nothing and still closes the socket.
		if (strFuncItems != null)
		{
			m_byteData = new byte[strFuncItems.length()];

			// Each character is a single decimal digit sent as one byte
			for (int i = 0; i < strFuncItems.length(); i++)
			{
				char chItem = strFuncItems.charAt(i);
				String strChar = Character.toString(chItem);
				int iData = Integer.parseInt(strChar);

				// Example: "305" gives the bytes 3, 0, 5, not the character codes 51, 48, 53.
				m_byteData[i] = (byte) iData;
			}
		}
		else
			m_byteData = new byte[0];
	}
}
