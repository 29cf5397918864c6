/*
 * Publishes a UPnP local device through the jUPnP Android service once the app binds to it. On
 * connection it looks for a root local device under a UDN made from SERVICE_NAME by a name-based
 * UUID. Only if none is found does it build one whose StreamingDetails service carries the
 * constructor's IP address, port and audio port. The device gets the app's name, title,
 * description and version constants, plus a 48x48 PNG icon when the resource can be read.
 * Disconnection only clears the stored binder.
 */
package com.lanroro.server;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.Icon;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.ValidationException;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.InputStream;
import java.util.UUID;

class StreamerServiceConnection implements ServiceConnection
{
	private final String deviceName;
	private final String ipAddress, port, audioPort;
	private final Context context;
	private final int iconResource;

	private AndroidUpnpService binder;

	private UDN serviceId;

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
		// nameUUIDFromBytes is deterministic, so the same SERVICE_NAME always yields the same UDN.
		// That is what lets onServiceConnected find a device that was registered earlier.
		this.serviceId = new UDN(UUID.nameUUIDFromBytes(AppConstants.SERVICE_NAME.getBytes()));
	}

	private LocalDevice createDevice() throws ValidationException
	{
		final UDADeviceType deviceType = new UDADeviceType(
				AppConstants.SERVICE_NAME, 1);

		final DeviceDetails deviceDetails = new DeviceDetails(this.deviceName, new ManufacturerDetails(
				AppConstants.APP_NAME), new ModelDetails(AppConstants.APP_TITLE,
				AppConstants.APP_DESCRIPTION, AppConstants.APP_VERSION));
		final AnnotationLocalServiceBinder serviceBinder = new AnnotationLocalServiceBinder();
		// read builds the service description from the annotations on StreamingDetails. The
		// DefaultServiceManager then supplies the instance that is fetched and filled in below.
		final LocalService service = serviceBinder.read(StreamingDetails.class);

		service.setManager(new DefaultServiceManager(service, StreamingDetails.class));
		final StreamingDetails parts = (StreamingDetails) service
				.getManager().getImplementation();

		parts.setIpAddress(this.ipAddress);
		parts.setPort(this.port);
		parts.setAudioPort(this.audioPort);

		// If the icon cannot be read, this stays null and the exception is discarded, so the
		// device is created without an icon.
		Icon defaultIconImage = null;
		try (InputStream iconStream = this.context.getResources()
				.openRawResource(this.iconResource))
		{
			defaultIconImage = new Icon("image/png", 48, 48, 8,
					"icon.png", iconStream);
		} catch (Exception e)
		{
		}
		return (defaultIconImage == null) ? new LocalDevice(new DeviceIdentity(
				this.serviceId), deviceType, deviceDetails, service)
				: new LocalDevice(new DeviceIdentity(this.serviceId), deviceType,
						deviceDetails, defaultIconImage, service);
	}

	public void onServiceConnected(final ComponentName className,
			final IBinder service)
	{
		this.binder = (AndroidUpnpService) service;
		if (this.binder != null)
		{
			// The true argument limits the lookup to root devices.
			final LocalDevice currentDevice = this.binder.getRegistry().getLocalDevice(
					new UDN(UUID.nameUUIDFromBytes(AppConstants.SERVICE_NAME.getBytes())), true);

			if (currentDevice == null)
			{
				try
				{
					// Registration failures, including a ValidationException from createDevice,
					// are printed and otherwise ignored.
					this.binder.getRegistry().addDevice(createDevice());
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
