/*
 * Maps quality levels 2 to 6 to camcorder profiles for one camera. Each level first tries a fixed
 * resolution: QCIF, CIF, 480p, 720p or 1080p. It falls back to QUALITY_LOW for the two smallest
 * levels and to QUALITY_HIGH for the rest. Each level has a private getter shared by an apply
 * method, which sets the profile on a MediaRecorder, and a read method, which copies the frame
 * width and height into a Dimensions object. Since both go through the same getter, the size read
 * for a level matches what apply records. No SDK version check is made here.
 */
package com.lanroro.filemanager;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

public class CamcorderProfileHelper
{
	private static CamcorderProfile getQuality2Profile(int cameraId)
	{
		CamcorderProfile profile;
		// hasProfile is checked first so that get is asked only for a size the camera supports; a
		// camera without QCIF gets its lowest profile instead.
		if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QCIF))
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QCIF);
		else
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);

		return profile;
	}

	public static void applyQuality2Profile(int cameraId, MediaRecorder mediaRecorder)
	{
		mediaRecorder.setProfile(getQuality2Profile(cameraId));
	}

	public static void readQuality2Size(int cameraId, Dimensions dimensions)
	{
		// The getter runs again on every read, so each call queries CamcorderProfile afresh
		// instead of reusing an earlier result.
		CamcorderProfile profile = getQuality2Profile(cameraId);
		dimensions.width = profile.videoFrameWidth;
		dimensions.height = profile.videoFrameHeight;
	}

	private static CamcorderProfile getQuality3Profile(int cameraId)
	{
		CamcorderProfile profile;
		if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF))
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF);
		else
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);

		return profile;
	}

	public static void applyQuality3Profile(int cameraId, MediaRecorder mediaRecorder)
	{
		mediaRecorder.setProfile(getQuality3Profile(cameraId));
	}

	public static void readQuality3Size(int cameraId, Dimensions dimensions)
	{
		CamcorderProfile profile = getQuality3Profile(cameraId);
		dimensions.width = profile.videoFrameWidth;
		dimensions.height = profile.videoFrameHeight;
	}

	private static CamcorderProfile getQuality4Profile(int cameraId)
	{
		CamcorderProfile profile;
		// From this level on the fallback is QUALITY_HIGH rather than QUALITY_LOW, so a camera
		// without 480p gets its highest available profile.
		if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P))
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
		else
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

		return profile;
	}

	public static void applyQuality4Profile(int cameraId, MediaRecorder mediaRecorder)
	{
		mediaRecorder.setProfile(getQuality4Profile(cameraId));
	}

	public static void readQuality4Size(int cameraId, Dimensions dimensions)
	{
		CamcorderProfile profile = getQuality4Profile(cameraId);
		dimensions.width = profile.videoFrameWidth;
		dimensions.height = profile.videoFrameHeight;
	}

	private static CamcorderProfile getQuality5Profile(int cameraId)
	{
		CamcorderProfile profile = null;
		if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P))
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
		else
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

		return profile;
	}

	public static void applyQuality5Profile(int cameraId, MediaRecorder mediaRecorder)
	{
		mediaRecorder.setProfile(getQuality5Profile(cameraId));
	}

	public static void readQuality5Size(int cameraId, Dimensions dimensions)
	{
		CamcorderProfile profile = getQuality5Profile(cameraId);
		dimensions.width = profile.videoFrameWidth;
		dimensions.height = profile.videoFrameHeight;
	}

	private static CamcorderProfile getQuality6Profile(int cameraId)
	{
		CamcorderProfile profile = null;
		// A camera without 1080p falls back to QUALITY_HIGH, so the size read for this level can
		// be below 1080p.
		if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P))
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
		else
			profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

		return profile;
	}

	public static void applyQuality6Profile(int cameraId, MediaRecorder mediaRecorder)
	{
		mediaRecorder.setProfile(getQuality6Profile(cameraId));
	}

	public static void readQuality6Size(int cameraId, Dimensions dimensions)
	{
		CamcorderProfile profile = getQuality6Profile(cameraId);
		dimensions.width = profile.videoFrameWidth;
		dimensions.height = profile.videoFrameHeight;
	}
}
