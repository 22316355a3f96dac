/*
 * Shows a two-entry "Data Programming" menu after the same CheckHiddenMenu gate the other screens
 * use. View always opens hdata, while Edit opens hdata_edit directly on "VZW" devices and
 * otherwise goes through MSL_Checker.
 */
package com.sec.hiddenmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

public class hdata_options extends PreferenceActivity {

	/**
	 * Read once at class load, trimmed and upper-cased with "NONE" as fallback, so the "VZW" check
	 * below is case-blind and never compares against null.
	 */
	private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();
	private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
	private static final String LOG_TAG = hdata_options.class.getSimpleName();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// finish() returns normally, so the else is what prevents building the menu after a failed
		// check.
		if(!CheckHiddenMenu.permissionCheck(getIntent())) {
			Toast.makeText(getApplicationContext(), getString(R.string.permission_check), Toast.LENGTH_SHORT).show();
			
			finish();
		}else
		{
			/* Set up a simple wrapper for our dynamic data */
			PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
			
			PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle("Data Programming");
			root.addPreference(inlinePrefCat);
			
			/* username view pref */
			PreferenceScreen usernameViewscreenPref= getPreferenceManager().createPreferenceScreen(this);
			usernameViewscreenPref.setKey("username_preference");
			usernameViewscreenPref.setTitle("View");
			usernameViewscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, hdata.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			inlinePrefCat.addPreference(usernameViewscreenPref);
			
			/* username Edit pref  */
			PreferenceScreen usernameEditscreenPref= getPreferenceManager().createPreferenceScreen(this);
			usernameEditscreenPref.setKey("username_preference");
			usernameEditscreenPref.setTitle("Edit");
			// On "VZW" the Edit entry skips MSL_Checker and launches hdata_edit with the
			// permission key and value, which hdata_edit checks before building its menu.
			// hdata_edit then uses an empty "Tethered" for "VZW" anyway, so none is sent here.
			if("VZW".equals(mSalesCode)){
				usernameEditscreenPref.setIntent(new Intent().setAction("android.intent.action.MAIN").setClass(this, hdata_edit.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission));
			}else{
				// For other sales codes the incoming "Tethered" extra, which is null if absent, is
				// passed to MSL_Checker together with a "keyString" of "hdata_edit".
				String tetherd = getIntent().getStringExtra("Tethered");
				Log.i(LOG_TAG, "Tethered"+ tetherd);
				usernameEditscreenPref.setIntent(new Intent().setAction("android.intent.action.VIEW").setClass(this, MSL_Checker.class).putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission).putExtra("keyString", "hdata_edit").putExtra("Tethered", tetherd));
			}	
			inlinePrefCat.addPreference(usernameEditscreenPref);

			/* Set the screen with the preferences we've popped in */
			setPreferenceScreen( root );
		} 
	}
}
