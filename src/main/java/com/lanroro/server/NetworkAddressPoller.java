/*
 * Polls the device's Wi-Fi state every two seconds on whatever thread runs it. Each pass of
 * refreshStatus reads the SSID and IPv4 address and, if asked, falls back to a 192.* address on
 * any non-loopback interface. It builds every result in locals, uses "-" for unknown values, and
 * hands the result to the empty onStatusChanged hook. Setting running to false ends the loop after
 * the current sleep, and run then drops its Context reference.
 */
package com.lanroro.server;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkAddressPoller implements Runnable
{
	public Context context;
	public boolean searchAllInterfaces;

	/**
	 * This field is volatile so that a write from another thread is seen by the loop in run.
	 */
	public volatile boolean running;

	public final static String PLACEHOLDER = "-";

	public String port;

	public NetworkAddressPoller(Context context, String port,
			boolean searchAllInterfaces)
	{
		this.context = context;
		this.port = port;
		this.searchAllInterfaces = searchAllInterfaces;
		this.running = true;
	}

	public void refreshStatus()
	{
		boolean wifiEnabled = false;
		boolean wifiConnected = false;
		String wifiPort = PLACEHOLDER;
		String wifiIP = PLACEHOLDER;
		String wifiSSID = PLACEHOLDER;

		try
		{
			WifiManager wifiManager = null;
			try
			{
				wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (wifiManager != null)
			{
				wifiEnabled = wifiManager.isWifiEnabled();
				// An address of 0 is treated as no Wi-Fi connection.
				int ip = wifiManager.getConnectionInfo().getIpAddress();
				if (ip != 0)
				{
					wifiConnected = true;
					wifiSSID = wifiManager.getConnectionInfo().getSSID();
					if (wifiSSID == null)
					{
						wifiSSID = "";
					}
					wifiSSID = wifiSSID.trim();
					// The int holds the first octet in its low byte, so 0x0100A8C0 becomes
					// 192.168.0.1. Masking each shifted value with 0xff keeps the sign bit out of
					// the top octet.
					wifiIP = new StringBuilder()
							.append(ip & 0xff).append(".")
							.append((ip >> 8) & 0xff).append(".")
							.append((ip >> 16) & 0xff).append(".")
							.append((ip >> 24) & 0xff).toString();
					wifiIP = wifiIP.trim();
					wifiPort = this.port;
					if (wifiSSID.equalsIgnoreCase(""))
					{
						wifiSSID = PLACEHOLDER;
					}
					if (wifiIP.equalsIgnoreCase(""))
					{
						wifiIP = PLACEHOLDER;
					}
				} else
				{
					wifiIP = PLACEHOLDER;
					wifiSSID = PLACEHOLDER;
					wifiPort = PLACEHOLDER;
				}
			} else
			{
				wifiIP = PLACEHOLDER;
				wifiSSID = PLACEHOLDER;
				wifiPort = PLACEHOLDER;
			}
			if (this.searchAllInterfaces)
			{
				// Without a Wi-Fi connection, look for a 192.* address on any other interface
				if (!wifiEnabled || !wifiConnected)
				{
					try
					{
						// Keeps the last non-loopback address seen and stops early at the first
						// one starting with "192.". Both breaks are needed, because the inner one
						// only leaves the address loop of the current interface.
						for (Enumeration<NetworkInterface> enNetI = NetworkInterface
								.getNetworkInterfaces(); enNetI
								.hasMoreElements();)
						{
							for (Enumeration<InetAddress> enumIpAddr = ((NetworkInterface) enNetI
									.nextElement()).getInetAddresses(); enumIpAddr
									.hasMoreElements();)
							{
								InetAddress inetAddress = (InetAddress) enumIpAddr
										.nextElement();
								if (!inetAddress.isLoopbackAddress())
								{
									wifiIP = inetAddress.getHostAddress()
											.trim();
									if (wifiIP.startsWith("192."))
									{
										break;
									}
								}
							}
							if (wifiIP.startsWith("192."))
							{
								break;
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// Only a 192.* result is reported as connected. Any other address left over
					// from the scan is replaced with "-".
					if (wifiIP.startsWith("192."))
					{
						wifiConnected = true;
						wifiEnabled = true;
						wifiPort = this.port;
						wifiSSID = "This Access Point";
					} else
					{
						wifiIP = "-";
					}
				}
			}
		} catch (Exception e)
		{
			// Any failure reports every field as unknown and marks Wi-Fi as disabled and not
			// connected.
			e.printStackTrace();
			wifiSSID = PLACEHOLDER;
			wifiPort = PLACEHOLDER;
			wifiConnected = false;
			wifiEnabled = false;
			wifiIP = PLACEHOLDER;
		}
		onStatusChanged(wifiEnabled, wifiConnected, wifiSSID, wifiIP, wifiPort);
	}

	public void onStatusChanged(boolean wifiEnabled, boolean wifiConnected,
			String wifiSSID, String wifiIP, String port)
	{
	}

	public void run()
	{
		// Looper.prepare throws if this thread already has a Looper, so run works only once per
		// thread.
		Looper.prepare();
		while (this.running)
		{
			refreshStatus();
			try
			{
				// An interrupt only cuts this wait short; polling continues while running stays
				// true.
				Thread.sleep(2000);
			} 
			catch (Exception e) {}
		}
		this.context = null;
	}
}
