/*
 * Static helpers that connect the app to its streaming service and to the router. The connection
 * object from createConnection goes to bindStreamer, and the same object later goes to
 * unbindStreamer. mapPorts starts a UPnP service that asks the gateway to forward both ports, and
 * returns a handle that stopAsync later shuts down.
 */
package com.lanroro.server;

import org.jupnp.android.AndroidUpnpServiceConfiguration;
import org.jupnp.support.igd.PortMappingListener;
import org.jupnp.support.model.PortMapping;
import org.jupnp.support.model.PortMapping.Protocol;
import org.jupnp.UpnpServiceImpl;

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

	/**
	 * Returns the started UPnP service as an Object. It returns null if an exception is thrown
	 * before the service is assigned; a failure after that still returns the partly set-up
	 * service.
	 */
	public static Object mapPorts(Context context, String ipAddress, int port,
			int audioPort)
	{
		UpnpServiceImpl upnpService = null;
		try
		{
			PortMapping mapping1, mapping2;
			mapping1 = new PortMapping(port, ipAddress, Protocol.TCP,
					AppConstants.PORT_MAPPING_DESCRIPTION + " 1");
			mapping2 = new PortMapping(audioPort, ipAddress, Protocol.TCP,
					AppConstants.PORT_MAPPING_DESCRIPTION + " 2");
			upnpService = new UpnpServiceImpl(new AndroidUpnpServiceConfiguration(
					(WifiManager) context.getSystemService(Context.WIFI_SERVICE)));
			upnpService.startup();
			// The listeners go on the registry before search() is issued, so the devices reported
			// by the search reach them.
			upnpService.getRegistry().addListener(new PortMappingListener(mapping1));
			upnpService.getRegistry().addListener(new PortMappingListener(mapping2));
			upnpService.getControlPoint().search();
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

	/**
	 * Shutdown runs on a new thread so the caller does not wait for it. A null handle, which
	 * mapPorts returns when setup fails early, is ignored.
	 */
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
