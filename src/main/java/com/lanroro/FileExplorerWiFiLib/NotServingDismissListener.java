/*
 * Closes the not-serving dialog when its Done button is clicked by cancelling it; the button id is
 * not used.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.DialogInterface;

class NotServingDismissListener implements DialogInterface.OnClickListener
{
	NotServingDismissListener(NotServingDialogRunnable parent)
	{
		this.parent = parent;
	}
	
	
	@Override public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
	
	private final NotServingDialogRunnable parent;
}
