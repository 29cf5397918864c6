/*
 * Tracks bytes sent against a fixed total and, after each update, copies the derived percentage
 * into the owner's progress field.
 */
package com.lanroro.server;

public class TransferProgress
{
	final FileListingThread owner;

	private volatile int percent = 0;

	private volatile long total = 0;

	private volatile long transferred = 0;

	public TransferProgress(FileListingThread owner, long total, long transferred)
	{
		this.owner = owner;
		this.total = total;
		this.transferred = transferred;
	}

	public long getPercent()
	{
		return this.percent;
	}

	public void addBytes(long added)
	{
		this.transferred += added;
		// The percentage is truncated: 250 of 1000 bytes gives 25.
		this.percent = (int) (((float) this.transferred / this.total) * 100.0f);
		this.owner.progress = this.percent;
	}

	public long getTransferred()
	{
		return this.transferred;
	}
}
