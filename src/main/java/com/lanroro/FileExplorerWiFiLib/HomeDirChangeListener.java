/*
 * Validates a new home directory before the preference saves it. An empty value is accepted, and
 * any other value must name an existing directory.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.preference.Preference;

import java.io.File;

class HomeDirChangeListener implements Preference.OnPreferenceChangeListener
{
    final Settings settings;

    HomeDirChangeListener(Settings settings)
    {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        boolean flag = false;
        try
        {
            if(!obj.toString().equalsIgnoreCase(""))
            {
                File file = new File(obj.toString());
                if((!file.exists()) || (!file.isDirectory()))
                {
                    // A missing path or a plain file is rejected, so the stored value stays
                    // unchanged.
                    return false;
                }
            }
            flag = true;
        }
        catch(Exception exception) { }
        // Stays false if toString throws, for example on a null value, so that case is rejected
        // too.
        return flag;
    }
}
