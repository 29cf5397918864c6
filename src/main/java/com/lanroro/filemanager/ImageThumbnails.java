/*
 * Builds a bitmap preview of an image file. It finds the file's media store row by its path and
 * asks the media store for a thumbnail of the wanted kind. When none comes back, it decodes the
 * file itself, sampled to the needed size. The first method then fits the result into the box, and
 * the second crops it to exactly that size.
 */
package com.lanroro.filemanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class ImageThumbnails
{
	// the media store's thumbnail of the picture, else the picture itself, fitted into width x height
	public static Bitmap getImageThumbnail(Context context, String path, int width, int height)
	{
		Bitmap bmp = getStoredThumbnail(context, path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bmp == null)
			bmp = AppUtils.decodeFileSampled(path, Math.max(width, height));
		return AppUtils.scaleBitmap(bmp, width, height);
	}

	// the small thumbnail, cropped and scaled to exactly width x height
	public static Bitmap getImageThumbnailScaled(Context context, String path, int width, int height)
	{
		Bitmap bmp = getStoredThumbnail(context, path, MediaStore.Images.Thumbnails.MICRO_KIND);
		if (bmp == null)
			bmp = AppUtils.decodeFileSampled(path, ThumbnailSizes.MICRO_WIDTH);
		return bmp == null ? null : ThumbnailUtils.extractThumbnail(bmp, width, height);
	}

	/**
	 * Returns null when the cursor is null, when no row has this path, or when any step throws, so
	 * the callers fall back to decoding the file.
	 */
	private static Bitmap getStoredThumbnail(Context context, String path, int kind)
	{
		Bitmap bmp = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + "=?", new String[] { path }, null);
			if (cursor != null) {
				try {
					// If several rows share the path, only the first one is used.
					if (cursor.moveToFirst())
						bmp = MediaStore.Images.Thumbnails.getThumbnail(resolver, cursor.getLong(0), kind, null);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// not in the media store
		}
		return bmp;
	}
}
