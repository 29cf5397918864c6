/*
 * A FileOutputStream that reports each written byte count to a TransferProgress. The count is
 * added only after the write returns, so a write that throws adds nothing.
 */
package com.lanroro.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteCountingOutputStream extends FileOutputStream
{
	final FileListingThread owner;
	private TransferProgress progress;

	public ByteCountingOutputStream(FileListingThread owner,
			File file, TransferProgress progress) throws FileNotFoundException
	{
		super(file);
		this.owner = owner;
		this.progress = progress;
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

	public void write(byte[] buf, int off, int len) throws IOException
	{
		super.write(buf, off, len);
		// Adds len and not buf.length, because only that slice was written.
		progress.addBytes(len);
	}
}
