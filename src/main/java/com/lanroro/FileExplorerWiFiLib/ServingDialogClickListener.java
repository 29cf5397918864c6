/*
 * On a click, reads the status label on Start. If it matches the serving string, ignoring case, it
 * shows a cancelable dialog with the server address. Otherwise it shows the status text itself as
 * a long toast.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanroro.fileexplorerwifipro.R;

class ServingDialogClickListener implements View.OnClickListener
{
	ServingDialogClickListener(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void onClick(View view)
	{
		String status = ((TextView)start.findViewById(R.id.start_tv_serving)).getText().toString();
		if (status.equalsIgnoreCase(start.getResources().getString(R.string.serving))) {
			String uri =
				((TextView)start.findViewById(R.id.start_tv_http)).getText().toString() +
				((TextView)start.findViewById(R.id.start_tv_ip_data)).getText().toString();
			AlertDialog dialog = new AlertDialog.Builder(start).create();
			dialog.setCancelable(true);
			dialog.setIcon(Settings.getLauncherIcon(start));
			dialog.setTitle(start.getResources().getString(R.string.app_name));
			// The address is appended straight after the files_can_be_viewed text, with no
			// separator added.
			dialog.setMessage(new StringBuilder(start.getResources().getString(R.string.files_can_be_viewed)).append(uri).toString());
			dialog.setButton(
				AlertDialog.BUTTON_POSITIVE,
				start.getResources().getString(R.string.done),
				new ServingDialogDismissListener(this));
			dialog.show();
		} else {
			Toast.makeText(start, status, Toast.LENGTH_LONG).show();
		};
	}

	private final Start start;
}
