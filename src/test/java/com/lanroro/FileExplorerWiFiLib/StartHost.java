package com.lanroro.FileExplorerWiFiLib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import com.android.providers.media.MediaProvider;
import com.lanroro.fileexplorerwifipro.R;

/**
 * The host's part in running the program under Robolectric, as Android does it on a phone:
 * the WiFi connection, the settings a user saved, the Start activity, and the WSS service
 * that Start starts, binds and stops. Shared by the Launcher and the tests.
 */
public class StartHost
{
	public static final String SSID = "HomeWiFi";
	/**
	 * Loopback, so the tests reach the app's server on this machine. The connected WiFi also
	 * reports it as the phone's address.
	 */
	public static final String ADDRESS = "127.0.0.1";

	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<Start> start;
	org.robolectric.android.controller.ServiceController<WSS> wss;
	private final ComponentName wssName = new ComponentName(app, WSS.class);

	/**
	 * A phone's storage: external storage mounted and holding DCIM, and StatFs giving the
	 * real sizes of the folders that stand for external storage and the data directory.
	 */
	public StartHost()
	{
		File external = Environment.getExternalStoragePublicDirectory(null);
		// The shadow is pointed at the folder the public-directory call resolves to, so both agree
		// on external storage.
		ShadowEnvironment.setExternalStorageDirectory(external.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StatFs gives sizes only for registered paths, so both roots are registered.
		registerStats(external, external);
		registerStats(Environment.getDataDirectory(), app.getDataDir());
	}

	private static void registerStats(File path, File folder)
	{
		// StatFs counts blocks, so byte sizes are divided by BLOCK_SIZE.
		ShadowStatFs.registerStats(path, (int) (folder.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
				(int) (folder.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (folder.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
	}

	/** Puts WiFi in the enabled and connected state, or turns it off. */
	public void setWifi(boolean connected) throws Exception
	{
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(connected);
		// A fresh info with no address or SSID is what stays installed when WiFi is off.
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (connected)
		{
			shadowOf(info).setInetAddress(InetAddress.getByName(ADDRESS));
			shadowOf(info).setSSID(SSID);
			// -50 dBm, a strong signal.
			shadowOf(info).setRssi(-50);
		}
		shadowOf(wifiManager).setConnectionInfo(info);
	}

	/** Writes the port and the home directory, when given, as the Settings screen saves them. */
	public void writeSettings(String port, String home)
	{
		// An earlier start of the app has moved the port to a string.
		Settings.migrateLegacyPrefs(app);
		SharedPreferences.Editor editor = app.getSharedPreferences(Settings.PREFS_NAME, 0).edit();
		if (port != null)
			editor.putString(app.getString(R.string._portKey), port);
		if (home != null)
			editor.putString(app.getString(R.string._homeDirKey), home);
		// commit writes synchronously, so the values are stored before Start reads them.
		editor.commit();
	}

	/** Launches Start as the launcher icon does, on a phone whose media store is the stand-in in stubs/. */
	public Start launch()
	{
		// Registered before Start is built, so media store queries made during setup reach a
		// provider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// The phone's battery, which Android announces in a sticky broadcast.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// setup() runs the whole create, start and resume sequence.
		start = Robolectric.buildActivity(Start.class).setup();
		return start.get();
	}

	/**
	 * Runs the main looper, and does what Android does for the activity and the services:
	 * ends Start once it finishes, destroys WSS on stopService, creates it on startService and
	 * hands its binder to the connections bound to it, and calls its onStartCommand for each
	 * startService. Start stops the old server before it starts the next, so stops go first.
	 */
	public void step()
	{
		ShadowApplication shadowApp = shadowOf(app);
		idle();
		// A finishing activity is not destroyed here on its own. Destroying it lets the Launcher
		// loop end and frees the server's port.
		if (start.get().isFinishing() && !start.get().isDestroyed())
			start.pause().stop().destroy();
		Intent intent;
		// Stops go before starts. A restart queues a stop and then a start; taken the other way
		// round, the new start would reach the old service, and the stop would then destroy it.
		while ((intent = shadowApp.getNextStoppedService()) != null)
		{
			if (wss != null && wssName.equals(intent.getComponent()))
			{
				wss.destroy();
				wss = null;
				// Cleared so later binds are not handed the destroyed service's binder.
				shadowApp.setComponentNameAndServiceForBindService(wssName, null);
			}
		}
		while ((intent = shadowApp.getNextStartedService()) != null)
		{
			// Robolectric lists each bindService among the started services too; Android starts
			// nothing for a bind without BIND_AUTO_CREATE. Start's startService carries the extras.
			if (wss == null && wssName.equals(intent.getComponent()) && intent.getExtras() != null)
			{
				wss = Robolectric.buildService(WSS.class, intent).create();
				IBinder binder = wss.get().onBind(intent);
				shadowApp.setComponentNameAndServiceForBindService(wssName, binder);
				// Only connections still bound are told about the new binder.
				for (ServiceConnection connection : shadowApp.getBoundServiceConnections())
					if (!shadowApp.getUnboundServiceConnections().contains(connection))
						connection.onServiceConnected(wssName, binder);
			}
			// Also runs for the start that created the service, so onStartCommand always follows
			// onCreate.
			if (wss != null && wssName.equals(intent.getComponent()) && intent.getExtras() != null)
				wss.withIntent(intent).startCommand(0, 1);
		}
		// The second idle runs what the service callbacks posted.
		idle();
	}

	/** Steps until the status line shows the given text, for at most the given time. */
	public boolean waitForStatus(int statusRes, long millis) throws InterruptedException
	{
		String wanted = app.getString(statusRes);
		// Sleeps 50 ms between steps; a timeout returns false rather than throwing.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
		{
			step();
			if (wanted.equals(status()))
				return true;
		}
		return false;
	}

	/** The status line of the Start screen. */
	public String status()
	{
		return text(R.id.start_tv_serving);
	}

	/** The address the Start screen shows. */
	public String address()
	{
		return text(R.id.start_tv_http) + text(R.id.start_tv_ip_data);
	}

	private String text(int id)
	{
		return ((TextView) start.get().findViewById(id)).getText().toString();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
}
