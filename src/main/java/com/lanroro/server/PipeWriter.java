package com.lanroro.server;

import java.io.IOException;
import java.io.PipedOutputStream;

class PipeWriter implements Runnable
{

	private final PipedOutputStream pipe;
	final FileStreamEntity entity;

	PipeWriter(FileStreamEntity entity, PipedOutputStream pipe)
	{
		this.entity = entity;
		this.pipe = pipe;
	}

	/**
	 * Runs on its own thread because a write to a PipedOutputStream blocks once the reader's
	 * buffer is full.
	 */
	public void run()
	{

		try
		{
			this.entity.writeTo(this.pipe);
			// the reader sees the end of the stream only once the pipe is closed
			this.pipe.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
