/*
 * Dialog button listener that stores the Context passed to its constructor; its click callback
 * ignores the dialog and the button index and does nothing.
 */
package com.lanroro.filemanager;

import android.content.Context;
import android.content.DialogInterface;

class ContextCancelListener implements DialogInterface.OnClickListener
{
	@SuppressWarnings("unused")
	private final Context context;

	ContextCancelListener(Context _context) {
		context = _context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
