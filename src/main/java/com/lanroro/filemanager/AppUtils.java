/*
 * Static helpers for the app's screens: an about dialog, an upgrade dialog leading to a store
 * page, a market search, and picture sizing. Both dialog methods build an AlertDialog, attach this
 * package's listener objects to its buttons and show it at once. The picture methods first read
 * only a file's bounds, then either compare them or pick a sample size before the full decode.
 * scaleBitmap can then fit a decoded bitmap into a box.
 */
package com.lanroro.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.lanroro.fileexplorerwifipro.R;

public class AppUtils
{
	public static void showAboutDialog(Activity activity, String appName, String aboutText, String version, int channel)
	{
		AlertDialog.Builder aboutDialog = new AlertDialog.Builder(activity);
		aboutDialog.setCancelable(true);
		aboutDialog.setIcon(activity.getApplicationInfo().icon);
		aboutDialog.setTitle(appName + " " + version);
		aboutDialog.setMessage(aboutText);
		aboutDialog.setPositiveButton(activity.getResources().getString(R.string.ok), new ContextDismissListener(activity));
		aboutDialog.create().show();
	}

	// nothing is bought here: the dialog leads to the store page of the app
	public static void openStorePage(Context context, int channel, String message, String appLink, String slideMeLink,
			String barnesAndNobleLink, String productId, String productName, String productDescription, int productCost, boolean flag)
	{
		AlertDialog.Builder storeDialog = new AlertDialog.Builder(context);
		storeDialog.setCancelable(true);
		storeDialog.setIcon(android.R.drawable.ic_dialog_info);
		storeDialog.setTitle(context.getResources().getString(R.string.upgrade));
		storeDialog.setMessage(message);
		storeDialog.setPositiveButton(context.getResources().getString(R.string.upgrade),
				new MarketChooserListener(context, appLink, slideMeLink, barnesAndNobleLink, productId, productName, channel));
		storeDialog.setNegativeButton(android.R.string.cancel, new ContextCancelListener(context));
		storeDialog.create().show();
	}

	// the maker's other apps in the market
	public static void openMarketSearch(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"));
		// Needed when the context is not an Activity, because such a context cannot start an
		// activity in an existing task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception exc) {
			// Reached when no installed app handles the market URI, so the user gets a message
			// instead of a crash.
			Toast.makeText(context, context.getResources().getString(R.string.could_not_start_activity_for_intent), Toast.LENGTH_LONG).show();
		}
	}

	public static boolean isImageLargerThan(String path, int width, int height)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With this set, decodeFile allocates no pixels and only fills outWidth and outHeight.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		return opt.outWidth > width || opt.outHeight > height;
	}

	// decodes the picture at the smallest power-of-two sample whose longer side is still at least size pixels
	public static Bitmap decodeFileSampled(String path, int size)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int longer = Math.max(opt.outWidth, opt.outHeight);
		int sample = 1;
		// Keeps doubling while the halved result still reaches size. For example, a longer side of
		// 4000 and a size of 1000 go 1 to 2 to 4; 4000/8 is below 1000, so the sample is 4 and the
		// longer side decodes to about 1000.
		while (longer / (sample * 2) >= size) {
			sample *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, so this second decode returns real pixels.
		opt = new BitmapFactory.Options();
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}

	// scales the bitmap, keeping its proportions, to fit into width x height
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
	{
		if (bitmap == null)
			return null;
		// The smaller factor wins, so neither side overflows. For example, 400x200 into 100x100
		// gives min(0.25, 0.5) = 0.25, which yields 100x50; the max(1, ...) keeps a side from
		// rounding to 0.
		float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}
}
