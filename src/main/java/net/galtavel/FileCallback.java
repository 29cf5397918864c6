package net.galtavel;

import java.io.File;

public interface FileCallback
{
	/**
	 * Handles the given file.
	 * 
	 * @param file
	 *            the file to handle
	 */
	public void process(File file);
}
