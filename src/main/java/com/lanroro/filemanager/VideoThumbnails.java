package com.lanroro.filemanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class VideoThumbnails
{
	// the media store's thumbnail of the video, else a frame of the video, fitted into width x height
	public static Bitmap getVideoThumbnail(Context context, String path, int width, int height)
	{
		// A null from getThumbnail goes straight to scaleBitmap; there is no further fallback
		// here.
		return AppUtils.scaleBitmap(getThumbnail(context, path, MediaStore.Video.Thumbnails.MINI_KIND), width, height);
	}

	// the small thumbnail, cropped and scaled to exactly width x height
	public static Bitmap getVideoThumbnailScaled(Context context, String path, int width, int height)
	{
		Bitmap bmp = getThumbnail(context, path, MediaStore.Video.Thumbnails.MICRO_KIND);
		return bmp == null ? null : ThumbnailUtils.extractThumbnail(bmp, width, height);
	}

	/**
	 * Two sources in order: the media store's thumbnail, then a frame read from the file at the
	 * same kind. Null only when both fail.
	 */
	private static Bitmap getThumbnail(Context context, String path, int kind)
	{
		Bitmap bmp = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Video.Media._ID },
					MediaStore.Video.Media.DATA + "=?", new String[] { path }, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst())
						bmp = MediaStore.Video.Thumbnails.getThumbnail(resolver, cursor.getLong(0), kind, null);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			// not in the media store
		}
		// This is a separate try, so a store lookup that throws still reaches the frame grab.
		try {
			if (bmp == null)
				bmp = ThumbnailUtils.createVideoThumbnail(path, kind);
		} catch (Exception e) {
			// no frame could be read
		}
		return bmp;
	}
}
