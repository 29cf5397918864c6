package com.lanroro.FileExplorerWiFiLib;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper, in place of Robolectric 4.18.1's own WallpaperManager shadow, which on
 * SDK 35 fails to load (it refers to android.app.wallpaper.WallpaperDescription, new in SDK 36).
 * Registered in robolectric.properties; it keeps the picture the app sets.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager
{
	/**
	 * Static, so a test can read the last picture set without holding the shadow. It keeps that
	 * picture until something assigns it again.
	 */
	public static Bitmap wallpaper;

	@Implementation
	protected void setStream(InputStream in)
	{
		// BitmapFactory gives null when the stream holds no decodable image.
		wallpaper = BitmapFactory.decodeStream(in);
	}
}
