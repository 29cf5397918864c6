/*
 * Media scanner client that scans one path with its MIME type. When that path's scan completes, it
 * disconnects and deletes the content entry at the URI the scanner returned. The scanner field
 * must hold the connection before either callback runs.
 */
package com.lanroro.filemanager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanAndDelete implements MediaScannerConnection.MediaScannerConnectionClient {
	MediaScannerConnection	scanner;
	private final String	path;
	private final String	mimeType;
	private final Context	context;

	public MediaScanAndDelete(final Context context, final String path,
			final String mimeType) {
		this.context = context;
		this.path = path;
		this.mimeType = mimeType;
	}

	@Override
	public void onMediaScannerConnected() {
		try {
			this.scanner.scanFile(this.path, this.mimeType);
		} catch (Exception e) {
		}
	}

	@Override
	public void onScanCompleted(final String path, final Uri uri) {
		// Only the matching path disconnects and deletes; callbacks for other paths are ignored.
		if (path.equals(this.path)) {
			this.scanner.disconnect();

			try {
				// Exceptions from the delete are swallowed, so a failed delete leaves no trace.
				this.context.getContentResolver().delete(uri, null, null);
			} catch (Exception e) {
			}
		}
	}
}
