/*
 * Comparator that orders files by name alphabetically, ignoring case, so "Beta" sorts after
 * "alpha" and "ALPHA" equals "alpha".
 */
package com.lanroro.server;

import java.io.File;
import java.util.Comparator;

class FileNameAscendingComparator implements Comparator
{
	final FileListingThread owner;

	FileNameAscendingComparator(FileListingThread owner)
	{
		this.owner = owner;
	}

	public int compareFiles(File lhs, File rhs)
	{
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}

	public int compare(Object arg0, Object arg1)
	{
		return compareFiles((File) arg0, (File) arg1);
	}
}
