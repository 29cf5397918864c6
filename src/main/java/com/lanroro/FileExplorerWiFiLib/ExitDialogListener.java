/*
 * Ends the whole app when a dialog button is clicked by killing the current process; the dialog
 * and button id are not used.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener
{
	ExitDialogListener(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void onClick(DialogInterface dialog, int id)
	{
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
	
	private final Start start;
}
