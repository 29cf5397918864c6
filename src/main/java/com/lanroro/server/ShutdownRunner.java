/*
 * Runnable that casts the handle returned by ConnectionHelper.mapPorts to UpnpService and shuts it
 * down, printing any failure instead of throwing it.
 */
package com.lanroro.server;

import org.jupnp.UpnpService;

class ShutdownRunner implements Runnable
{
	private final Object mapPortsBinder;

	ShutdownRunner(Object mapPortsBinder)
	{
		this.mapPortsBinder = mapPortsBinder;
	}

	public void run()
	{
		try
		{
			((UpnpService) this.mapPortsBinder).shutdown();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
