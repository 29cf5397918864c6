package com.lanroro.server;

import a.b.a.a.c;

import android.net.wifi.WifiManager;

class ServiceWifiHelper extends c
{
	final StreamerService service;

	ServiceWifiHelper(StreamerService service, WifiManager wifiManager)
	{
		super(wifiManager);
		this.service = service;
	}
}
