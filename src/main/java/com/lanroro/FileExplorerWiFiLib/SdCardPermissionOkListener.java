/*
 * Handles OK on the SD card permission dialog. It starts the activity for StorageFiles'
 * document-tree action through Settings, using REQUEST_CODE_SD_PERMISSION so that Settings
 * receives the result.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lanroro.filemanager.StorageFiles;
import com.lanroro.fileexplorerwifipro.R;

class SdCardPermissionOkListener implements DialogInterface.OnClickListener
{
    final SdCardPermissionClickListener sdCardPermissionClickListener;

    SdCardPermissionOkListener(SdCardPermissionClickListener sdCardPermissionClickListener)
    {
        this.sdCardPermissionClickListener = sdCardPermissionClickListener;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        try
        {
            Intent intent = new Intent(StorageFiles.getOpenDocumentTreeAction());
            // startActivityForResult is called on the Settings activity, so the result comes back
            // to Settings under this request code.
            sdCardPermissionClickListener.settings.startActivityForResult(intent, Settings.REQUEST_CODE_SD_PERMISSION);
        }
        catch(Exception ex)
        {
            // If no activity can handle the intent, or starting it fails in any other way, a long
            // toast reports it instead of crashing.
            Toast.makeText(sdCardPermissionClickListener.settings,
                    sdCardPermissionClickListener.settings.getResources().getString(R.string.could_not_start_activity_for_intent),
                    Toast.LENGTH_LONG).show();
        }
        // The dialog is cancelled in both cases, after the launch attempt.
        dialogInterface.cancel();
    }
}
