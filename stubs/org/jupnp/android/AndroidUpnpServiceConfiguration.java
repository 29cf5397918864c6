/*
 * Stand-in for Cling's Android configuration AndroidUpnpServiceConfiguration (jUPnP has no
 * Android module): jUPnP's default configuration, which refuses the Android runtime unless told
 * not to check it, with its default HTTP transport on Jetty.
 */
package org.jupnp.android;

import org.jupnp.DefaultUpnpServiceConfiguration;

import android.net.wifi.WifiManager;

public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration
{
	public AndroidUpnpServiceConfiguration(WifiManager wifiManager)
	{
		super(false);
	}
}
