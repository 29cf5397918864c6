/*
 * Runnable that shuts down the streamer service's UPnP stack on whatever thread runs it.
 */
package com.lanroro.server;

class ServiceStopper implements Runnable
{

	final StreamerService service;

	ServiceStopper(StreamerService service)
	{
		this.service = service;
	}

	public void run()
	{
		this.service.upnpService.shutdown();
	}

}
