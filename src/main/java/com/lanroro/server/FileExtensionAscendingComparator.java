/*
 * Orders files by extension, compared case-insensitively, for sorting listings.
 */
package com.lanroro.server;

import java.io.File;
import java.util.Comparator;

class FileExtensionAscendingComparator implements Comparator
{

	final FileListingThread owner;

	FileExtensionAscendingComparator(FileListingThread owner)
	{
		this.owner = owner;
	}

	public int compareFiles(File lhs, File rhs)
	{
		String leftName = lhs.getName();
		String rightName = rhs.getName();

		// Directories and files with no dot keep "-", so they sort as one group before letter
		// extensions: "notes" sorts before "a.txt". "a.TXT" and "b.txt" compare equal, and
		// "archive." gets an empty extension that sorts first.
		String leftExt = "-", rightExt = "-";

		if (lhs.isFile())
		{
			leftExt = leftName.lastIndexOf(".") == -1 ? "-" : leftName
					.substring(leftName.lastIndexOf(".") + 1,
							leftName.length());
		}
		if (rhs.isFile())
		{
			rightExt = rightName.lastIndexOf(".") == -1 ? "-" : rightName
					.substring(rightName.lastIndexOf(".") + 1,
							rightName.length());
		}
		return leftExt.compareToIgnoreCase(rightExt);
	}

	public int compare(Object arg0, Object arg1)
	{
		return compareFiles((File) arg0, (File) arg1);
	}
}
