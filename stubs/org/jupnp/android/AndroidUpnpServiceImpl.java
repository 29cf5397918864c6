/*
 * Stand-in for Cling's Android service AndroidUpnpServiceImpl (jUPnP has no Android module).
 * On creation it builds and starts a jUPnP UpnpServiceImpl from createConfiguration(WifiManager),
 * with an AndroidWifiSwitchableRouter whose receiver follows connectivity changes, and hands
 * the running service's registry to its clients through the binder (AndroidUpnpService).
 * upnpService is public: StreamerService's helpers in another package shut it down.
 */
package org.jupnp.android;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.model.ModelUtil;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.registry.Registry;
import org.jupnp.transport.Router;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

public class AndroidUpnpServiceImpl extends Service
{
	public UpnpService upnpService;

	protected final Binder binder = new UpnpServiceBinder();

	@Override
	public void onCreate()
	{
		super.onCreate();
		final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		upnpService = new UpnpServiceImpl(createConfiguration(wifiManager))
		{
			@Override
			protected Router createRouter(ProtocolFactory protocolFactory, Registry registry)
			{
				return new AndroidWifiSwitchableRouter(getConfiguration(), protocolFactory, wifiManager);
			}
		};
		upnpService.startup();
		if (!ModelUtil.ANDROID_EMULATOR && isListeningForConnectivityChanges())
		{
			registerReceiver(((AndroidWifiSwitchableRouter) upnpService.getRouter()).getBroadcastReceiver(),
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager)
	{
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	protected boolean isListeningForConnectivityChanges()
	{
		return true;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	protected class UpnpServiceBinder extends Binder implements AndroidUpnpService
	{
		@Override
		public Registry getRegistry()
		{
			return upnpService.getRegistry();
		}
	}
}
