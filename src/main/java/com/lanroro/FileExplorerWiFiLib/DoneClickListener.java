/*
 * Closes the server address dialog when its button is pressed and clears Start's
 * addressDialogShown flag, which ServerUrlDialog sets after showing the dialog.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.DialogInterface;

class DoneClickListener implements DialogInterface.OnClickListener
{
    final ServerUrlDialog serverUrlDialog;

    DoneClickListener(ServerUrlDialog serverUrlDialog)
    {
        super();
        this.serverUrlDialog = serverUrlDialog;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        serverUrlDialog.start.addressDialogShown = false;
    }
}
