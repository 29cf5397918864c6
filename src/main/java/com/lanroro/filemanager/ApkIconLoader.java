/*
 * Loads the launcher icon of an APK file that is not installed and scales it to the requested
 * size, returning null if the archive cannot be read or any step throws.
 */
package com.lanroro.filemanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ApkIconLoader
{
	public static Bitmap loadApkIcon(Context ctx, String path, int imageHeight, int imageWidth)
	{
		Bitmap bitmap = null;
		try
		{
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null)
			{
				final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				// The icon is read from the archive at this path because both source directory
				// fields are pointed at it before loadIcon.
				applicationInfo.sourceDir = path;
				applicationInfo.publicSourceDir = path;
				final Drawable apkIcon = applicationInfo.loadIcon(packageManager);
				// The scaled size takes width before height. An icon that is not a BitmapDrawable
				// throws a ClassCastException, which is caught, so null is returned.
				bitmap = Bitmap.createScaledBitmap(((BitmapDrawable)apkIcon).getBitmap(), imageWidth, imageHeight, false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}
}
