package com.lanroro.server;

import a.b.a.g_2;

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
			((g_2) this.mapPortsBinder).f();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
