/*
 * Looks up the camcorder profile for one camera id and quality constant.
 */
package com.lanroro.filemanager;

import android.media.CamcorderProfile;

public class CamcorderProfiles
{
    public static CamcorderProfile getProfile(int cameraId, int quality)
    {
        return CamcorderProfile.get(cameraId, quality);
    }
}
