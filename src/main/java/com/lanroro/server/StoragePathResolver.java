/*
 * Looks up the camera directory for the owner. If one is found, its encoded absolute path plus a
 * trailing slash is stored as cameraUrl; otherwise cameraUrl is left unchanged.
 */
package com.lanroro.server;

import com.lanroro.filemanager.FileUtils;

class StoragePathResolver implements Runnable
{
	final FileListingThread owner;

	StoragePathResolver(FileListingThread owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.cameraDirectory = FileUtils
				.findCameraDirectory(this.owner.context);
		if (this.owner.cameraDirectory != null)
		{
			this.owner.cameraUrl = this.owner.encodeUrl(this.owner.cameraDirectory
					.getAbsolutePath());
			this.owner.cameraUrl = this.owner.cameraUrl + "/";
		}
	}
}
