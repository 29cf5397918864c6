/*
 * Closes the serving-address dialog when its Done button is clicked by cancelling it; the button
 * id is not used.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.DialogInterface;

class ServingDialogDismissListener implements DialogInterface.OnClickListener
{
	ServingDialogDismissListener(ServingDialogClickListener parent)
	{
		this.parent = parent;
	}
	
	
	@Override public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
	
	private final ServingDialogClickListener parent;
}
