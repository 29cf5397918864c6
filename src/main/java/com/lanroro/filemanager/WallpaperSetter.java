/*
 * Makes an image file the device wallpaper by streaming its bytes to WallpaperManager.
 */
package com.lanroro.filemanager;

import android.app.WallpaperManager;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperSetter
{
	public static void setWallpaperFromFile(Context context, File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			WallpaperManager.getInstance(context).setStream(in);
		}
		finally
		{
			// Closes the file even when setStream throws, and the IOException still reaches the
			// caller.
			in.close();
		}
	}
}
