/*
 * On a view click, shows a cancelable dialog with the launcher icon, the app name as its title and
 * the help text named by Start's statusHintRes; its Done button closes it through
 * HelpDialogDismissListener.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.app.AlertDialog;
import android.view.View;

import com.lanroro.fileexplorerwifipro.R;

class HelpDialogClickListener implements View.OnClickListener
{
	HelpDialogClickListener(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void onClick(View view)
	{
		AlertDialog dialog = new AlertDialog.Builder(start).create();
		dialog.setCancelable(true);
		dialog.setIcon(Settings.getLauncherIcon(start));
		dialog.setTitle(start.getResources().getString(R.string.app_name));
		// statusHintRes is read on each click, so the message follows whichever resource Start
		// holds at that moment.
		dialog.setMessage(start.getResources().getString(start.statusHintRes));
		dialog.setButton(
			AlertDialog.BUTTON_POSITIVE,
			start.getResources().getString(R.string.done),
			new HelpDialogDismissListener(this));
		dialog.show();
	}
	
	private final Start start;
}
