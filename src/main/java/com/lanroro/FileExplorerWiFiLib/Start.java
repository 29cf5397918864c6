package com.lanroro.FileExplorerWiFiLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanroro.filemanager.ActionBarHelper;
import com.lanroro.filemanager.AppUtils;
import com.lanroro.fileexplorerwifipro.R;

public class Start extends Activity {
	public static final String EXTRA_IP = "bundle_ip";
	public static final String EXTRA_PORT = "bundle_port";
	public static final String EXTRA_SSL = "bundle_ssl";
	public static final String EXTRA_DEVGOODS = "bundle_devgoods";

	private static final String TAG = "Start";

	private static final int MENU_SETTINGS = Menu.FIRST;
	private static final int MENU_SETTINGS_ALT = 1;
	private static final int MENU_EXPLORE = Menu.FIRST + 1;
	private static final int MENU_UPGRADE = Menu.FIRST + 2;
	private static final int MENU_RESERVED = Menu.FIRST + 3;
	private static final int MENU_ABOUT = Menu.FIRST + 4;
	private static final int MENU_MORE_APPS = Menu.FIRST + 5;
	private static final int MENU_EXIT = Menu.FIRST + 6;
	private static final int MENU_TOGGLE_GETJAR = Menu.FIRST + 7;
	/**
	 * WSS posts its foreground notification under this id, so anything that replaces or cancels it
	 * must use the same value.
	 */
	public static final int NOTIFICATION_ID = 1337;

	/**
	 * Settings receives EXTRA_DEVGOODS as true once this reaches 3 or more.
	 */
	private int purchaseCount = 0;

	// Indicates if the address is shown in a popup (a setting).
	boolean showPopup;

	// If we've shown the upgrade page yet.
	boolean upgradeShown;

	// If the address dialog is showing.
	boolean addressDialogShown;

	// If we've automatically turned wifi on.
	private boolean wifiEnabledByApp = false;

	// Holds the string to the port.
	private String port;

	// Holds if the file explorer is currently serving.
	private boolean serving;

	// Preference that determines if ssl should be used.
	boolean useSsl;

	// Allows users to get back to the notification.
	NotificationManager notificationManager;

	// Handles server requests.
	private ServiceController server;

	// Posts UI updates to the main thread.
	private Handler handler;

	// Main listener for detecting resizes.
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new InsetLayerListener(
			this);

	// The title and body resource ids.
	private int statusTitleRes;
	int statusHintRes;

	// True if the back-to-exit reminder should be shown.
	private boolean exitReminder;

	// Prevents the system from going to sleep.
	private boolean keepAwake;

	// Prevents the wifi connection from going to sleep.
	private WifiManager.WifiLock wifiLock;

	// The wake lock used for keepAwake. Only isHeld if keepAwake is true.
	private PowerManager.WakeLock wakeLock;

	private boolean upgradeCheck = false;

