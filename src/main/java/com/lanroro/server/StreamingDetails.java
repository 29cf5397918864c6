package com.lanroro.server;

import a.b.a.b.a.d;
import a.b.a.b.a.e;
import a.b.a.b.a.f;
import a.b.a.b.a.g;
import a.b.a.b.a.h;
import a.b.a.b.a.i;
import a.b.a.b.a.j;

@g(a = @h(b = StreamingDetails.SERVICE_TYPE), 
	b = @i(b = StreamingDetails.SERVICE_TYPE, c = 1))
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

	@j(c = DEFAULT_IP_ADDRESS, i = false)
	private String ipAddress = DEFAULT_IP_ADDRESS;
	@j(c = DEFAULT_PORT, i = false)
	private String port = DEFAULT_PORT;
	@j(c = DEFAULT_AUDIO_PORT, i = false)
	private String audioPort = DEFAULT_AUDIO_PORT;

	public StreamingDetails()
	{
	}

	@d(b = @f(a = RESULT_IP_ADDRESS_ARG))
	public String getIpAddress()
	{
		return this.ipAddress;
	}

	@d
	public void setIpAddress(
			@e(a = NEW_IP_ADDRESS_VALUE_ARG) String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	@d(b = @f(a = RESULT_PORT_ARG))
	public String getPort()
	{
		return this.port;
	}

	@d
	public void setPort(@e(a = NEW_PORT_VALUE_ARG) String port)
	{
		this.port = port;
	}

	@d(b = @f(a = RESULT_AUDIO_PORT_ARG))
	public String getAudioPort()
	{
		return this.audioPort;
	}

	@d
	public void setAudioPort(
			@e(a = NEW_AUDIO_PORT_VALUE_ARG) String audioPort)
	{
		this.audioPort = audioPort;
	}
}
