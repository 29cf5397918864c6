package com.lanroro.FileExplorerWiFiLib;

class CancelNotificationRunnable implements Runnable
{
	CancelNotificationRunnable(Start parent)
	{
		start = parent;
	}
	
	
	@Override public void run()
	{
		start.notificationManager.cancel(1337);
	}
	
	private final Start start;
}
