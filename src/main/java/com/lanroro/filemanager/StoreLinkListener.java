/*
 * A dialog button listener that opens the market details page of the app named by appLink, then
 * closes the dialog.
 */
package com.lanroro.filemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanroro.fileexplorerwifipro.R;

class StoreLinkListener implements DialogInterface.OnClickListener
{
	private final String appLink;
	private final Context context;

	StoreLinkListener(String _appLink, Context _context, String _slideMeLink, String _barnesAndNobleLink, String _productId, String _productName, int _channel) {
		appLink = _appLink;
		context = _context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// the one store offered by MarketChooserListener: Google Play
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanroro." + appLink));
		// Added because the stored context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception exc) {
			Toast.makeText(context, context.getResources().getString(R.string.could_not_start_activity_for_intent), Toast.LENGTH_LONG).show();
		}
		dialog.dismiss();
	}
}
