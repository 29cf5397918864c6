/*
 * Opens the system Wi-Fi settings screen on a view click. If startActivity throws, for instance
 * because no activity handles the action, a long toast reports it instead.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lanroro.fileexplorerwifipro.R;

class WifiSettingsClickListener2 implements View.OnClickListener
{
	WifiSettingsClickListener2(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void onClick(View view)
	{
		try {
			start.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		} catch (Exception exc) {
			Toast.makeText(start, start.getResources().getString(R.string.could_not_start_activity_for_intent), Toast.LENGTH_LONG).show();
		}
	}
	
	private final Start start;
}
