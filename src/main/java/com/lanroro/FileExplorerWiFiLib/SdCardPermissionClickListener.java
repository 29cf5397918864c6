/*
 * Shows a dialog explaining the SD card permission when its preference is clicked. The dialog's OK
 * button hands off to SdCardPermissionOkListener, which requests the permission.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.app.AlertDialog;
import android.preference.Preference;

import com.lanroro.fileexplorerwifipro.R;

class SdCardPermissionClickListener implements Preference.OnPreferenceClickListener
{
	final Settings settings;
	
    SdCardPermissionClickListener(Settings settings)
    {
    	this.settings = settings;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        AlertDialog dialog = new AlertDialog.Builder(settings).create();
        // With cancelable off, back presses do not dismiss the dialog, so OK is the only way to
        // close it.
        dialog.setCancelable(false);
        int resId = Settings.getLauncherIcon(settings);
        dialog.setIcon(resId);
        dialog.setTitle(settings.getResources().getString(R.string.sd_card_permission));
        dialog.setMessage(settings.getResources().getString(R.string.sd_card_permission_message));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                settings.getResources().getString(R.string.ok),
                new SdCardPermissionOkListener(SdCardPermissionClickListener.this));
        dialog.show();
        // Returning true marks the click as handled.
        return true;
    }
}
