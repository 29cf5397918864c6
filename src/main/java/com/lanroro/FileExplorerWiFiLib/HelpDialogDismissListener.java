/*
 * Closes the help dialog when its Done button is clicked by cancelling it; the button id is not
 * used.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.DialogInterface;

class HelpDialogDismissListener implements DialogInterface.OnClickListener
{
	HelpDialogDismissListener(HelpDialogClickListener parent)
	{
		this.parent = parent;
	}
	
	
	@Override public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
	
	private final HelpDialogClickListener parent;
}
