/*
 * Returns the shared public DCIM directory on external storage.
 */
package com.lanroro.filemanager;

import android.os.Environment;

import java.io.File;

public class StorageDirs
{
	public static File getDcimDirectory()
	{
		return Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DCIM);
	}
}
