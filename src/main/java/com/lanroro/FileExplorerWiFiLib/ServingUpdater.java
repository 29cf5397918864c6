package com.lanroro.FileExplorerWiFiLib;

import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanroro.filemanager.ActionBarHelper;
import com.lanroro.fileexplorerwifipro.R;

/**
 * Runnable which runs to update the status text and progress
 * indicator that represent if this application is serving pages over wifi.
 */
class ServingUpdater implements Runnable
{
	/**
	 * Pointer to the start class.
	 */
	final Start start;
	
	/**
	 * The resource id to use for the text. This represents
	 * the status of the server.
	 */
	private final int textResId;
	
	/**
	 * If this control is visible.
	 */
	private final boolean visible;

    /**
     * Constructor.
     * @param start Pointer to the start class.
     * @param textResId The resource id to use for the text. This represents the status of the server.
     * @param visible If this control is visible.
     */
	ServingUpdater(Start start, int textResId, boolean visible)
	{
		this.start = start;
		this.textResId = textResId;
		this.visible = visible;
	}

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
	public void run()
	{
		// Touches views, so this Runnable has to run on the UI thread.
		TextView tv = (TextView) start.findViewById(R.id.start_tv_serving);
		tv.setText(textResId);
		
		// Update the menu bar if this is android 3+.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11)
		{
			// The menu is invalidated so it reflects the new serving status. Build.VERSION.SDK is
			// a string, hence the parse above.
			ActionBarHelper.invalidateMenu(start);
		}
		
		ProgressBar pb = (ProgressBar) start.findViewById(R.id.start_pb_serving);
		// GONE rather than INVISIBLE, so the hidden bar takes no layout space.
		if (visible)
		{
			pb.setVisibility(View.VISIBLE);
		}
		else
		{
			pb.setVisibility(View.GONE);
		}
	}
}
