/*
 * A dialog click listener that cancels the dialog that fired it and opens a cancelable
 * single-choice dialog of stores, with one store listed and preselected. The links, product id,
 * product name and channel given to the constructor go unchanged to a StoreLinkListener that
 * handles the choice in the new dialog.
 */
package com.lanroro.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanroro.fileexplorerwifipro.R;

class MarketChooserListener implements DialogInterface.OnClickListener
{
	private final Context context;
	private final int channel;
	private final String appLink;
	private final String slideMeLink;
	private final String barnesAndNobleLink;
	private final String productId;
	private final String productName;
	
	MarketChooserListener(Context _context, String _appLink, String _slideMeLink, String _barnesAndNobleLink, String _productId, String _productName, int _channel) {
		context = _context;
		channel = _channel;
		slideMeLink = _slideMeLink;
		appLink = _appLink;
		barnesAndNobleLink = _barnesAndNobleLink;
		productId = _productId;
		productName = _productName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CharSequence[] stores = { context.getResources().getString(R.string.android_market) };
		
		AlertDialog.Builder linkDialog = new AlertDialog.Builder(context);
		linkDialog.setCancelable(true);
		linkDialog.setIcon(android.R.drawable.ic_dialog_info);
		linkDialog.setTitle(context.getResources().getString(R.string.select_a_store));
		linkDialog.setSingleChoiceItems(stores, 0, new StoreLinkListener(appLink, context, slideMeLink, barnesAndNobleLink, productId, productName, channel)); 
				
		// The first dialog is cancelled before the store dialog is created and shown, so the two
		// are not on screen together.
		dialog.cancel();
		
		AlertDialog dialogStoreLinks = linkDialog.create();
		dialogStoreLinks.show();
	}
}
