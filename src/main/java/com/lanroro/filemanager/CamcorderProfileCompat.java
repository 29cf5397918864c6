/*
 * Picks a low, high or capped high camcorder profile for a camera, then either hands it to a
 * MediaRecorder or copies its frame width and height into a Dimensions object. Each public apply
 * and read pair goes through one private getter, so both see the same profile choice for a level.
 * Below Gingerbread the camera id is ignored and the default profile for that quality is used.
 */
package com.lanroro.filemanager;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;

public class CamcorderProfileCompat
{
	private static CamcorderProfile getLowProfile(int cameraId)
	{
		// Build.VERSION.SDK is a string, so it is parsed before the comparison; the per-camera
		// lookup in CamcorderProfiles is used only from Gingerbread on.
		return Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD ?
			CamcorderProfile.get(CamcorderProfile.QUALITY_LOW) : CamcorderProfiles.getProfile(cameraId, CamcorderProfile.QUALITY_LOW);
	}

	public static void applyLowProfile(int cameraId, MediaRecorder mediaRecorder)
	{
		mediaRecorder.setProfile(getLowProfile(cameraId));
	}

	public static void readLowSize(int cameraId, Dimensions dimensions)
	{
		CamcorderProfile profile = getLowProfile(cameraId);
		dimensions.width = profile.videoFrameWidth;
		dimensions.height = profile.videoFrameHeight;
	}

	private static CamcorderProfile getHighProfile(int cameraId)
	{
		return Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD ?
			CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH) : CamcorderProfiles.getProfile(cameraId, CamcorderProfile.QUALITY_HIGH);
	}

	public static void applyHighProfile(int cameraId, MediaRecorder mediaRecorder)
	{
		mediaRecorder.setProfile(getHighProfile(cameraId));
	}

	public static void readHighSize(int cameraId, Dimensions dimensions)
	{
		CamcorderProfile profile = getHighProfile(cameraId);
		dimensions.width = profile.videoFrameWidth;
		dimensions.height = profile.videoFrameHeight;
	}

	private static CamcorderProfile getCappedProfile(int cameraId)
	{
		CamcorderProfile result;
		
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD)
		{
			result = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		}
		else
		{
			result = CamcorderProfiles.getProfile(cameraId, CamcorderProfile.QUALITY_HIGH);
		}
		
		// 480p
		if (result.videoFrameWidth  >= 720 && result.videoFrameHeight >= 480)
		{
			result.videoFrameWidth  = 720;
			result.videoFrameHeight = 480;
		}
		
		// The bit rate is clamped to at most 3000000; for example, 5000000 becomes 3000000 and
		// 2000000 stays as it is.
		if (result.videoBitRate >= 3000000)
		{
			result.videoBitRate = 3000000;
		}
		
		return result;
	}

	public static void applyCappedProfile(int cameraId, MediaRecorder mediaRecorder)
	{
		mediaRecorder.setProfile(getCappedProfile(cameraId));
	}

	public static void readCappedSize(int cameraId, Dimensions dimensions)
	{
		CamcorderProfile profile = getCappedProfile(cameraId);
		dimensions.width = profile.videoFrameWidth;
		dimensions.height = profile.videoFrameHeight;
	}
}
