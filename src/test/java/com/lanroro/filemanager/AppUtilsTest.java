package com.lanroro.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void aboutDialogShowsTheText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppUtils.showAboutDialog(activity, "File Explorer WiFi Pro", "Serves the files over WiFi.", "1.00", 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("File Explorer WiFi Pro 1.00", shadowOf(dialog).getTitle().toString());
		assertEquals("Serves the files over WiFi.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void moreAppsOpensTheMarketSearch() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppUtils.openMarketSearch(activity);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:lanroro", intent.getDataString());
	}

	@Test
	public void storePageLeadsThroughTheStoreChoiceToTheAppPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppUtils.openStorePage(activity, 0, "Get the Pro version", "fileexplorerwifi", "slideme", "2940000000000",
				"fileexplorerwifipro", "Pro", "The Pro version", 0, false);
		AlertDialog storeDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Get the Pro version", shadowOf(storeDialog).getMessage().toString());
		storeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Google Play", shadowOf(chooser).getItems()[0].toString());
		shadowOf(chooser).clickOnItem(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.lanroro.fileexplorerwifi", intent.getDataString());
		assertTrue(!chooser.isShowing());
	}
}
