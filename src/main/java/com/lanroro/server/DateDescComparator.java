/*
 * Sorts files by last-modified time, newest first; compare casts both raw arguments to File.
 */
package com.lanroro.server;

import java.io.File;
import java.util.Comparator;

class DateDescComparator implements Comparator
{
	final FileListingThread owner;

	DateDescComparator(FileListingThread owner)
	{
		this.owner = owner;
	}

	public int compareFiles(File lhs, File rhs)
	{
		// Swapping the operands reverses the order: a file modified at 200 comes before one
		// modified at 100.
		return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
	}

	public int compare(Object arg0, Object arg1)
	{
		return compareFiles((File) arg0, (File) arg1);
	}
}
