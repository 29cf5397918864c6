/*
 * Opens the system Wi-Fi settings screen when its preference is clicked. If the activity cannot be
 * started, it shows a long toast instead.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import com.lanroro.fileexplorerwifipro.R;

class WifiSettingsClickListener implements Preference.OnPreferenceClickListener
{
    final Settings settings;

    WifiSettingsClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        try
        {
            // Uses the framework's Wi-Fi settings action string directly.
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            settings.startActivity(intent);
        }
        catch(Exception ex)
        {
            Toast.makeText(settings,
                    settings.getResources().getString(R.string.could_not_start_activity_for_intent),
                    Toast.LENGTH_LONG).show();
        }

        // Returns true even when the launch failed, because the toast has already handled that
        // case.
        return true;
    }
}
