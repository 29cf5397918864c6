/*
 * Media scanner client that scans one file. When the scan of that path finishes, it sets the
 * returned URI as the default ringtone of the given type and then disconnects the owner's scanner.
 */
package com.lanroro.server;

import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;

class RingtoneScanClient implements MediaScannerConnection.MediaScannerConnectionClient
{
	final FileListingThread owner;

	private final String path;

	private final int ringtoneType;

	RingtoneScanClient(FileListingThread owner, final String path, final int ringtoneType)
	{
		this.owner = owner;
		this.path = path;
		this.ringtoneType = ringtoneType;
	}

	public void onMediaScannerConnected()
	{
		try
		{
			this.owner.mediaScanner.scanFile(this.path, null);
		} catch (Exception e)
		{
		}
	}

	public void onScanCompleted(String path, final Uri uri)
	{
		// Callbacks for other paths are ignored, so the connection stays open until this file's
		// scan reports back.
		if (path.equals(this.path))
		{
			try
			{
				RingtoneManager.setActualDefaultRingtoneUri(this.owner.context,
						this.ringtoneType, uri);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			this.owner.mediaScanner.disconnect();
		}
	}
}
