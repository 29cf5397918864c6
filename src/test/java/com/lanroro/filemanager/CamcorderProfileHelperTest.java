/*
 * Registers camcorder profiles for camera 0 through Robolectric's shadow, then checks the frame
 * size and file extension that the helpers read for a quality.
 */
package com.lanroro.filemanager;

import static org.junit.Assert.assertEquals;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;

@RunWith(RobolectricTestRunner.class)
public class CamcorderProfileHelperTest {

	/**
	 * Each profile is 30 fps H264 video at 2 Mbit/s with stereo AAC audio at 44.1 kHz. Only the
	 * quality, the container format and the frame size vary between calls.
	 */
	private static void addProfile(int quality, int fileFormat, int width, int height) {
		ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality, fileFormat,
				MediaRecorder.VideoEncoder.H264, 2000000, 30, width, height, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 2));
	}

	@Test
	public void quality4IsThe480pProfile() {
		addProfile(CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, 720, 480);
		addProfile(CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.THREE_GPP, 1920, 1080);
		Dimensions dimensions = new Dimensions();
		CamcorderProfileHelper.readQuality4Size(0, dimensions);
		assertEquals(720, dimensions.width);
		assertEquals(480, dimensions.height);
		assertEquals(".mp4", VideoFileExtensions.getQuality4Extension(0));
	}

	/**
	 * With only QUALITY_HIGH registered, readQuality5Size takes its 1920x1080 size, and the 3GP
	 * container gives ".3gp".
	 */
	@Test
	public void qualityWithoutItsProfileFallsBackToHigh() {
		addProfile(CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.THREE_GPP, 1920, 1080);
		Dimensions dimensions = new Dimensions();
		CamcorderProfileHelper.readQuality5Size(0, dimensions);
		assertEquals(1920, dimensions.width);
		assertEquals(1080, dimensions.height);
		assertEquals(".3gp", VideoFileExtensions.getQuality5Extension(0));
	}

	@Test
	public void cappedProfileIsAtMost480p() {
		// Only a 1080p HIGH profile exists, yet readCappedSize must report 720x480.
		addProfile(CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, 1920, 1080);
		Dimensions dimensions = new Dimensions();
		CamcorderProfileCompat.readCappedSize(0, dimensions);
		assertEquals(720, dimensions.width);
		assertEquals(480, dimensions.height);
	}
}
