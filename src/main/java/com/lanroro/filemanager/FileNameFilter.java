/*
 * Filters file names by case-insensitive substring match.
 */
package com.lanroro.filemanager;

import java.io.File;
import java.io.FilenameFilter;

public class FileNameFilter implements FilenameFilter {
	String	pattern;

	public FileNameFilter(final String pattern) {
		// The pattern is lowered once here, so accept only has to lower each file name before the
		// substring test.
		this.pattern = pattern.toLowerCase();
	}

	@Override
	public boolean accept(final File dir, final String filename) {
		return filename.toLowerCase().contains(this.pattern);
	}
}
