/*
 * Stand-in for Cling's Android router AndroidWifiSwitchableRouter (jUPnP has no Android module):
 * jUPnP's RouterImpl, with a receiver for connectivity changes that enables the router while
 * WiFi is on and disables it while WiFi is off.
 */
package org.jupnp.android;

import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.RouterException;
import org.jupnp.transport.RouterImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class AndroidWifiSwitchableRouter extends RouterImpl
{
	private final WifiManager wifiManager;

	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				if (wifiManager.isWifiEnabled())
				{
					enable();
				} else
				{
					disable();
				}
			} catch (RouterException e)
			{
				e.printStackTrace();
			}
		}
	};

	public AndroidWifiSwitchableRouter(UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory, WifiManager wifiManager)
	{
		super(configuration, protocolFactory);
		this.wifiManager = wifiManager;
	}

	public BroadcastReceiver getBroadcastReceiver()
	{
		return broadcastReceiver;
	}
}
