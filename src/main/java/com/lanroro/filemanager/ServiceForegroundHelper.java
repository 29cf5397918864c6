/*
 * Thin static wrappers that move a Service into the foreground with a notification and take it out
 * again.
 */
package com.lanroro.filemanager;

import android.app.Notification;
import android.app.Service;

public class ServiceForegroundHelper
{
	public static void startForegroundNotification(Service service, int id, Notification notification)
	{
		service.startForeground(id, notification);
	}

	public static void stopForegroundNotification(Service service, boolean removeNotification)
	{
		service.stopForeground(removeNotification);
	}
}
