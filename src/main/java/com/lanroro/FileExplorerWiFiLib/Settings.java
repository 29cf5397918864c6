/*
 * Preference screen for the app's settings, stored in the SharedPreferences file named by
 * PREFS_NAME. onCreate loads the preference XML, wires click and change listeners, and removes
 * entries according to the distribution channel, the API level and pro status. While the activity
 * is resumed it listens for preference changes and rewrites the changed entry's summary through
 * refreshSummary. The static migrateLegacyPrefs converts a port stored as an int into a string
 * once, guarded by a flag. onActivityResult completes the SD card folder grant started from the SD
 * permission preference.
 */
package com.lanroro.FileExplorerWiFiLib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lanroro.filemanager.FileUtils;
import com.lanroro.filemanager.StorageFiles;
import com.lanroro.fileexplorerwifipro.R;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final boolean ENABLED = true;
	
    public static final String PREFS_NAME = "FileExplorerWiFiSettings";
    static final int REQUEST_CODE_SD_PERMISSION = 1;

    public static final String NEED_UPDATE_KEY = "needUpdate1";
    
    private static final String TAG = "Settings";
    
    Preference.OnPreferenceChangeListener portChangeListener = new PortChangeListener(this);

    Preference.OnPreferenceChangeListener homeDirChangeListener = new HomeDirChangeListener(this);
	private Handler handler;    
    
    /**
     * The port and home directory summaries show the stored string, or the default: the _portDef
     * resource for the port, and the external storage path for the home directory. Any
     * ListPreference then gets the label of its selected entry instead. For other keys with no
     * preference on screen, findPreference yields null, instanceof fails and nothing changes.
     */
    private void refreshSummary(String key) {
			   
        if (key.equalsIgnoreCase(getResources().getString(R.string._portKey))) {
            findPreference(key).setSummary(getPreferenceManager().getSharedPreferences().getString(key, getResources().getString(R.string._portDef)));    

        } else if (key.equalsIgnoreCase(getResources().getString(R.string._homeDirKey))) { 
        	
            findPreference(key).setSummary(getPreferenceManager().getSharedPreferences().getString(key, FileUtils.getExternalStoragePath()));  

        }

        Preference pref = findPreference(key);

        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference)pref;
            pref.setSummary(listPref.getEntry());
        }

    }
    
    
    /**
     * categoryKey must name a PreferenceGroup that holds the preference, because the result of
     * findPreference is cast to that type.
     */
    private void removePreference(String preferenceKey, String categoryKey) {

        PreferenceGroup prefCat = (PreferenceGroup)findPreference(categoryKey);
        prefCat.removePreference(findPreference(preferenceKey)); 

    }
    

    /**
     * Always returns true, so getLauncherIcon always picks icon_pro and onCreate always removes
     * the upgrade entry.
     */
    public static boolean isProVersion(Context context) {

        return true;

    }
    
    
    public static int getLauncherIcon(Context context) {

        return isProVersion(context) ? R.drawable.icon_pro : R.drawable.icon;

    }


    public static String getAboutText(Context context) {

        return context.getResources().getString(R.string.about_text);

    }
        
    //copy the port setting from Integer to String
    public static void migrateLegacyPrefs(Context context) {

        // The flag defaults to true, so the block runs on first use and on every call until the
        // flag is written as false.
        SharedPreferences preferences = context.getSharedPreferences(Settings.PREFS_NAME, Context.MODE_PRIVATE); 
        boolean needUpdate = preferences.getBoolean(Settings.NEED_UPDATE_KEY, true);

        if (needUpdate) {

            SharedPreferences.Editor prefsEditor = preferences.edit();

            // The old int is read with the parsed _portDef string as its default. For example, a
            // stored 8080 becomes the string "8080".
            int port = preferences.getInt(context.getResources().getString(R.string._portKey), Integer.parseInt(context.getResources().getString(R.string._portDef))); 

            // The first commit deletes the int entry. The second writes the string under the same
            // key and clears the flag, so later calls skip the block.
            prefsEditor.remove(context.getResources().getString(R.string._portKey));
            prefsEditor.commit();

            prefsEditor.putString(context.getResources().getString(R.string._portKey), Integer.toString(port));
            prefsEditor.putBoolean(Settings.NEED_UPDATE_KEY, false); 
            prefsEditor.commit();

        }

    }    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the SD permission request is handled, and data is read
        // without a null check.
        if (requestCode == REQUEST_CODE_SD_PERMISSION && resultCode == Activity.RESULT_OK) {
        	
            Uri treeUri = data.getData();
            // The grant is persisted with the returned intent flags before write access is tested.
            // The toast reports the outcome together with the tree URI.
            StorageFiles.persistUriPermission(this, treeUri, data.getFlags());
            
            if (StorageFiles.verifyWriteAccess(this, treeUri)) {
            	
            	Toast.makeText(this, getResources().getString(R.string.sd_card_permission_granted_and_verified) + " " + treeUri, Toast.LENGTH_LONG).show();
            	
            } else {
            	
            	Toast.makeText(this, getResources().getString(R.string.sd_card_permission_failed) + " " + treeUri, Toast.LENGTH_LONG).show();
            	
            }            

        }
        
    }    
    
     

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        handler = new Handler();

        // Must come before addPreferencesFromResource so that the screen reads and writes the same
        // PREFS_NAME file that migrateLegacyPrefs and the home directory code use.
        getPreferenceManager().setSharedPreferencesName(PREFS_NAME);
        
        addPreferencesFromResource(R.xml.preferences); 
		// With readAgain false, XML defaults are applied only if they have not been applied
		// before.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);


        /* PortChangePreference */

        refreshSummary(getResources().getString(R.string._portKey));

        //listen for port changes
        Preference prefPort = findPreference(getResources().getString(R.string._portKey));
        // Port edits go through portChangeListener, which is built with this activity.
        prefPort.setOnPreferenceChangeListener(portChangeListener); 

        
        /* AutoWifi */

        if (getResources().getInteger(R.integer._disChannel) == getResources().getInteger(R.integer._disAppWorld)) {

            // For the AppWorld channel, both auto-WiFi entries (on and off) are removed from
            // category 2.
            removePreference(getResources().getString(R.string._autoWifiOnKey), getResources().getString(R.string._settingsCategory2Key));

        }


        /* AutoWifi */

        if (getResources().getInteger(R.integer._disChannel) == getResources().getInteger(R.integer._disAppWorld)) {

            removePreference(getResources().getString(R.string._autoWifiOffKey), getResources().getString(R.string._settingsCategory2Key));

        }
        
        
        Preference wifiSettingsPref = findPreference(getResources().getString(R.string._wifiSettingsKey));
        wifiSettingsPref.setOnPreferenceClickListener(new WifiSettingsClickListener(this));


        // For the Amazon channel, the WiFi settings entry is removed after its listener is set, so
        // the listener goes unused there.
        if (getResources().getInteger(R.integer._disChannel) == getResources().getInteger(R.integer._disAmazon)) {

            removePreference(getResources().getString(R.string._wifiSettingsKey), getResources().getString(R.string._settingsCategory2Key));

        }

        
        /* Home Directory */        
        refreshSummary(getResources().getString(R.string._homeDirKey));


        //set the homedir setting to the stored value, or the default home dir if none is stored
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
                
        // The edit box shows the stored home directory, or the external storage path, which is the
        // same default that refreshSummary uses.
        final EditTextPreference prefHomeDir = (EditTextPreference)findPreference(getResources().getString(R.string._homeDirKey));
        prefHomeDir.setText(preferences.getString(getResources().getString(R.string._homeDirKey), FileUtils.getExternalStoragePath()));        
        prefHomeDir.setOnPreferenceChangeListener(homeDirChangeListener); 
        

        /* SD Card Permission */

		Preference sdCardPermissionPref = findPreference(getResources().getString(R.string._sdCardPermissionKey));  

		// Build.VERSION.SDK is a string and is parsed here. API 21 and later get the SD folder
		// picker; older levels lose the entry from category 3.
		if (Integer.parseInt(Build.VERSION.SDK) >= 21) {

            sdCardPermissionPref.setOnPreferenceClickListener(new SdCardPermissionClickListener(this));

        } else {

            removePreference(getResources().getString(R.string._sdCardPermissionKey), getResources().getString(R.string._settingsCategory3Key));

        }        
        

        /* Notifications */
        
        //Remove Notification preference
        removePreference(getResources().getString(R.string._notificationShownKey), getResources().getString(R.string._settingsCategory3Key));


        /* Thumbnails */

        //now refresh the summary of what's shown/hidden
        refreshSummary(getResources().getString(R.string._thumbsPerPageKey));


        /* Thumb icons. */

        //API1-4
        if (Integer.parseInt(Build.VERSION.SDK) < 5)
            removePreference(getResources().getString(R.string._thumbIconsKey), getResources().getString(R.string._settingsCategory3Key));


        /* Action icons. */

        removePreference(getResources().getString(R.string._actionIconsKey), getResources().getString(R.string._settingsCategory3Key));


        /* Upgrade */

        final Preference getProPref = findPreference(getResources().getString(R.string._upgradeKey));
        // The listener is attached, but the entry is removed right after because isProVersion is
        // always true.
        getProPref.setOnPreferenceClickListener(new GetProClickListener(this));

        //remove upgrade - pro version, or for AppWorld
        if (isProVersion(this) || (getResources().getInteger(R.integer._disChannel) == getResources().getInteger(R.integer._disAppWorld)))
            removePreference(getResources().getString(R.string._upgradeKey), getResources().getString(R.string._moreKey));


        /* Email Developers */

        Preference emailPref = findPreference(getResources().getString(R.string._emailKey));
        emailPref.setOnPreferenceClickListener(new EmailClickListener(this));
        
    }

    
    @Override
    protected void onResume() {

        super.onResume();
        // The listener is registered only between onResume and onPause, so summaries refresh only
        // while the screen is visible.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    }
    
    
    @Override
    protected void onPause() {

        super.onPause();
        // Unregistering here keeps preference writes made while the activity is paused from
        // calling back into it.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }
    
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The changed key goes straight to refreshSummary, which also updates list summaries for
        // keys that have no special case.
        refreshSummary(key);

    }

}
