/*
 * The same name comparison with its arguments swapped, so names sort from Z to A ignoring case:
 * "beta" comes before "Alpha".
 */
package com.lanroro.server;

import java.io.File;
import java.util.Comparator;

class FileNameDescendingComparator implements Comparator
{
	final FileListingThread owner;

	FileNameDescendingComparator(FileListingThread owner)
	{
		this.owner = owner;
	}

	public int compareFiles(File lhs, File rhs)
	{
		return rhs.getName().compareToIgnoreCase(lhs.getName());
	}

	public int compare(Object arg0, Object arg1)
	{
		return compareFiles((File) arg0, (File) arg1);
	}
}
