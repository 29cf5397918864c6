/*
 * An ObjectOutputStream that reports the bytes passed through each of its write overloads to a
 * TransferProgress, which updates the owning thread's progress percentage.
 */
package com.lanroro.server;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class CountingObjectOutputStream extends ObjectOutputStream
{
	final FileListingThread owner;
	private TransferProgress progress;

	public CountingObjectOutputStream(FileListingThread owner,
			OutputStream out, TransferProgress progress) throws IOException
	{
		super(out);
		this.owner = owner;
		this.progress = progress;
	}

	public void close() throws IOException
	{
		super.close();
	}

	public void flush() throws IOException
	{
		super.flush();
	}

	public void write(int b) throws IOException
	{
		super.write(b);
		progress.addBytes(1);
	}

	public void write(byte[] buf) throws IOException
	{
		super.write(buf);
		progress.addBytes(buf.length);
	}

	/**
	 * Only len is counted, the size of the range written, not the length of the whole buffer.
	 */
	public void write(byte[] buf, int off, int len) throws IOException
	{
		super.write(buf, off, len);
		progress.addBytes(len);
	}
}
