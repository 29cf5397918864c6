/*
 * Handles the not-serving dialog's Wi-Fi settings button. It closes the dialog, then starts the
 * system Wi-Fi settings screen from the Start activity reached through the runnable's start field.
 * If the launch fails, it shows a long toast.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lanroro.fileexplorerwifipro.R;

class WifiSettingsDialogListener implements DialogInterface.OnClickListener
{
	WifiSettingsDialogListener(NotServingDialogRunnable parent)
	{
		this.parent = parent;
	}
	
	
	@Override public void onClick(DialogInterface dialog, int which)
	{
		// Cancelling before the try closes the dialog even when the launch below fails.
		dialog.cancel();
		try {
			parent.start.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		} catch (Exception exc) {
			Toast.makeText(
					parent.start,
					parent.start.getResources().getString(R.string.could_not_start_activity_for_intent),
					Toast.LENGTH_LONG).show();
		}
	}
	
	private final NotServingDialogRunnable parent;
}
