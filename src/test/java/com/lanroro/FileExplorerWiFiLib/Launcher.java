package com.lanroro.FileExplorerWiFiLib;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program the way Android starts it, with Robolectric as the host:
 * mvn -q test-compile exec:java [-Dport=8000] [-Dhome=/some/folder]
 * then open http://127.0.0.1:PORT/ in a browser. Ctrl-C stops it. It is no test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	public static void main(String[] args)
	{
		// Set before JUnitCore builds the Robolectric runner, which reads it when it loads the
		// SDK.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Exit code 0 only when serve ended without failure.
		System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void serve() throws Exception
	{
		StartHost host = new StartHost();
		host.setWifi(true);
		// A port or home that is not given stays as last saved.
		host.writeSettings(System.getProperty("port"), System.getProperty("home"));
		host.launch();
		String shown = "";
		// Ends once Start is destroyed. step() does that after Start finishes, for example from
		// Exit.
		while (!host.start.get().isDestroyed())
		{
			host.step();
			String now = host.status() + "  " + host.address();
			// Prints only on change, so the 100 ms loop does not repeat the same line.
			if (!now.equals(shown))
				System.out.println(shown = now);
			Thread.sleep(100);
		}
	}
}
