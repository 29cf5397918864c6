package com.lanroro.server;

import a.b.a.a.c;
import a.b.a.h.d.a_2;
import a.b.a.h.g.bs;
import a.b.a.h.g.bt;
import a.b.a.i_2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;

public class ConnectionHelper
{
	public static ServiceConnection createConnection(final Context context,
			String deviceName, int iconResourceId, String ipAddress,
			String port, String audioPort)
	{
		return new StreamerServiceConnection(deviceName, ipAddress, port,
				audioPort, context, iconResourceId);
	}

	public static Object mapPorts(Context context, String ipAddress, int port,
			int audioPort)
	{
		i_2 upnpService = null;
		try
		{
			bs mapping1, mapping2;
			mapping1 = new bs(port, ipAddress, bt.TCP,
					AppConstants.PORT_MAPPING_DESCRIPTION + " 1");
			mapping2 = new bs(audioPort, ipAddress, bt.TCP,
					AppConstants.PORT_MAPPING_DESCRIPTION + " 2");
			upnpService = new i_2(new c(
					(WifiManager) context.getSystemService(Context.WIFI_SERVICE)));
			upnpService.d().a(new a_2(mapping1));
			upnpService.d().a(new a_2(mapping2));
			upnpService.b().d();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return upnpService;
	}

	public static void bindStreamer(final Context context,
			final ServiceConnection connection)
	{
		context.bindService(new Intent(context, StreamerService.class),
				connection, AppConstants.BIND_FLAGS);
	}

	public static void stopAsync(Object portMappingServiceBinder)
	{
		if (portMappingServiceBinder != null)
		{
			new Thread(new ShutdownRunner(portMappingServiceBinder)).start();
		}
	}

	public static void unbindStreamer(final Context context,
			final ServiceConnection connection)
	{
		context.unbindService(connection);
	}
}
