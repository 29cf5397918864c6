/*
 * Opens a chooser for sending feedback email when a settings preference is clicked, filling in a
 * fixed recipient and using the app name as the subject; if the chooser cannot be started, a long
 * toast says so instead.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.lanroro.fileexplorerwifipro.R;

class EmailClickListener implements Preference.OnPreferenceClickListener
{
	EmailClickListener(Settings parent)
	{
		settings = parent;
	}
	
	
	@Override public boolean onPreferenceClick(Preference preference)
	{
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/html");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
		email.putExtra(Intent.EXTRA_SUBJECT, settings.getResources().getString(R.string.app_name));
		try {
			// Any exception from startActivity, such as when no app handles the intent, goes to
			// the toast below.
			settings.startActivity(Intent.createChooser(email, settings.getResources().getString(R.string.email)));
		} catch (Exception exc) {
			Toast.makeText(settings, settings.getResources().getString(R.string.could_not_start_activity_for_intent), Toast.LENGTH_LONG).show();
		}
		// Returning true marks the click as handled.
		return true;
	}
	
	private final Settings settings;
}
