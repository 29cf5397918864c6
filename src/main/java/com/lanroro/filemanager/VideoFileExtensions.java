/*
 * Chooses a file extension for video recorded at quality levels 2 to 6. Each level makes the same
 * profile choice as CamcorderProfileHelper: a fixed resolution if the camera has it, otherwise
 * QUALITY_LOW or QUALITY_HIGH. Each getter reads the chosen profile's container format and passes
 * it to one shared mapping method. If the choices here and in CamcorderProfileHelper ever differ,
 * the extension for a level can disagree with the format that helper sets.
 */
package com.lanroro.filemanager;

import android.media.CamcorderProfile;
import android.media.MediaRecorder.OutputFormat;

public class VideoFileExtensions {
    public static String getQuality2Extension(int cameraId) {
        CamcorderProfile profile;

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QCIF))
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_QCIF);
        else
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);

        // fileFormat holds a MediaRecorder.OutputFormat constant, which is what the mapping
        // switches on.
        return extensionForFormat(profile.fileFormat);
    }

    public static String getQuality3Extension(int cameraId) {
        CamcorderProfile profile;

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF))
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_CIF);
        else
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);

        return extensionForFormat(profile.fileFormat);
    }

    public static String getQuality4Extension(int cameraId) {
        CamcorderProfile profile;

        // As in the helper, the fallback from this level on is QUALITY_HIGH, so the extension
        // follows the format of the highest available profile.
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P))
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
        else
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

        return extensionForFormat(profile.fileFormat);
    }

    public static String getQuality5Extension(int cameraId) {
        CamcorderProfile profile = null;

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P))
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
        else
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

        return extensionForFormat(profile.fileFormat);
    }

    public static String getQuality6Extension(int cameraId) {
        CamcorderProfile profile = null;

        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P))
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_1080P);
        else
            profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

        return extensionForFormat(profile.fileFormat);
    }

    /**
     * THREE_GPP maps to .3gp and MPEG_4 to .mp4. Any other format also gets .3gp, so every call
     * returns one of these two strings.
     */
    private static String extensionForFormat(int format) {
        String extension;
        switch (format) {
            case (OutputFormat.THREE_GPP):
                extension = ".3gp";
                break;
            case (OutputFormat.MPEG_4):
                extension = ".mp4";
                break;
            default:
                extension = ".3gp";
                break;
        }
        return extension;
    }
}
