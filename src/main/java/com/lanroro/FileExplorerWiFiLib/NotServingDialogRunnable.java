/*
 * Shows a cancelable dialog saying the server is not serving, with the not-serving hint and a
 * second warning joined by a blank line. Done cancels it through NotServingDismissListener. The
 * neutral button opens Wi-Fi settings through WifiSettingsDialogListener, which reaches the
 * activity through this runnable's start field.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.app.AlertDialog;

import com.lanroro.fileexplorerwifipro.R;

class NotServingDialogRunnable implements Runnable
{
	NotServingDialogRunnable(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void run()
	{
		AlertDialog dialog = new AlertDialog.Builder(start).create();
		dialog.setCancelable(true);
		dialog.setIcon(Settings.getLauncherIcon(start));
		dialog.setTitle(start.getResources().getString(R.string.app_name));
		dialog.setMessage(new StringBuilder(
			start.getResources().getString(R.string.not_serving_hint)).append("\n\n").append(
			start.getResources().getString(R.string.blackberry_warning)).toString());
		dialog.setButton(
			AlertDialog.BUTTON_POSITIVE,
			start.getResources().getString(R.string.done),
			new NotServingDismissListener(this));
		dialog.setButton(
				AlertDialog.BUTTON_NEUTRAL,
				start.getResources().getString(R.string.wifi_settings),
				new WifiSettingsDialogListener(this));
		dialog.show();
		// Sets Start.upgradeShown only after show has been called.
		start.upgradeShown = true;
	}
	
	/**
	 * Package-private rather than private so WifiSettingsDialogListener can start activities
	 * through it.
	 */
	final Start start;
}
