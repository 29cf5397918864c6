/*
 * Static wrappers that send title, menu-item and menu-refresh calls for a given Activity to its
 * action bar and options menu.
 */
package com.lanroro.filemanager;

import android.app.Activity;
import android.text.SpannableString;
import android.view.MenuItem;

public class ActionBarHelper
{
	public static void hideActionBarTitle(Activity activity)
	{
		// Hides only the title text; the action bar itself stays shown.
		activity.getActionBar().setDisplayShowTitleEnabled(false);
	}

	public static void setActionBarTitle(Activity activity, SpannableString title)
	{
		activity.getActionBar().setTitle(title);
	}

	public static void setActionBarTitle(Activity activity, String title)
	{
		activity.getActionBar().setTitle(title);
	}

	public static void showAsAction (MenuItem menuItem)
	{
		menuItem.setShowAsAction (MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	public static void invalidateMenu(Activity activity)
	{
		// Makes the system rebuild the options menu.
		activity.invalidateOptionsMenu();
	}
}
