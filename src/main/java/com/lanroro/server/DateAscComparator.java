/*
 * Sorts files by last-modified time, oldest first; compare casts both raw arguments to File.
 */
package com.lanroro.server;

import java.io.File;
import java.util.Comparator;

class DateAscComparator implements Comparator
{
	final FileListingThread owner;

	DateAscComparator(FileListingThread owner)
	{
		this.owner = owner;
	}

	public int compareFiles(File lhs, File rhs)
	{
		// lastModified gives 0 for a missing file, so such files sort first.
		return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
	}

	public int compare(Object arg0, Object arg1)
	{
		return compareFiles((File) arg0, (File) arg1);
	}
}