	/**
	 * Creates the ongoing notification that shows the server address.
	 * 
	 * @param context
	 * @param ip
	 * @param port
	 * @param ssl
	 * @return
	 */
	public static Notification buildNotification(final Context context,
			final String ip, final int port, final boolean ssl) {
		final String title = context.getResources().getString(
				R.string.app_name)
				+ " "
				+ context.getResources().getString(R.string.is_serving);
		final Notification result = new Notification(
				R.drawable.icon_white, title, System.currentTimeMillis());

		// An ongoing event cannot be swiped away or removed with clear-all.
		result.flags |= Notification.FLAG_ONGOING_EVENT;
		// Tapping the notification opens Start.
		final PendingIntent appIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, Start.class), 0);
	    if (ssl) {
	        result.setLatestEventInfo(context.getApplicationContext(), title, "https://" + ip + ":"
	                + port, appIntent);
	    } else {
	        result.setLatestEventInfo(context.getApplicationContext(), title, "http://" + ip + ":"
	                + port, appIntent);
	    }

		return result;
	}

	/**
	 * Sets up the content view for the given orientation.
	 */
	private void setupLayout(int orientation) {
		// Set the new layout view. 
		setContentView(R.layout.start);

		final int maxWidth = getResources().getDimensionPixelSize(
				R.dimen.max_layout_width);

		/**
		 * Limits the body width on screens wider than maxWidth.
		 */
		if (getWindowManager().getDefaultDisplay().getWidth() > maxWidth) {
			final LinearLayout bodyLayout = (LinearLayout) findViewById(R.id.start_ll_body);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (maxWidth, LinearLayout.LayoutParams.FILL_PARENT);
			bodyLayout.setLayoutParams(layoutParams);
		}

		/***
		 * If Orientation = landscape
		 * Centers the layout linear layout so it doesn't look bad.
		 *  Gravity = CENTER
		 */
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			final LinearLayout startLinearLayout = (LinearLayout) findViewById(R.id.start_ll_main);
			startLinearLayout.setGravity(Gravity.CENTER);
		}

		// Watches the layouts for size changes.
		watchLayout((LinearLayout) findViewById(R.id.start_ll_title));
		watchLayout((LinearLayout) findViewById(R.id.start_ll_wifi_status));
		watchLayout((LinearLayout) findViewById(R.id.start_ll_ssid_data));
		watchLayout((LinearLayout) findViewById(R.id.start_ll_ip_data));
		
		/**
		 * Hide Title For Honeycomb+.
		 */
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			final LinearLayout titleLayout = (LinearLayout) findViewById(R.id.start_ll_title);
			titleLayout.setVisibility(View.GONE);
			final View topDivider = findViewById(R.id.start_vi_main_divider_1);
			topDivider.setVisibility(View.GONE);
		}

		// Hides the upgrade button for pro builds or when it is turned off.
		if (Settings.isProVersion(this)) {
			final View upgradeDivider = findViewById(R.id.start_vi_main_divider_4);
			upgradeDivider.setVisibility(View.GONE);
			final Button upgradeButton = (Button) findViewById(R.id.start_bt_upgrade);
			upgradeButton.setVisibility(View.GONE);
		} else {
			if (getResources().getInteger(R.integer._disChannel) == getResources().getInteger(R.integer._disAmazon)) {
			}
			if (getResources().getBoolean(R.bool._showUpgradeButton)) {
				final Button upgradeButton = (Button) findViewById(R.id.start_bt_upgrade);
				upgradeButton.setOnClickListener(new PurchaseClickListener(this));
			} else {
				final View upgradeDivider = findViewById(R.id.start_vi_main_divider_4);
				upgradeDivider.setVisibility(View.GONE);
				final Button upgradeButton = (Button) findViewById(R.id.start_bt_upgrade);
				upgradeButton.setVisibility(View.GONE);
			}
		}

		// This runs after the pro and upgrade branches, so on AppWorld the upgrade button stays
		// hidden whatever those branches did.
		if (getResources().getInteger(R.integer._disChannel) == getResources().getInteger(R.integer._disAppWorld)) {
			final View upgradeDivider = findViewById(R.id.start_vi_main_divider_4);
			upgradeDivider.setVisibility(View.GONE);
			final Button upgradeButton = (Button) findViewById(R.id.start_bt_upgrade);
			upgradeButton.setVisibility(View.GONE);
		}

		// If pro, changes title
		final ImageView title_image = (ImageView)findViewById(R.id.start_iv_title);
		if (Settings.isProVersion(this)) {			
			title_image.setImageResource(R.drawable.title_pro);
		}
		

		// Server Information Dialog
		final ImageButton infoButton = (ImageButton) findViewById(R.id.start_bt_info);
		infoButton.setOnClickListener(new HelpDialogClickListener(this));
		
		// Email
		final ImageButton emailButton = (ImageButton) findViewById(R.id.start_bt_email);
		emailButton.setOnClickListener(new ShareLinkClickListener(this));

		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.start_ll_ssid_data);
		if (getResources().getInteger(R.integer._disChannel) != getResources()
				.getInteger(R.integer._disAmazon)) {

			linearLayout.setOnClickListener(new WifiSettingsClickListener2(this));
		}

		final LinearLayout ipLinearLayout = (LinearLayout) findViewById(R.id.start_ll_ip_data);
		ipLinearLayout.setOnClickListener(new ServingDialogClickListener(this));

		// On the first call from onCreate, server is still null because startServer runs
		// afterwards. On a configuration change, the new views are refilled from the stored status
		// fields.
		if (server != null) {
			server.refreshStatus();

			// Our state is presumed to be unchanged, but now we need to
			// update the display, since the layout may be new.
			updateStatus(statusTitleRes, // title
					statusHintRes, // body
					serving);
		}
	}

	/**
	 * A clean way to synchronize the status with the current display state.
	 *
	 * @param titleRes
	 * @param bodyRes
	 * @param updateServingState
	 */
	final void updateStatus(final int titleRes, final int bodyRes,
			final boolean updateServingState) {
		// Used to update the UI if the layout changes.
		statusTitleRes = titleRes;
		// These are stored before posting so that setupLayout can redraw the same status after the
		// layout is rebuilt.
		statusHintRes = bodyRes;
		serving = updateServingState;

		// Ensures that we're on the main thread.
		handler.post(new ServingUpdater(this, titleRes, updateServingState));
	}

	/**
	 * Registers the layout listener on the given layout to see when it is resized.
	 *
	 * @param linearLayout
	 */
	private void watchLayout(final LinearLayout linearLayout) {
		linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);
	}

	/**
	 * Posts an address update to the main thread.
	 *
	 * @param address
	 * @param port
	 */
	final void updateAddress(final String address, final String port) {
		// Ensures that we're on the main thread.
		handler.post(new NotificationRunnable(this, address, port));
	}

	/**
	 * Updates the info on the file explorer status.
	 *
	 * @param wifiEnabled
	 * @param wifiConnected
	 * @param ssid
	 * @param address
	 * @param port
	 */
	final void updateStatusDetails(final boolean wifiEnabled,
			final boolean wifiConnected, final String ssid,
			final String address, final String port) {
		// Ensures that we're on the main thread.
		handler.post(new UpdateStatusRunnable(this, wifiEnabled, wifiConnected, ssid,
				address, port));
	}

	private void resetState() {
	}

	/**
	 * Shows the address in a dialog unless one is showing.
	 *
	 * @param address
	 * @param port
	 */
	final void notifyMessage(final String address, final String port) {
		if (!addressDialogShown) {
			handler.post(new ServerUrlDialog(this, address, port));
		}
	}

	private void checkChannel() {
		final int currentDisChannel = getResources().getInteger(
				R.integer._disChannel);

		if (currentDisChannel == getResources().getInteger(R.integer._disAmazon)) {
		}
	}

	/**
	 * Sets up all variables.
	 */
	private void loadSettings() {
		final SharedPreferences sp = getSharedPreferences(Settings.PREFS_NAME,
				MODE_PRIVATE);

		// Finds the desired port.
		port = sp.getString(getResources().getString(R.string._portKey),
				getResources().getString(R.string._portDef));

		
		useSsl = sp.getBoolean(getResources().getString(R.string._sslKey),
				getResources().getBoolean(R.bool._sslDef));
		// Determines if the popup has been shown.
		showPopup = sp.getBoolean(getResources().getString(R.string._popupShownKey),
				getResources().getBoolean(R.bool._popupShownDef));

		// Sets up settings related to the system.
		exitReminder = sp.getBoolean(getResources().getString(R.string._exitReminderKey),
				getResources().getBoolean(R.bool._exitReminderDef));
		keepAwake = sp.getBoolean(getResources().getString(R.string._keepDeviceAwakeKey),
				getResources().getBoolean(R.bool._keepDeviceAwakeDef));

		// Determines if wifi should be automatically turned on.
		final boolean autoWifi = sp.getBoolean(getResources().getString(R.string._autoWifiOnKey),
				getResources().getBoolean(R.bool._autoWifiOnDef));
		if (autoWifi) {
			// Ensures that wifi is turned on.
			final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
				// This is set only when wifi was off at the time. Later calls never clear it, so
				// onDestroy can still tell that the app enabled wifi.
				wifiEnabledByApp = true;
			}
		}
	}

	/**
	 * Loads the settings and starts the server thread.
	 */
	final void startServer() {
		loadSettings();
		try {
			server = new ServiceController(this, this, port, true);
			final Thread thread = new Thread(server);
			thread.start();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the server if it is running.
	 */
	private void stopServer() {
		// Clearing the reference makes a second call a no-op, and it makes setupLayout skip the
		// status refresh.
		if (server != null) {
			server.stopServer();
			server.running = false;
			server = null;
		}
	}

	/**
	 * Notifies user that the application is no longer being served.
	 */
	final void showStopped() {
		handler.post(new CancelNotificationRunnable(this));
	}

	/**
	 * Shows to the upgrade notice if we are on AppWorld.
	 */
	public void showUpgradeNotice() {
		final int currentDisChannel = getResources().getInteger(
				R.integer._disChannel);

		// Asks people to upgrade on App World.
		if (currentDisChannel == getResources().getInteger(R.integer._disAppWorld) && !upgradeShown) {
			handler.post(new NotServingDialogRunnable(this));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from Settings restarts the server whatever resultCode is, so a changed port or
		// ssl setting takes effect.
		if (requestCode == Start.MENU_SETTINGS) {
			// Restart the server.
			stopServer();
			startServer();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This is reached only when the activity handles the change itself. The server, locks and
		// status fields survive, and setupLayout redraws from them.
		setupLayout(newConfig.orientation);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Before setting content layout (set in setupLayout below)
		if (Integer.parseInt(Build.VERSION.SDK) < 11) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		super.onCreate(savedInstanceState);

		resetState();
		handler = new Handler();

		// Legacy preferences are migrated before any preference is read, including in loadSettings
		// below.
		Settings.migrateLegacyPrefs(Start.this);

		// Formats the prevent sleeping settings.
		final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM keeps the screen on but dimmed. ON_AFTER_RELEASE lets the screen stay on a
		// little longer once the lock is released.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, getPackageName());
		final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// This lock is acquired once per activity instance and released in onPause when finishing,
		// or in onDestroy if still held.
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, getPackageName());
		wifiLock.acquire();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Used for knowing what state we're in.
		server = null;
		addressDialogShown = false;
		upgradeShown = false;
		statusTitleRes = R.string.not_serving;
		statusHintRes = R.string.not_serving_hint;
		serving = false;
		
		// Set Up Layout
		setupLayout(getResources().getConfiguration().orientation);

		startServer();

		loadSettings();

		if (!Settings.isProVersion(this) || upgradeCheck) {
			checkChannel();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopServer();
		// onPause may already have released the wifi lock while finishing, so release it only if
		// it is still held.
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}

		// Turns off auto wifi.
		final boolean autoWifi = getSharedPreferences(Settings.PREFS_NAME,
				MODE_PRIVATE).getBoolean(getResources().getString(R.string._autoWifiOffKey),
				getResources().getBoolean(R.bool._autoWifiOffDef));
		if (autoWifi) {
			// Ensures that wifi is turned off if we enabled it.
			final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Wifi is turned off only if this instance turned it on in loadSettings. Wifi that the
			// user enabled is left alone.
			if (wifiManager.isWifiEnabled() && wifiEnabledByApp) {
				wifiManager.setWifiEnabled(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back stops the server before the default handling finishes the activity. onDestroy's
		// stopServer then finds server null and does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopServer();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		switch (item.getItemId()) {
		case MENU_EXIT:
			finish();
			break;
		case MENU_SETTINGS:
			final Intent intent = new Intent(this, Settings.class);
			intent.putExtra(EXTRA_DEVGOODS, (purchaseCount >= 3));
			startActivityForResult(intent, MENU_SETTINGS);

			
			break;
		case MENU_RESERVED:
			break;
		case MENU_EXPLORE:
			final TextView statusTextView = (TextView) findViewById(R.id.start_tv_serving);
			// Explore acts only while the status text matches the serving string, ignoring case.
			if (statusTextView.getText().toString()
					.equalsIgnoreCase(getResources().getString(R.string.serving))) {
				final TextView urlLabel = (TextView) findViewById(R.id.start_tv_http);
				final TextView urlTextView = (TextView) findViewById(R.id.start_tv_ip_data);
				// The URL is the label text followed by the address text, so the label must carry
				// the scheme prefix for Uri.parse to produce a usable link.
				final String urlString = urlLabel.getText().toString()
						+ urlTextView.getText().toString();
				final Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(urlString));
				startActivity(i);
			}
			break;
		case MENU_ABOUT:
			AppUtils.showAboutDialog(this, getResources().getString(R.string.app_name),
					Settings.getAboutText(this), "1.00",
					getResources().getInteger(R.integer._disChannel));
			break;
		case MENU_UPGRADE:
			AppUtils.openStorePage(this, getResources().getInteger(R.integer._disChannel),
					getResources().getString(R.string.get_pro_version),
					getResources().getString(R.string._appLink),
					getResources().getString(R.string._slideMeLink),
					getResources().getString(R.string._barnesAndNobleLink),
					getResources().getString(R.string._productId),
					getResources().getString(R.string._productName),
					getResources().getString(R.string._productDescription),
					getResources().getInteger(R.integer._productCost), false);
			break;
		case MENU_MORE_APPS:
			AppUtils.openMarketSearch(this);
			break;
		case MENU_TOGGLE_GETJAR:
			final SharedPreferences sp = getSharedPreferences(Settings.PREFS_NAME,
					MODE_PRIVATE);
			final boolean getJarUpgrade = sp.getBoolean(getResources().getString(
					R.string._getJarUpgradedKey), getResources().getBoolean(
					R.bool._getJarUpgradedDef));
			final SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(getResources().getString(R.string._getJarUpgradedKey),
					!getJarUpgrade);
			// commit writes the flag synchronously, before the dialog asks the user to exit.
			editor.commit();

			// Notify the user.
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			// The dialog cannot be dismissed, so the only way out is OK, which goes through
			// ExitDialogListener.
			alertDialog.setCancelable(false);
			// The message depends on the old value. Turning the flag off asks for an exit, while
			// turning it on shows the upgraded text.
			if (getJarUpgrade) {
				alertDialog.setMessage("Press OK to exit.");
			} else {
				alertDialog.setMessage(getResources().getString(
						R.string.getjar_upgraded));
			}
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getString(R.string.ok), new ExitDialogListener(this));
			alertDialog.show();
			break;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The wake lock is acquired in onResume only when keepAwake is set, so it is released
			// only under the same condition. Releasing a lock that is not held throws, and the
			// catch keeps onPause from failing.
			if (keepAwake) {
				wakeLock.release();
			}
			// The wifi lock is held across ordinary pauses and is let go only when the activity is
			// finishing.
			if (isFinishing()) {
				wifiLock.release();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// The menu is rebuilt each time it opens, so the explore and upgrade items follow the
		// current status.
		menu.clear();

		// Settings
		MenuItem menuItem = menu.add(Menu.NONE, MENU_SETTINGS,
				Menu.NONE,
				getResources().getString(R.string.settings)).setIcon(
				android.R.drawable.ic_menu_preferences);
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			ActionBarHelper.showAsAction(menuItem);
		}
		
		// The explore item is offered only while the status view reads as serving.
		final TextView tv = (TextView) findViewById(R.id.start_tv_serving);
		if (tv.getText().toString()
				.equalsIgnoreCase(getResources().getString(R.string.serving))) {
			menu.add(Menu.NONE, MENU_EXPLORE,
					Menu.NONE,
					getResources().getString(R.string.explore)).setIcon(
					getResources().getDrawable(R.drawable.ic_menu_archive));
		}

		// Pro version upgrade item
		if (!Settings.isProVersion(this)
			&& getResources().getInteger(R.integer._disChannel) != getResources().getInteger(R.integer._disAppWorld)) {
			menu.add(Menu.NONE, MENU_UPGRADE,
					Menu.NONE,
					getResources().getString(R.string.upgrade)).setIcon(
					android.R.drawable.ic_menu_add);
		}

		if (getResources().getInteger(R.integer._disChannel) == getResources().getInteger(R.integer._disMarket)) {
			menu.add(Menu.NONE, MENU_MORE_APPS,
					Menu.NONE,
					getResources().getString(R.string.more_apps)).setIcon(
					android.R.drawable.ic_menu_more);
		}
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE,
				getResources().getString(R.string.about)).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE,
				getResources().getString(R.string.exit)).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);

		if (getResources().getBoolean(R.bool._testGetJar)) {
			menu.add(Menu.NONE, MENU_TOGGLE_GETJAR, Menu.NONE,
					"Toggle GetJar Purchase").setIcon(
					android.R.drawable.ic_menu_compass);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		resetState();

		if (exitReminder) {
			final Toast toast = Toast.makeText(this,
					getResources().getString(R.string.back_to_exit),
					Toast.LENGTH_LONG);
			toast.show();
		}

		// This is paired with the conditional release in onPause.
		if (keepAwake) {
			wakeLock.acquire();
		}

	}

}
