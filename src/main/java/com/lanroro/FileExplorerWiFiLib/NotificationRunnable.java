/*
 * When run, posts or replaces the Start.NOTIFICATION_ID notification, built from the stored
 * address, the parsed port and the useSsl flag Start holds at run time.
 */
package com.lanroro.FileExplorerWiFiLib;

class NotificationRunnable implements Runnable
{
	NotificationRunnable(Start parent, String ipAddress, String port)
	{
		start = parent;
		ip = ipAddress;
		this.port = port;
	}
	
	
	@Override public void run()
	{
		// The port string must parse as an int, or parseInt throws NumberFormatException here.
		start.notificationManager.notify(Start.NOTIFICATION_ID, Start.buildNotification(start, ip, Integer.parseInt(port), start.useSsl));
	}
	
	private final Start start;
	private final String ip;
	private final String port;
}
