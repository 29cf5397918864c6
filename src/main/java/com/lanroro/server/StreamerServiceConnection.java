package com.lanroro.server;

import a.b.a.a.b;
import a.b.a.e.c_2;
import a.b.a.e.d.e;
import a.b.a.e.d.f;
import a.b.a.e.d.g;
import a.b.a.e.d.h;
import a.b.a.e.d.i;
import a.b.a.e.d.j;
import a.b.a.e.d.k;
import a.b.a.e.h.ad;
import a.b.a.e.h.ag;
import a.b.a.e.o;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.net.URI;

class StreamerServiceConnection implements ServiceConnection
{
	private final String deviceName;
	private final String ipAddress, port, audioPort;
	private final Context context;
	private final int iconResource;

	private b binder;

	private ag serviceId;

	StreamerServiceConnection(final String deviceName,
			final String ipAddress, final String port, final String audioPort,
			final Context context, final int iconResource)
	{
		this.deviceName = deviceName;
		this.ipAddress = ipAddress;
		this.port = port;
		this.audioPort = audioPort;
		this.context = context;
		this.iconResource = iconResource;
		this.serviceId = ag.b(AppConstants.SERVICE_NAME);
	}

	private h createDevice() throws o
	{
		final ad deviceType = new ad(
				AppConstants.SERVICE_NAME, 1);

		final e deviceDetails = new e(this.deviceName, new j(
				AppConstants.APP_NAME), new k(AppConstants.APP_TITLE,
				AppConstants.APP_DESCRIPTION, AppConstants.APP_VERSION));
		final a.b.a.b.a.b serviceBinder = new a.b.a.b.a.b();
		final i service = serviceBinder.a(StreamingDetails.class);

		service.a(new c_2(service, StreamingDetails.class));
		final StreamingDetails parts = (StreamingDetails) service
				.a().e();

		parts.setIpAddress(this.ipAddress);
		parts.setPort(this.port);
		parts.setAudioPort(this.audioPort);

		g defaultIconImage = null;
		try
		{
			defaultIconImage = new g("image/png", 48, 48, 8,
					URI.create("icon.png"), this.context.getResources()
							.openRawResource(this.iconResource));
		} catch (Exception e)
		{
		}
		return (defaultIconImage == null) ? new h(new f(
				this.serviceId), deviceType, deviceDetails, service)
				: new h(new f(this.serviceId), deviceType,
						deviceDetails, defaultIconImage, service);
	}

	public void onServiceConnected(final ComponentName className,
			final IBinder service)
	{
		this.binder = (b) service;
		if (this.binder != null)
		{
			final h currentDevice = this.binder.c().b(
					ag.b(AppConstants.SERVICE_NAME), true);

			if (currentDevice == null)
			{
				try
				{
					this.binder.c().a(createDevice());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void onServiceDisconnected(final ComponentName componentName)
	{
		this.binder = null;
	}
}
