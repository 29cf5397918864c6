/*
 * Opens the store page for the pro version when its preference is clicked. All arguments come from
 * Settings' resources, including the _disChannel integer, the store links, the product id, name,
 * description and cost, and a final false flag.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.preference.Preference;

import com.lanroro.filemanager.AppUtils;
import com.lanroro.fileexplorerwifipro.R;

class GetProClickListener implements Preference.OnPreferenceClickListener
{
    final Settings settings;

    GetProClickListener(Settings settings)
    {
        this.settings = settings;
    }

    /* (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
     */
    public boolean onPreferenceClick(Preference preference)
    {
        AppUtils.openStorePage(settings, settings.getResources().getInteger(R.integer._disChannel),
                settings.getResources().getString(R.string.get_pro_version),
                settings.getResources().getString(R.string._appLink),
                settings.getResources().getString(R.string._slideMeLink),
                settings.getResources().getString(R.string._barnesAndNobleLink),
                settings.getResources().getString(R.string._productId),
                settings.getResources().getString(R.string._productName),
                settings.getResources().getString(R.string._productDescription),
                settings.getResources().getInteger(R.integer._productCost),
                false);

        // Returning true marks the click as handled, so the preference does no further default
        // processing.
        return true;
    }
}
