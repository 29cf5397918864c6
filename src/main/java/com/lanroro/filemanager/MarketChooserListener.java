package com.lanroro.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanroro.fileexplorerwifipro.R;

class MarketChooserListener implements DialogInterface.OnClickListener
{
	private final Context context;
	private final int mode;
	private final String path;
	private final String name;
	private final String title;
	private final String extension;
	private final String destination;
	
	MarketChooserListener(Context _context, String _path, String _name, String _title, String _extension, String _destination, int _mode) {
		context = _context;
		mode = _mode;
		name = _name;
		path = _path;
		title = _title;
		extension = _extension;
		destination = _destination;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		CharSequence[] stores = { context.getResources().getString(R.string.android_market) };
		
		AlertDialog.Builder linkDialog = new AlertDialog.Builder(context);
		linkDialog.setCancelable(true);
		linkDialog.setIcon(android.R.drawable.ic_dialog_info);
		linkDialog.setTitle(context.getResources().getString(R.string.select_a_store));
		linkDialog.setSingleChoiceItems(stores, 0, new StoreLinkListener(path, context, name, title, extension, destination, mode)); 
				
		dialog.cancel();
		
		AlertDialog dialogStoreLinks = linkDialog.create();
		dialogStoreLinks.show();
	}
}
