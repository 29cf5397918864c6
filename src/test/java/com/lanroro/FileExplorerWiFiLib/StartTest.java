package com.lanroro.FileExplorerWiFiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import com.lanroro.fileexplorerwifipro.R;

/** The Start screen's jobs, driven through the launcher's host glue. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * JUnit makes a new instance per test, so each test gets a new host whose constructor sets up
	 * the storage shadows.
	 */
	private final StartHost host = new StartHost();
	private String port;
	private Start start;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system pick a free port; the socket closes at the end of the block so
		// the server can bind that port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = Integer.toString(socket.getLocalPort());
		}
		// A null home leaves the stored home directory as it is.
		host.writeSettings(port, null);
	}

	@After
	public void tearDown()
	{
		// Skipped when no test launched Start or when it is already destroyed, as after the exit
		// menu. Stepping after finish destroys Start and the service it started, so no server
		// outlives the test.
		if (host.start != null && !start.isDestroyed())
		{
			start.finish();
			host.step();
		}
	}

	private void launchServing() throws Exception
	{
		host.setWifi(true);
		start = host.launch();
		// waitForStatus steps every 50 ms and gives up after 15 s.
		assertTrue(host.waitForStatus(R.string.serving, 15000));
	}

	private static int get(String url)
	{
		// Redirects are not followed, so a 3xx counts as an answer. Any exception, such as a
		// refused connection or a timeout (2 s to connect, 5 s to read), gives -1.
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(5000);
			return connection.getResponseCode();
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	private String url()
	{
		return "http://" + StartHost.ADDRESS + ":" + port;
	}

	private MenuItem menuItem(int titleRes)
	{
		// A fresh menu prepared by Start holds only the items shown in the current state, so a
		// hidden item yields null.
		RoboMenu menu = new RoboMenu(start);
		start.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(start.getString(titleRes)))
				return menu.getItem(i);
		return null;
	}

	private void click(int titleRes)
	{
		// Feature id 0 is the options menu; the step then carries out any service start or stop
		// the item asked for.
		start.onMenuItemSelected(0, menuItem(titleRes));
		host.step();
	}

	@Test
	public void launchShowsWifiAndServesWithNotificationAndPopup() throws Exception
	{
		host.setWifi(true);
		start = host.launch();
		assertTrue(host.waitForStatus(R.string.starting, 10000));
		assertTrue(host.waitForStatus(R.string.serving, 15000));
		assertEquals(url(), host.address());
		assertEquals("\"" + StartHost.SSID + "\"", ((TextView) start.findViewById(R.id.start_tv_ssid_data)).getText().toString());
		assertEquals(R.drawable.on, shadowOf(((ImageView) start.findViewById(R.id.start_iv_wifi_connected)).getDrawable()).getCreatedFromResId());
		// Any status code counts here; only a failed request gives -1.
		assertTrue(get(url() + "/") > 0);

		// The notification's text and the popup's message both carry the serving URL.
		Notification notification = shadowOf((NotificationManager) start.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Start.NOTIFICATION_ID);
		assertEquals(url(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("The files can be viewed at " + url(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void buttonsShowHelpShareWifiSettingsAndAddress() throws Exception
	{
		launchServing();
		start.findViewById(R.id.start_bt_info).performClick();
		assertEquals(start.getString(R.string.serving_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		start.findViewById(R.id.start_bt_email).performClick();
		Intent chooser = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(url()));

		start.findViewById(R.id.start_ll_ssid_data).performClick();
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());

		start.findViewById(R.id.start_ll_ip_data).performClick();
		assertEquals("The files can be viewed at " + url(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withoutWifiNothingIsServedAndTheButtonsSayWhy() throws Exception
	{
		launchServing();
		// WiFi going off must stop the server: the status falls to not serving and the port
		// refuses connections.
		host.setWifi(false);
		assertTrue(host.waitForStatus(R.string.not_serving, 10000));
		assertEquals(-1, get(url() + "/"));

		start.findViewById(R.id.start_bt_info).performClick();
		assertEquals(start.getString(R.string.not_serving_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		start.findViewById(R.id.start_bt_email).performClick();
		assertEquals(start.getString(R.string.not_serving), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		start.findViewById(R.id.start_ll_ip_data).performClick();
		assertEquals(start.getString(R.string.not_serving), ShadowToast.getTextOfLatestToast());
		// The explore item is left out of the menu while nothing is served.
		assertEquals(null, menuItem(R.string.explore));
	}

	@Test
	public void settingsMenuRestartsTheServerWithTheNewSettings() throws Exception
	{
		launchServing();
		click(R.string.settings);
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());

		String oldUrl = url();
		// A second free port, so the old URL can be shown to stop answering.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = Integer.toString(socket.getLocalPort());
		}
		host.writeSettings(port, null);
		// Turns on SSL and a required password before handing back the Settings result.
		host.app.getSharedPreferences(Settings.PREFS_NAME, 0).edit()
				.putBoolean(key(R.string._sslKey), true)
				.putBoolean(key(R.string._requirePasswordKey), true)
				.putString(key(R.string._passwordKey), "secret").commit();
		// The OK result from Settings makes Start restart the server with the values just saved.
		shadowOf(start).receiveResult(intent, android.app.Activity.RESULT_OK, null);
		assertTrue(host.waitForStatus(R.string.serving, 15000));
		String httpsUrl = "https://" + StartHost.ADDRESS + ":" + port;
		assertEquals(httpsUrl, host.address());
		assertEquals(-1, get(oldUrl + "/"));

		// The server now speaks HTTPS with the app's own certificate, and asks for the password.
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Trusts just the certificates in the app's raw keystore, so the handshake passes with the
		// server's own certificate and without the system trust store.
		keyStore.load(start.getResources().openRawResource(R.raw.lanroro), "KEYSTORE_PASSWORD".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection connection = (HttpsURLConnection) new URL(httpsUrl + "/").openConnection();
		connection.setSSLSocketFactory(ssl.getSocketFactory());
		String page = new String(connection.getInputStream().readAllBytes(), "UTF-8");
		// A password input in the page shows that the server asks for the password.
		assertTrue(page.contains("type=\"password\""));
	}

	@Test
	public void menuExploreMoreAppsAboutAndExit() throws Exception
	{
		launchServing();
		assertEquals(null, menuItem(R.string.upgrade));
		click(R.string.explore);
		Intent view = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url(), view.getDataString());

		click(R.string.more_apps);
		assertEquals("market://search?q=pub:Example+Studio", shadowOf(start).getNextStartedActivity().getDataString());

		click(R.string.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().contains(Settings.getAboutText(start)));

		click(R.string.exit);
		// Exit destroys Start and shuts the server, so the port refuses connections.
		assertTrue(start.isDestroyed());
		assertEquals(-1, get(url() + "/"));
	}

	@Test
	public void backKeyStopsServing() throws Exception
	{
		launchServing();
		// A full press, down then up, as the back key arrives on a phone; the step then processes
		// the service stop.
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.step();
		assertEquals(start.getString(R.string.not_serving), host.status());
		assertEquals(-1, get(url() + "/"));
	}

	@Test
	public void autoWifiKeepAwakeAndExitReminder() throws Exception
	{
		// Automatic WiFi on and off and keeping the device awake are switched on before launch,
		// while WiFi is off.
		host.app.getSharedPreferences(Settings.PREFS_NAME, 0).edit()
				.putBoolean(key(R.string._autoWifiOnKey), true)
				.putBoolean(key(R.string._autoWifiOffKey), true)
				.putBoolean(key(R.string._keepDeviceAwakeKey), true).commit();
		host.setWifi(false);
		WifiManager wifiManager = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
		start = host.launch();
		// Launching with WiFi off and auto-on set must turn WiFi on, take a wake lock and show the
		// back-to-exit reminder.
		assertTrue(wifiManager.isWifiEnabled());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(ShadowToast.showedToast(start.getString(R.string.back_to_exit)));

		host.start.pause();
		// Pausing releases the wake lock; resuming before finish returns Start to the running
		// state.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		host.start.resume();
		start.finish();
		host.step();
		// Finishing with auto-off set turns WiFi off again.
		assertFalse(wifiManager.isWifiEnabled());
	}

	private String key(int keyRes)
	{
		return host.app.getString(keyRes);
	}
}
