package com.lanroro.FileExplorerWiFiLib;

import android.app.AlertDialog;

import com.lanroro.fileexplorerwifipro.R;

/**
 * Runnable which shows a dialog with the address
 * the files can be viewed at.
 */
class ServerUrlDialog implements Runnable
{
    /**
     * Pointer to the start class.
     */
    final Start start;

    /**
     * The IP address currently associated with the device.
     */
    private final String host;

    /**
     * The port the service is running on.
     */
    private final String port;

    /**
     * Constructor.
     */
    ServerUrlDialog(Start start, String ip, String port)
    {
        this.start = start;
        this.host = ip;
        this.port = port;
    }

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
    {
        AlertDialog alertDialog = new AlertDialog.Builder(start).create();
        alertDialog.setCancelable(true);
        int resId = Settings.getLauncherIcon(start);
        alertDialog.setIcon(resId);
        alertDialog.setTitle(start.getResources().getString(R.string.app_name));
        String text;
        if (start.useSsl)
        {
            text = "https://";
        }
        else
        {
            text = "http://";
        }
        alertDialog.setMessage(start.getResources().getString(R.string.files_can_be_viewed) + text + host + ":" + port);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                start.getResources().getString(R.string.done),
                new DoneClickListener(ServerUrlDialog.this));
        alertDialog.show();
        // Set only after show(); DoneClickListener resets it when the dialog is closed.
        start.addressDialogShown = true;
    }
}
