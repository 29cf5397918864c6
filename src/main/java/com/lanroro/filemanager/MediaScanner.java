/*
 * Media scanner client that scans one file path with its MIME type and disconnects once the scan
 * of that path finishes.
 */
package com.lanroro.filemanager;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	public MediaScanner(final String path, final String mimeType) {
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
		// Only the matching path ends the connection; callbacks for other paths leave it open.
		if (path.equals(this.path)) {
			this.scanner.disconnect();
		}
	}

	MediaScannerConnection	scanner;
	private final String	path;
	private final String	mimeType;
}
