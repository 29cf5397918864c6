/*
 * Robolectric tests of the Settings screen. Each test opens the screen after migrating legacy
 * preferences, then drives the preferences by calling their change or click listeners directly. It
 * checks the summaries, the values saved under Settings.PREFS_NAME, the intents started and the
 * toasts shown. The edit helper stores a value only when the change listener accepts it.
 */
package com.lanroro.FileExplorerWiFiLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.lanroro.fileexplorerwifipro.R;

/** The Settings screen's jobs and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * Set by open(), which every test except the legacy-port one calls first.
	 */
	private Settings settings;

	/** Opens the Settings screen, as Start's menu does after a first start of the app. */
	private void open()
	{
		// Migration runs before the activity is built, so the stored values have the shape the
		// screen reads; the last test shows an int port becoming a string.
		Settings.migrateLegacyPrefs(RuntimeEnvironment.getApplication());
		settings = Robolectric.buildActivity(Settings.class).setup().get();
	}

	private Preference find(int keyRes)
	{
		// Keys are string resources; the result is null when the screen holds no preference with
		// that key.
		return settings.findPreference(settings.getString(keyRes));
	}

	private SharedPreferences prefs()
	{
		// Mode 0 is Context.MODE_PRIVATE; this is the file the screen saves into.
		return settings.getSharedPreferences(Settings.PREFS_NAME, 0);
	}

	/** Edits a text preference as its dialog does: the listener decides if the value is kept. */
	private boolean edit(int keyRes, String value)
	{
		EditTextPreference preference = (EditTextPreference) find(keyRes);
		// A false return is the veto the dialog obeys, so setText is skipped and nothing is saved.
		if (!preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value))
			return false;
		preference.setText(value);
		return true;
	}

	private Intent click(int keyRes)
	{
		Preference preference = find(keyRes);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		// Returns the intent the listener started, or null when it started none.
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void preferencesShowTheirSummariesAndFollowChanges()
	{
		open();
		// Before any edit, the port summary is the default port text and the home summary is
		// whatever is stored.
		assertEquals(settings.getString(R.string._portDef), find(R.string._portKey).getSummary());
		assertEquals(prefs().getString(settings.getString(R.string._homeDirKey), null), find(R.string._homeDirKey).getSummary());
		ListPreference thumbs = (ListPreference) find(R.string._thumbsPerPageKey);
		assertEquals(thumbs.getEntry(), thumbs.getSummary());

		assertTrue(edit(R.string._portKey, "8123"));
		assertEquals("8123", find(R.string._portKey).getSummary());
		assertEquals("8123", prefs().getString(settings.getString(R.string._portKey), null));
		thumbs.setValue("100");
		assertEquals("100 per page", thumbs.getSummary());

		// The Pro build has no upgrade, notification or action-icons preference.
		assertNull(find(R.string._upgradeKey));
		assertNull(find(R.string._notificationShownKey));
		assertNull(find(R.string._actionIconsKey));
	}

	@Test
	public void portIsAcceptedOnlyFrom1025To65534()
	{
		open();
		// 1024 and 65535 lie just outside the accepted range, and "eighty" is no number; all three
		// are rejected and the default stays stored.
		assertFalse(edit(R.string._portKey, "1024"));
		assertFalse(edit(R.string._portKey, "65535"));
		assertFalse(edit(R.string._portKey, "eighty"));
		assertEquals(settings.getString(R.string._portDef), prefs().getString(settings.getString(R.string._portKey), null));
		assertTrue(edit(R.string._portKey, "1025"));
		assertTrue(edit(R.string._portKey, "65534"));
	}

	@Test
	public void homeDirectoryIsAcceptedOnlyIfItIsAFolderOrEmpty() throws Exception
	{
		open();
		File folder = RuntimeEnvironment.getApplication().getFilesDir();
		File file = new File(folder, "file.txt");
		assertTrue(file.createNewFile());
		// A missing path and a plain file are both refused; an empty string is accepted, and a
		// real folder is accepted and saved.
		assertFalse(edit(R.string._homeDirKey, new File(folder, "missing").getPath()));
		assertFalse(edit(R.string._homeDirKey, file.getPath()));
		assertTrue(edit(R.string._homeDirKey, ""));
		assertTrue(edit(R.string._homeDirKey, folder.getPath()));
		assertEquals(folder.getPath(), prefs().getString(settings.getString(R.string._homeDirKey), null));
	}

	@Test
	public void wifiSettingsAndEmailOpenTheirScreensOrSayWhyNot()
	{
		open();
		assertEquals("android.settings.WIFI_SETTINGS", click(R.string._wifiSettingsKey).getAction());
		Intent chooser = click(R.string._emailKey);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// From here on, startActivity throws when no activity can handle the intent, so the screen
		// shows its could-not-start toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.string._wifiSettingsKey);
		assertEquals(settings.getString(R.string.could_not_start_activity_for_intent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdCardPermissionAsksForATreeAndChecksWriting()
	{
		open();
		find(R.string._sdCardPermissionKey).getOnPreferenceClickListener().onPreferenceClick(find(R.string._sdCardPermissionKey));
		// Accepting the dialog leads to the tree picker; idling the main looper runs the work the
		// click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent picker = shadowOf(settings).getNextStartedActivity();
		assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", picker.getAction());

		Intent result = new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A"));
		// Hands back a granted tree as the picker would; the write check through it fails here, so
		// the toast opens with the failure text.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, result);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(settings.getString(R.string.sd_card_permission_failed)));
	}

	@Test
	public void legacyIntegerPortBecomesAString()
	{
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Settings.PREFS_NAME, 0);
		String portKey = RuntimeEnvironment.getApplication().getString(R.string._portKey);
		// Clears all preferences and stores the port as an int, the older format, using commit so
		// it is written before migrating.
		prefs.edit().clear().putInt(portKey, 9000).commit();
		Settings.migrateLegacyPrefs(RuntimeEnvironment.getApplication());
		assertEquals("9000", prefs.getString(portKey, null));
		// A default of true makes this fail if the flag was left unset rather than written as
		// false.
		assertFalse(prefs.getBoolean(Settings.NEED_UPDATE_KEY, true));
	}
}
