/*
 * The same length comparison with its arguments swapped, so the largest files come first;
 * Long.compareTo gives the sign without subtracting the lengths.
 */
package com.lanroro.server;

import java.io.File;
import java.util.Comparator;

class FileSizeDescendingComparator implements Comparator
{
	final FileListingThread owner;

	FileSizeDescendingComparator(FileListingThread owner)
	{
		this.owner = owner;
	}

	public int compareFiles(File lhs, File rhs)
	{
		return Long.valueOf(rhs.length()).compareTo(lhs.length());
	}

	public int compare(Object arg0, Object arg1)
	{
		return compareFiles((File) arg0, (File) arg1);
	}
}
