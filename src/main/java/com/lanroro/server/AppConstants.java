/*
 * Shared constants that name the app, its bound service, and the description given to the router
 * port mappings.
 */
package com.lanroro.server;

public class AppConstants
{
	public static final String APP_NAME = "brightfin";

	public static final String APP_TITLE = APP_NAME + " Live Streamer";

	public static final String APP_VERSION = "v1";

	public static final String APP_DESCRIPTION = "An Android application "
			+ "that streams live video and audio to other connected " + "devices.";

	public static final int BIND_FLAGS = 1;

	/**
	 * ConnectionHelper appends " 1" and " 2" to this text to tell the two port mappings apart.
	 */
	public static final String PORT_MAPPING_DESCRIPTION = APP_TITLE + " port mapping";
	
	public static final String SERVICE_NAME = "SandalLiveStreamer";
}
