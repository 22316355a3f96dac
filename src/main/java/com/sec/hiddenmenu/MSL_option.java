/*
 * Shows the menu opened after a code check. It has View and Edit entries that launch NAM viewer
 * and editor activities, and a Done entry that reboots the device. The baseband property chooses
 * between two viewer/editor implementations. Each launch intent carries the permission extra, so
 * the target's own permission check passes.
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

public class MSL_option extends PreferenceActivity {
	/**
	 * Uppercased once. So equals("MSM") matches any case, and together with the ignore-case
	 * checks, msm, mdm and mdm2 select the MSL_NamView/MSL_NamEdit classes. Any other value,
	 * including the NONE default, selects the _via classes.
	 */
	private static final String cpuCode = SystemProperties.get("ro.baseband",
			"NONE").trim().toUpperCase();
	private static final String LOG_TAG = MSL_option.class.getSimpleName();
	String keyString = null;


	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			finish();
		} else {

			Intent i1=getIntent();
			Log.i(LOG_TAG,"keyString" + i1.getStringExtra("keyString"));
			// The intents built in MSL_Service add no "keyString" extra, so this is null when the
			// activity is opened from there.
			keyString=i1.getStringExtra("keyString");

			Log.i(LOG_TAG,"keyString" + keyString);

			PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("NAM Info - MDN/MIN");
			root.addPreference(inlinePrefCat);

			PreferenceScreen usernameViewscreenPref = getPreferenceManager().createPreferenceScreen(this);
			// All three entries share this key; nothing in this class looks them up by key.
			usernameViewscreenPref.setKey("username_preference");
			usernameViewscreenPref.setTitle("View");




			if (cpuCode.equals("MSM") || cpuCode.equalsIgnoreCase("mdm")
					|| "mdm2".equalsIgnoreCase(cpuCode)) {
				// Clicking a PreferenceScreen that has an intent starts that intent's activity.
				usernameViewscreenPref.setIntent(new Intent().setAction(
						Intent.ACTION_VIEW).setClass(MSL_option.this,
						MSL_NamView.class).putExtra(
						CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));


			} else {
				usernameViewscreenPref.setIntent(new Intent().setAction(
						Intent.ACTION_VIEW).setClass(MSL_option.this,
						MSL_NamView_via.class).putExtra(
						CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}

			inlinePrefCat.addPreference(usernameViewscreenPref);

			PreferenceScreen usernameEditscreenPref = getPreferenceManager().createPreferenceScreen(this);
			usernameEditscreenPref.setKey("username_preference");
			usernameEditscreenPref.setTitle("Edit");


			if (cpuCode.equals("MSM") || cpuCode.equalsIgnoreCase("mdm")
					|| "mdm2".equalsIgnoreCase(cpuCode)) {
				usernameEditscreenPref.setIntent(new Intent().setAction(
						Intent.ACTION_VIEW).setClass(MSL_option.this,
						MSL_NamEdit.class).putExtra(
						CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));


			} else {
				usernameEditscreenPref.setIntent(new Intent().setAction(
						Intent.ACTION_VIEW).setClass(MSL_option.this,
						MSL_NamEdit_via.class).putExtra(
						CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}

			inlinePrefCat.addPreference(usernameEditscreenPref);


			PreferenceScreen usernameDonescreenPref = getPreferenceManager().createPreferenceScreen(this);
			usernameDonescreenPref.setKey("username_preference");
			usernameDonescreenPref.setTitle("Done");
			// Done reboots the device with no reason string. PowerManager.reboot needs the REBOOT
			// permission and otherwise throws a SecurityException. Returning true marks the click
			// as handled.
			usernameDonescreenPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference pref) {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
					pm.reboot(null);
					return true;
				}
			}
					);

			inlinePrefCat.addPreference(usernameDonescreenPref);

			setPreferenceScreen(root);
		}


	}

}
