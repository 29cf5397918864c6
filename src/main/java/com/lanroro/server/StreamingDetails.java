/*
 * UPnP service, defined by annotations, that publishes the stream's IP address, video port and
 * audio port as plain strings. Each value has a get action that returns it under a named output
 * argument and a set action that takes it under a named input argument, so remote devices can read
 * or change it. The constants give the names used over the network, and the same constant serves
 * as both service id and service type.
 */
package com.lanroro.server;

import org.jupnp.binding.annotations.UpnpAction;
import org.jupnp.binding.annotations.UpnpInputArgument;
import org.jupnp.binding.annotations.UpnpOutputArgument;
import org.jupnp.binding.annotations.UpnpService;
import org.jupnp.binding.annotations.UpnpServiceId;
import org.jupnp.binding.annotations.UpnpServiceType;
import org.jupnp.binding.annotations.UpnpStateVariable;

@UpnpService(serviceId = @UpnpServiceId(value = StreamingDetails.SERVICE_TYPE), 
	serviceType = @UpnpServiceType(value = StreamingDetails.SERVICE_TYPE, version = 1))
public class StreamingDetails
{
	public static final String SERVICE_TYPE = "SandalStreamingDetails",
			SET_IP_ADDRESS_ACTION = "SetIPAddress",
			NEW_IP_ADDRESS_VALUE_ARG = "NewIPAddressValue",
			GET_IP_ADDRESS_ACTION = "GetIPAddress",
			RESULT_IP_ADDRESS_ARG = "ResultIPAddress",
			SET_PORT_ACTION = "SetPort", NEW_PORT_VALUE_ARG = "NewPortValue",
			GET_PORT_ACTION = "GetPort", RESULT_PORT_ARG = "ResultPort",
			SET_AUDIO_PORT_ACTION = "SetAudioPort",
			NEW_AUDIO_PORT_VALUE_ARG = "NewAudioPortValue",
			GET_AUDIO_PORT_ACTION = "GetAudioPort",
			RESULT_AUDIO_PORT_ARG = "ResultAudioPort";

	public static final String DEFAULT_IP_ADDRESS = "192.168.0.2",
			DEFAULT_PORT = "8000", DEFAULT_AUDIO_PORT = "8001";

	/**
	 * The state variables are strings with sendEvents off, so changes are not pushed to
	 * subscribers and peers must call the get actions to see new values.
	 */
	@UpnpStateVariable(defaultValue = DEFAULT_IP_ADDRESS, sendEvents = false)
	private String ipAddress = DEFAULT_IP_ADDRESS;
	@UpnpStateVariable(defaultValue = DEFAULT_PORT, sendEvents = false)
	private String port = DEFAULT_PORT;
	@UpnpStateVariable(defaultValue = DEFAULT_AUDIO_PORT, sendEvents = false)
	private String audioPort = DEFAULT_AUDIO_PORT;

	public StreamingDetails()
	{
	}

	@UpnpAction(out = @UpnpOutputArgument(name = RESULT_IP_ADDRESS_ARG))
	public String getIpAddress()
	{
		return this.ipAddress;
	}

	@UpnpAction
	public void setIpAddress(
			@UpnpInputArgument(name = NEW_IP_ADDRESS_VALUE_ARG) String ipAddress)
	{
		// The value is stored as given; nothing checks that it is an address, and the port setters
		// likewise accept any string.
		this.ipAddress = ipAddress;
	}

	@UpnpAction(out = @UpnpOutputArgument(name = RESULT_PORT_ARG))
	public String getPort()
	{
		return this.port;
	}

	@UpnpAction
	public void setPort(@UpnpInputArgument(name = NEW_PORT_VALUE_ARG) String port)
	{
		this.port = port;
	}

	@UpnpAction(out = @UpnpOutputArgument(name = RESULT_AUDIO_PORT_ARG))
	public String getAudioPort()
	{
		return this.audioPort;
	}

	@UpnpAction
	public void setAudioPort(
			@UpnpInputArgument(name = NEW_AUDIO_PORT_VALUE_ARG) String audioPort)
	{
		this.audioPort = audioPort;
	}
}
