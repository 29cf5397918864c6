/*
 * Runs the Start screen's server and licensing actions. reload and refresh both just ask the Start
 * instance to start its server. showLicenseMessage puts the given text into the serving text view
 * and then opens a store page, passing a message chosen from the distribution channel.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.widget.TextView;

import com.lanroro.filemanager.AppUtils;
import com.lanroro.fileexplorerwifipro.R;

class StartViewController
{
	final Start start;
	
	private StartViewController(Start start)
	{
		this.start = start;
	}

    public void reload()
    {
        start.startServer();
    }

    public void showLicenseMessage(String refreshText)
    {
        TextView tv = (TextView)start.findViewById(R.id.start_tv_serving);
        tv.setText(refreshText);
        String msg = start.getResources().getString(R.string.no_license);

        // If the channel integer equals the trial channel integer, the end-of-trial text replaces
        // the default no-license text; otherwise the no-license text is sent.
        if(start.getResources().getInteger(R.integer._disChannel) == start.getResources().getInteger(R.integer._disTrial))
        {
            msg = start.getResources().getString(R.string.end_of_trial_license);
        }

        AppUtils.openStorePage(start, start.getResources().getInteger(R.integer._disChannel),
                msg,
                start.getResources().getString(R.string._appLink),
                start.getResources().getString(R.string._slideMeLink),
                start.getResources().getString(R.string._barnesAndNobleLink),
                start.getResources().getString(R.string._productId),
                start.getResources().getString(R.string._productName),
                start.getResources().getString(R.string._productDescription),
                start.getResources().getInteger(R.integer._productCost),
                false);
    }

    public void refresh()
    {
        start.startServer();
    }
}
