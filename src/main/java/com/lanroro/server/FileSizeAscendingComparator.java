/*
 * Orders files by File.length() in bytes, smallest first; a missing file reports length 0, so it
 * sorts among the empty files.
 */
package com.lanroro.server;

import java.io.File;
import java.util.Comparator;

class FileSizeAscendingComparator implements Comparator
{
	final FileListingThread owner;

	FileSizeAscendingComparator(FileListingThread owner)
	{
		this.owner = owner;
	}

	public int compareFiles(File lhs, File rhs)
	{
		return Long.valueOf(lhs.length()).compareTo(rhs.length());
	}

	public int compare(Object arg0, Object arg1)
	{
		return compareFiles((File) arg0, (File) arg1);
	}

}
