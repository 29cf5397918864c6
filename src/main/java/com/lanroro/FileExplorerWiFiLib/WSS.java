/*
 * Runs a FileExplorerPage server inside an Android service, configured from the ip, port and SSL
 * extras that Start defines. The first start builds and starts the server and, on SDK 5 and later,
 * puts the service in the foreground with Start's notification. Destroying the service shuts the
 * server down and drops that notification.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.lanroro.filemanager.ServiceForegroundHelper;

public class WSS extends Service {

	FileExplorerPage server;
	private WebServerRemoteServiceStub binder;

	public WSS() {
		binder = new WssBinder(this);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (server != null) {
			server.shutdown();
			server = null;

			if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
				ServiceForegroundHelper.stopForegroundNotification(this,
						true);
			}
		}
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		try {
			// Later starts are ignored while a server exists, so their extras never replace the
			// running address or port.
			if (server != null) {
				return;
			}

			final Bundle bundle = intent.getExtras();
			final String ip = bundle.getString(Start.EXTRA_IP);
			final int port = bundle.getInt(Start.EXTRA_PORT);
			final boolean useSsl = bundle.getBoolean(Start.EXTRA_SSL);

			server = new FileExplorerPage(this, Settings.PREFS_NAME, ip, port,
					useSsl);
			server.start();
			Thread.yield();

			if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
				ServiceForegroundHelper.startForegroundNotification(this,
						Start.NOTIFICATION_ID, Start.buildNotification(this,
								ip, port, useSsl));
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// On any failure, a partly started server is shut down and the field cleared, so the
			// next start can try again.
			if (server != null) {
				server.shutdown();
			}
			server = null;
		}
	}
}
