/*
 * Dialog button listener that keeps a path string and a Context from its constructor; its click
 * callback reads neither and performs no action.
 */
package com.lanroro.filemanager;

import android.content.Context;
import android.content.DialogInterface;

class PathDismissListener implements DialogInterface.OnClickListener
{
	@SuppressWarnings("unused")
	private final String path;
	@SuppressWarnings("unused")
	private final Context context;

	/**
	 * Both arguments are stored as given, null included, without any check.
	 */
	PathDismissListener(String _path, Context _context) {
		path = _path;
		context = _context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
