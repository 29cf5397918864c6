/*
 * Receives battery broadcasts and stores the charge on the owning FileListingThread as a
 * whole-number percentage string.
 */
package com.lanroro.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryLevelReceiver extends BroadcastReceiver
{
	final FileListingThread owner;
    int level = -1;
    int scale = -1;
     
    BatteryLevelReceiver(FileListingThread owner)
	{
    	this.owner = owner;
	}
 
    @Override
    public void onReceive(Context context, Intent intent)
    {
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The percentage is level over scale times 100, truncated: a level of 45 with a scale of
        // 60 gives 0.75, stored as "75".
        this.owner.batteryLevel = Integer
				.toString((int) (((float) level / scale) * 100.0f));
    }
}
