/*
 * UPnP configuration built from the Wi-Fi manager that also keeps a reference to the service that
 * created it.
 */
package com.lanroro.server;

import org.jupnp.android.AndroidUpnpServiceConfiguration;

import android.net.wifi.WifiManager;

class ServiceWifiHelper extends AndroidUpnpServiceConfiguration
{
	final StreamerService service;

	ServiceWifiHelper(StreamerService service, WifiManager wifiManager)
	{
		super(wifiManager);
		this.service = service;
	}
}
