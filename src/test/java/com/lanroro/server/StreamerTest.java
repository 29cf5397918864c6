/*
 * Tests under Robolectric that binding StreamerService through ConnectionHelper registers exactly
 * one local UPnP device carrying the given name, icon and streaming addresses, that binding again
 * reuses that device, and that destroying the service empties the registry. A second test checks
 * that mapPorts starts a UPnP service with two port-mapping listeners. The service's binder is
 * handed to the shadow application by hand, and the main looper is idled after each bind so the
 * connection callback runs before the registry is read.
 */
package com.lanroro.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.lanroro.fileexplorerwifipro.R;

import org.jupnp.UpnpService;
import org.jupnp.android.AndroidUpnpService;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDAServiceId;
import org.jupnp.registry.Registry;
import org.jupnp.registry.RegistryListener;
import org.jupnp.support.igd.PortMappingListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class StreamerTest
{
	@Test
	public void boundStreamerAnnouncesDeviceWithItsDetails() throws Exception
	{
		Application context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, StreamerService.class);
		// create() runs onCreate only, so onBind is called directly on the next line to obtain the
		// binder that clients will receive.
		ServiceController<StreamerService> controller = Robolectric.buildService(StreamerService.class, intent).create();
		IBinder binder = controller.get().onBind(intent);
		// Robolectric's bindService does not reach real services; this tells the shadow which
		// binder to hand to connections made with this intent.
		shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(context, StreamerService.class), binder);

		ServiceConnection connection = ConnectionHelper.createConnection(context, "Phone", R.drawable.icon,
				"192.168.1.5", "8080", "8081");
		ConnectionHelper.bindStreamer(context, connection);
		// Connection callbacks are posted to the main looper, so nothing is connected until it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();

		// The cast holds only because the service's binder implements AndroidUpnpService.
		Registry registry = ((AndroidUpnpService) binder).getRegistry();
		assertEquals(1, registry.getLocalDevices().size());
		LocalDevice device = registry.getLocalDevices().iterator().next();
		assertEquals("Phone", device.getDetails().getFriendlyName());
		assertEquals(1, device.getIcons().length);
		// read through UPnP actions, named after StreamingDetails' getters
		LocalService service = device.findService(new UDAServiceId(StreamingDetails.SERVICE_TYPE));
		// Ports were passed as strings, so they come back as strings too.
		assertEquals("192.168.1.5", invoke(service, "GetIpAddress", StreamingDetails.RESULT_IP_ADDRESS_ARG));
		assertEquals("8080", invoke(service, "GetPort", StreamingDetails.RESULT_PORT_ARG));
		assertEquals("8081", invoke(service, "GetAudioPort", StreamingDetails.RESULT_AUDIO_PORT_ARG));

		// binding again finds the device and adds no second one
		ConnectionHelper.unbindStreamer(context, connection);
		ConnectionHelper.bindStreamer(context, connection);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, registry.getLocalDevices().size());

		// Android destroys the service once its last client unbinds
		ConnectionHelper.unbindStreamer(context, connection);
		controller.destroy();
		// The device leaves the registry asynchronously, so this polls up to 100 times at 100 ms
		// each, about 10 seconds, before asserting.
		for (int i = 0; i < 100 && !registry.getLocalDevices().isEmpty(); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(registry.getLocalDevices().isEmpty());
	}

	/**
	 * Builds an invocation with no inputs, runs it through the service's own executor on this
	 * thread, then reads the named output argument's raw value.
	 */
	private static Object invoke(LocalService service, String action, String output)
	{
		ActionInvocation<LocalService> invocation = new ActionInvocation<>(service.getAction(action));
		service.getExecutor(invocation.getAction()).execute(invocation);
		return invocation.getOutput(output).getValue();
	}

	/** No router (IGD) answers here: the search runs through and the two mappings wait for one. */
	@Test
	public void mapPortsSearchesForRouterWithTwoMappings()
	{
		// mapPorts returns a plain Object, so it is cast to UpnpService below.
		Object upnpService = ConnectionHelper.mapPorts(RuntimeEnvironment.getApplication(), "192.168.1.5", 8080, 8081);

		int mappingListeners = 0;
		for (RegistryListener listener : ((UpnpService) upnpService).getRegistry().getListeners())
		{
			// Each PortMappingListener counts once; other registry listeners are ignored.
			mappingListeners += listener instanceof PortMappingListener ? 1 : 0;
		}
		assertEquals(2, mappingListeners);
		// Shuts the UPnP service down without waiting for it to stop.
		ConnectionHelper.stopAsync(upnpService);
	}
}
