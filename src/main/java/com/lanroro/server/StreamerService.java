/*
 * Android UPnP service whose configuration is a ServiceWifiHelper. When it is destroyed, it stops
 * listening for connectivity changes and shuts the UPnP stack down on a background thread.
 */
package com.lanroro.server;

import org.jupnp.android.AndroidUpnpServiceConfiguration;
import org.jupnp.android.AndroidUpnpServiceImpl;
import org.jupnp.android.AndroidWifiSwitchableRouter;
import org.jupnp.model.ModelUtil;

import android.net.wifi.WifiManager;

public class StreamerService extends AndroidUpnpServiceImpl
{
	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiMgr)
	{
		return new ServiceWifiHelper(this, wifiMgr);
	}

	public void onDestroy()
	{
		// Outside the emulator, the router's broadcast receiver is unregistered only while the
		// service is listening for connectivity changes.
		if (!ModelUtil.ANDROID_EMULATOR)
		{
			if (isListeningForConnectivityChanges())
			{
				unregisterReceiver(((AndroidWifiSwitchableRouter) upnpService.getRouter()).getBroadcastReceiver());
			}
		}
		new Thread(new ServiceStopper(this)).start();
	}
}
