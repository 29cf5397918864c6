/*
 * Gets and sets the button backlight brightness in window layout parameters.
 */
package com.lanroro.filemanager;

import android.view.WindowManager;

public class WindowBrightness
{
	public static float getButtonBrightness(WindowManager.LayoutParams attributes)
	{
		return attributes.buttonBrightness;
	}

	public static void setButtonBrightness(WindowManager.LayoutParams attributes, float buttonBrightness)
	{
		// The change takes effect only once these attributes are applied to a window.
		attributes.buttonBrightness = buttonBrightness;
	}
}
