/*
 * Accepts a new port setting only when it parses as an integer from 1025 to 65534 inclusive.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.preference.Preference;

class PortChangeListener implements Preference.OnPreferenceChangeListener
{
    final Settings settings;

    PortChangeListener(Settings settings)
    {
        this.settings = settings;
    }

    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        boolean flag = false;
        try
        {
            // Non-numeric text throws NumberFormatException, which is caught and leaves the flag
            // false. So "abc" and "80" are rejected, while "8080" is accepted.
            int i = Integer.parseInt(obj.toString());
            if(i >= 1025 && i <= 65534)
            {
                flag = true;
            }
        }
        catch(Exception exception) { }
        return flag;
    }
}
