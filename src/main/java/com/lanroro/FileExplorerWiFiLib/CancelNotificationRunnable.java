/*
 * When run, cancels the notification posted under Start.NOTIFICATION_ID through the parent's
 * notification manager.
 */
package com.lanroro.FileExplorerWiFiLib;

class CancelNotificationRunnable implements Runnable
{
	CancelNotificationRunnable(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void run()
	{
		start.notificationManager.cancel(Start.NOTIFICATION_ID);
	}
	
	private final Start start;
}
