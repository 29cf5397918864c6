/*
 * Runnable that passes one socket to the owner's handleSocket and then closes it, whether handling
 * succeeds or throws.
 */
package com.lanroro.server;

import java.net.Socket;

class SocketHandler implements Runnable
{
	final FileListingThread owner;

	SocketHandler(FileListingThread owner, final Socket socket)
	{
		this.owner = owner;
		this.socket = socket;
	}

	private final Socket socket;

	public void run()
	{
		try
		{
			this.owner.handleSocket(this.socket);
			this.socket.close();
		} catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				this.socket.close();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
