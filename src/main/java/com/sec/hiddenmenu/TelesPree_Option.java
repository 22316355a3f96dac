/*
 * Builds a four-row menu in code once the launch permission check passes. The first row starts an
 * activity by an implicit action and only logs if none handles it. The next two open
 * TelesPree_View and TelesPree_Edit with the permission extra added to their intents. The last row
 * reboots the device when clicked.
 */
package com.sec.hiddenmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class TelesPree_Option extends PreferenceActivity {
	private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
	private static final String LOG_TAG = TelesPree_Option.class.getSimpleName();
	String keyString = null;
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

        // Without the permission extra the activity finishes after a toast and builds no menu.
        if (!CheckHiddenMenu.permissionCheck(getIntent())) {
            Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
            finish();
        } else {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
        root.addPreference(inlinePrefCat);

    	PreferenceScreen activateViewscreenPref = getPreferenceManager().createPreferenceScreen(this);
   		// The same key is set on all four rows; each row carries its own click listener or intent.
   		activateViewscreenPref.setKey("username_preference");
   		activateViewscreenPref.setTitle(R.string.activate_name);
   		activateViewscreenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {

				Intent intent = new Intent("com.telespree.android.client.ssa");
				try {
					// Any exception here, such as no activity handling the action, is only logged,
					// and the click still counts as handled.
					startActivity(intent);
				} catch (Exception e) {
					Log.d(LOG_TAG, "TelePree Intent not found.");
				}
				return true;
			}
		
		});
        inlinePrefCat.addPreference(activateViewscreenPref);

        PreferenceScreen usernameViewscreenPref = getPreferenceManager().createPreferenceScreen(this);
    	usernameViewscreenPref.setKey("username_preference");
    	usernameViewscreenPref.setTitle(R.string.view_name);   
            // Adds CheckHiddenMenu's permission key and value as an extra; TelesPree_Edit, opened
            // the same way below, finishes at once unless its intent passes permissionCheck.
            usernameViewscreenPref.setIntent(new Intent()
            .setAction(Intent.ACTION_VIEW)
            .setClass(this, TelesPree_View.class)
            .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
        inlinePrefCat.addPreference(usernameViewscreenPref);
   		
    	
    	PreferenceScreen usernameEditscreenPref = getPreferenceManager().createPreferenceScreen(this);
	usernameEditscreenPref.setKey("username_preference");
    	usernameEditscreenPref.setTitle(R.string.edit_name);
    	
    	Log.i(LOG_TAG, "inside EXAMPLECARRIER");
usernameEditscreenPref.setIntent(new Intent()
        .setAction(Intent.ACTION_VIEW)
        .setClass(this,TelesPree_Edit.class)
        .putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
    		inlinePrefCat.addPreference(usernameEditscreenPref);

    	PreferenceScreen usernameDonescreenPref = getPreferenceManager().createPreferenceScreen(this);
	usernameDonescreenPref.setKey("username_preference");
    	usernameDonescreenPref.setTitle(R.string.done_name);
    	usernameDonescreenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				// Reboots at once with a null reason and no confirmation step; PowerManager.reboot
				// requires the reboot permission and throws a SecurityException without it.
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                pm.reboot(null);
				return true;
			}
		});
    	inlinePrefCat.addPreference(usernameDonescreenPref);
    	
    	// The root screen replaces any previous content only after all four rows have been added.
    	setPreferenceScreen(root);
    
        }
	}
}
