package com.lanroro.server;

import a.b.a.a.c;
import a.b.a.a.g;
import a.b.a.a.j;
import a.b.a.e.g_2;

import android.net.wifi.WifiManager;

public class StreamerService extends g
{
	protected c a(WifiManager wifiMgr)
	{
		return new ServiceWifiHelper(this, wifiMgr);
	}

	public void onDestroy()
	{
		if (!g_2.b)
		{
			if (a())
			{
				unregisterReceiver(((j) a_3.e()).a());
			}
		}
		new Thread(new ServiceStopper(this)).start();
	}
}
