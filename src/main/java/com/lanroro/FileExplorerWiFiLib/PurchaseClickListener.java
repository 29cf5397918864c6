/*
 * On a click, opens a store page for the pro version by passing AppUtils.openStorePage a
 * distribution channel, a title, store links, product id, name, description and cost, all read
 * from app resources.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.view.View;

import com.lanroro.filemanager.AppUtils;
import com.lanroro.fileexplorerwifipro.R;

class PurchaseClickListener implements View.OnClickListener
{
	PurchaseClickListener(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void onClick(View view)
	{
		// All values are read from resources on each click, so changing them needs no change to
		// this class.
		AppUtils.openStorePage(
				start,
				start.getResources().getInteger(R.integer._disChannel),
				start.getResources().getString(R.string.get_pro_version),
				start.getResources().getString(R.string._appLink),
				start.getResources().getString(R.string._slideMeLink),
				start.getResources().getString(R.string._barnesAndNobleLink),
				start.getResources().getString(R.string._productId),
				start.getResources().getString(R.string._productName),
				start.getResources().getString(R.string._productDescription),
				start.getResources().getInteger(R.integer._productCost),
				false);
	}
	
	private final Start start;
}
