/*
 * On a click, if the status label matches the serving string, ignoring case, sends the server
 * address as an HTML link through a chooser. The subject is the app name, a space and the
 * is_serving text. Otherwise it shows the status as a long toast. If the chooser fails to start, a
 * toast reports that.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanroro.fileexplorerwifipro.R;

class ShareLinkClickListener implements View.OnClickListener
{
	ShareLinkClickListener(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void onClick(View view)
	{
		String status = ((TextView)start.findViewById(R.id.start_tv_serving)).getText().toString();
		if (status.equalsIgnoreCase(start.getResources().getString(R.string.serving))) {
			String url =
				((TextView)start.findViewById(R.id.start_tv_http)).getText().toString() +
				((TextView)start.findViewById(R.id.start_tv_ip_data)).getText().toString();
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/html");
			i.putExtra(Intent.EXTRA_SUBJECT, new StringBuilder(start.getResources().getString(R.string.app_name)).append(" ").append(start.getResources().getString(R.string.is_serving)).toString());
			// The anchor is parsed into a Spanned whose visible text and link target are both the
			// same URL.
			i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(new StringBuilder("<a href=\"").append(url).append("\">").append(url).append("</a>").toString()));
			try {
				start.startActivity(Intent.createChooser(i, start.getResources().getString(R.string.send_link)));
			} catch (Exception exc) {
				Toast.makeText(start, start.getResources().getString(R.string.could_not_start_activity_for_intent), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(start, status, Toast.LENGTH_LONG).show();
		};
	}

	private final Start start;
}
